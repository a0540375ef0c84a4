// Stand-in for the Tag Manager v5 load callback (Tag Manager, not served).
package tagmanager;

public interface LoadResultCallback {
    void onResult(LoadResult result);
}
