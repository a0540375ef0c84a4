// Stand-in for play-services-stats' WakeLock (served, but its state is private) as its timeout job
// uses it: a reference-counted platform wake lock; an acquire with a timeout posts the forced
// release on the main looper.
package wakelock;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import cast.TaskRunnable;

public final class TimedWakeLock {
    public final Object lock = new Object();
    public final String tag;
    public final PowerManager.WakeLock wakeLock;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int refCount;
    public int timedCount;

    public TimedWakeLock(Context context, String tag) {
        this.tag = tag;
        this.wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
        this.wakeLock.setReferenceCounted(false);
    }

    public void acquire(long timeoutMs) {
        synchronized (lock) {
            if (refCount++ == 0) {
                wakeLock.acquire();
            }
            if (timeoutMs > 0) {
                timedCount++;
                handler.postDelayed(new TaskRunnable(this, 6), timeoutMs);
            }
        }
    }

    public boolean isHeld() {
        synchronized (lock) {
            return refCount > 0;
        }
    }

    /** Drops the acquisitions that were made with a timeout. */
    public void releasePending() {
        synchronized (lock) {
            int pending = Math.min(timedCount, refCount);
            timedCount = 0;
            refCount -= pending;
            if (refCount == 0 && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    public void release() {
        synchronized (lock) {
            if (refCount > 0 && --refCount == 0) {
                wakeLock.release();
            }
        }
    }
}
