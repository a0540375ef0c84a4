// Stand-in for the tag runtime's resource load callback (Tag Manager, not served).
package app.measurement;

public interface LoadCallback {
    void onSuccess(byte[] bytes);

    void onFailure(int source, int reason);
}
