// Stand-in for Connect SDK's com.connectsdk.core.Util (the library is not served): answers are
// handed to listeners on the main thread, because the callers touch views.
package com.connectsdk.core;

import android.os.Handler;
import android.os.Looper;

import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;

public final class Util {
    private static Handler handler;

    private Util() {
    }

    public static synchronized void runOnUI(Runnable runnable) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(runnable);
    }

    public static <T> void postSuccess(final ResponseListener<T> listener, final T object) {
        if (listener == null) return;
        runOnUI(() -> listener.onSuccess(object));
    }

    public static void postError(final ResponseListener<?> listener, final ServiceCommandError error) {
        if (listener == null) return;
        runOnUI(() -> listener.onError(error));
    }
}
