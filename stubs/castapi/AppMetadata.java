// Stand-in for the Cast client's application metadata (play-services-cast, not served): the
// receiver application's id and name.
package castapi;

public final class AppMetadata {
    public final String applicationId;
    public final String name;

    public AppMetadata(String applicationId, String name) {
        this.applicationId = applicationId;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AppMetadata && applicationId.equals(((AppMetadata) o).applicationId) && name.equals(((AppMetadata) o).name);
    }

    @Override
    public int hashCode() {
        return applicationId.hashCode() * 31 + name.hashCode();
    }
}
