// Stand-in for MultiDisplayCast's es.munix.multidisplaycast.services.AntiLeakActivityService (the
// library is not served): a service started while casting, so that the cast session is closed
// when the user swipes the app away.
package es.munix.multidisplaycast.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.cast.ui.CastManager;

public class AntiLeakActivityService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        CastManager.getInstance().onDestroy();
        stopSelf();
    }
}
