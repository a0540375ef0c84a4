/*
 * Lazily builds one HTTP data source factory and one SimpleCache for the process. Both getters
 * lock the class, so concurrent first calls still create a single instance. The cache matters
 * because ExoPlayer allows only one SimpleCache per directory at a time.
 */
package cache;

import android.content.Context;

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

/**
 * The player's data sources: HTTP with the app's user agent, read through the media cache in the
 * app's files ("downloads"). One cache serves the whole process.
 */
public final class CacheHelper {
    private static final String CACHE_DIRECTORY = "downloads";
    public static CacheDataSource.Factory cacheDataSourceFactory;
    private static DataSource.Factory upstreamFactory;
    /**
     * Kept for the process lifetime and never released here.
     */
    private static Cache cache;

    private CacheHelper() {
    }

    public static synchronized DataSource.Factory getUpstreamFactory(Context context) {
        if (upstreamFactory == null) {
            // Cross-protocol redirects are allowed, so an http URL that redirects to https, or the
            // reverse, still plays.
            upstreamFactory = new DefaultHttpDataSource.Factory()
                    .setUserAgent(Util.getUserAgent(context, context.getPackageName()))
                    .setAllowCrossProtocolRedirects(true);
        }
        return upstreamFactory;
    }

    public static synchronized Cache getCache(Context context) {
        if (cache == null) {
            File directory = new File(context.getFilesDir(), CACHE_DIRECTORY);
            // NoOpCacheEvictor never removes entries, so cached media stays in the app's files
            // until deleted some other way.
            cache = new SimpleCache(directory, new NoOpCacheEvictor(), new StandaloneDatabaseProvider(context));
        }
        return cache;
    }
}
