// Stand-in for the Tag Manager v5 container fetcher (Tag Manager, not served): sources are tried in
// the order given (0 the container saved on disk, 1 the default container of the app, 2 the
// network); the first that has the container answers. A container that the network refuses counts
// in FORBIDDEN_COUNT, so later loads try the default container first.
package tagmanager;

import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import analytics.ContainerConfig;
import analytics.ScrollChangedListener;
import container.ContainerPayload;

public final class ContainerFetcher {
    public final Map<Integer, ContainerPayload> sources = new HashMap<>();
    public boolean networkForbidden;

    public void load(String containerId, String environment, String options, List<Integer> order, LoadResultCallback callback, ScrollChangedListener backoff) {
        for (int source : order) {
            if (source == 2 && networkForbidden) {
                long count = backoff.getPreferences().getLong("FORBIDDEN_COUNT", 0L);
                backoff.getPreferences().edit().putLong("FORBIDDEN_COUNT", count + 1).apply();
                continue;
            }
            ContainerPayload payload = sources.get(source);
            if (payload != null && payload.containerId.equals(containerId)) {
                callback.onResult(new LoadResult(Status.RESULT_SUCCESS, source, new ContainerResponse(new ContainerConfig(environment, options), System.currentTimeMillis()), payload));
                return;
            }
        }
        callback.onResult(new LoadResult(new Status(8, "Container not available"), -1, null, null));
    }
}
