/*
 * Carries one measurement event's name, origin, extras, timestamp and active flag, and acts as a
 * TimeSource. Its timestamp is the event date, and its elapsed time comes from the system clock.
 * Values from the measurement proxy are fetched on the first request and cached for later calls.
 */
package app.measurement;

import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;

import clock.TimeSource;
import java.util.Date;
import java.util.Map;
import logging.AppState;
import measurement.MeasurementProxy;

public final class MeasurementEvent implements TimeSource {
    public final String name;
    public final Date timestamp;
    public final String origin;
    public boolean active;
    public final MeasurementProxy proxy;
    public final Bundle extras;
    public Map<String, Object> cachedValues;

    public MeasurementEvent(String name, Bundle extraBundle, String origin, Date timestamp, boolean active, MeasurementProxy proxy) {
        this.name = name;
        // A missing bundle becomes an empty one, so extras is never null.
        this.extras = extraBundle == null ? new Bundle() : extraBundle;
        this.timestamp = timestamp;
        this.origin = origin;
        this.active = active;
        this.proxy = proxy;
    }

    @Override
    public final long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    @Override
    public final long getTimestamp() {
        return this.timestamp.getTime();
    }

    public final Map<String, Object> getCachedValues() {
        if (this.cachedValues == null) {
            // A failed remote call is logged and leaves the cache null, so this call returns null
            // and the next call tries the proxy again.
            try {
                this.cachedValues = this.proxy.fetchValues();
            } catch (RemoteException e) {
                String valueOf = String.valueOf(e.getMessage());
                AppState.logError(valueOf.length() != 0 ? "Error calling measurement proxy:".concat(valueOf) : new String("Error calling measurement proxy:"));
            }
        }
        return this.cachedValues;
    }
}
