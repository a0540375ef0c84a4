/*
 * A mutable record of a resource's id, name, URL and major and minor version; both versions start
 * at -1 until assigned.
 */
package app.measurement;

public final class ResourceInfo {
    public String resourceId;
    public String resourceName;
    public String resourceUrl;
    public int majorVersion = -1;
    public int minorVersion = -1;
}
