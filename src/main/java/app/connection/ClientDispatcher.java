package app.connection;

import android.os.Parcel;

import java.util.Set;

/**
 * The Play services client parts that were merged into device.RpcDispatcher: the telemetry
 * logging call, the connection check and the route set. Each casts the delegate to the type of its
 * role.
 */
public final class ClientDispatcher implements com.google.android.gms.common.internal.y_2, w7.n {

	public final Object delegate;

	public ClientDispatcher(Object delegate) {
		this.delegate = delegate;
	}

	@Override
	public final void accept(Object obj, Object obj2) {
		try {
			com.google.android.gms.common.internal.o_2 client = (com.google.android.gms.common.internal.o_2) delegate;
			a8.d gmsClient = (a8.d) obj;
			a9.j_2 completion = (a9.j_2) obj2;
			com.google.android.gms.common.api.a_2<com.google.android.gms.common.internal.p_2> api = a8.c_2.d_3;
			k8.a_2 service = (a8.a_2) gmsClient.getService();
			Parcel parcel = Parcel.obtain();
			parcel.writeInterfaceToken(service.b);
			int parcelFlag = k8.c_2.a;
			// The leading 0 or 1 lets the receiver tell an absent client from a present one before
			// it reads any parcel data.
			if (client == null) {
				parcel.writeInt(0);
			} else {
				parcel.writeInt(1);
				client.writeToParcel(parcel, 0);
			}
			try {
				// One-way transaction
				service.a.transact(1, parcel, null, 1);
			} finally {
				// Recycled in finally so the parcel goes back to the pool even when transact
				// throws.
				parcel.recycle();
			}
			// Reached only if transact returned without throwing.
			completion.a(null);
		} catch (Throwable thrown) {
			// Checked exceptions from the binder call leave unwrapped through rethrow.
			throw rethrow(thrown);
		}
	}

	@Override
	public final boolean isConnected() {
		boolean connected = ((w7.m0_2) delegate).i();
		return connected;
	}

    public final synchronized void removeRoute(jd.b0_2 route) {
        ((Set<jd.b0_2>)delegate).remove(route);
    }

	/**
	 * The cast to T is erased, so a checked exception is thrown without being declared. The method
	 * never returns normally. Its return type only lets callers write "throw rethrow(...)".
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
