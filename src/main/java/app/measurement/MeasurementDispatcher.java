package app.measurement;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.internal.measurement.l4_2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import u8.d5_2;
import u8.s6_2;
import u8.y2_2;
import u8.y6_2;

/**
 * The measurement parts that were merged into device.RpcDispatcher: the error-event and network
 * callbacks, the configuration query and the settings of the service. Each casts the delegate to
 * the type of its role.
 */
public final class MeasurementDispatcher implements y1_2, y6_2, y2_2 {

	public final Object delegate;

	public MeasurementDispatcher(Object delegate) {
		this.delegate = delegate;
	}

	@Override
	public final void a(String key, Bundle bundle) {
		// TextUtils.isEmpty is true for null and "". Any non-empty key is rejected, and only a
		// keyless call forwards the bundle as an "_err" event.
		if (!TextUtils.isEmpty(key)) {
			throw new IllegalStateException("Unexpected call on client side");
		}
		((d5_2) delegate).n("auto", "_err", bundle, true, true, System.currentTimeMillis());
	}

	public final Object queryProperties() {
        Map<String,String> unmodifiable;
        Cursor cursor = ((l4_2) delegate).a.query(((l4_2)delegate).b, l4_2.i, null, null, null);
		// A null cursor and a cursor with zero rows both give Collections.emptyMap().
		if (cursor == null) {
			unmodifiable = Collections.emptyMap();
		}
		else {
			try {
				int size = cursor.getCount();
				if (size == 0) {
					unmodifiable = Collections.emptyMap();
				}
				else {
					// Up to 256 rows use p.b_2 sized to the row count. Larger results use a
					// HashMap with load factor 1.0, so size entries fit without a rehash. A
					// repeated key keeps the later row's value.
					final Map<String,String> map = (size <= 256) ? new p.b_2<>(size) : new HashMap<>(size, 1.0f);
					while (cursor.moveToNext()) {
						map.put(cursor.getString(0), cursor.getString(1));
					}
					return map;
				}
			} finally {
				// Runs before the early return too, so the cursor is always closed.
				cursor.close();
			}
		}
		return unmodifiable;
	}

    public final c1_2 getSettings() {
        return ((x1_2)delegate).k;
    }

	@Override
	public final void e(String uri, int code, Throwable throwable, byte[] subject, Map map) {
		((s6_2) delegate).l(uri, code, throwable, subject, map);
	}
}
