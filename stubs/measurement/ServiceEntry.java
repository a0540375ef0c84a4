// Stand-in for the Google Analytics v4 client's dispatch entry (play-services-analytics, not
// served): the uploader it drives.
package measurement;

public final class ServiceEntry {
    public final Object handler;

    public ServiceEntry(Uploader handler) {
        this.handler = handler;
    }
}
