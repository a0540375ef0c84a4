package device;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.android.gms.internal.measurement.l4_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import app.measurement.c1_2;
import app.measurement.x1_2;
import app.measurement.y1_2;

import remote.StatusReceiver;

import status.StatusChangedArgs;

import u8.b4_2;
import u8.d5_2;
import u8.s6_2;
import u8.y2_2;
import u8.y6_2;

// Shared implementation whose role is chosen by kind and the delegate it wraps.
public final class RpcDispatcher implements wd.h_2, l6.j0_2, com.google.android.gms.common.internal.y_2, w7.n, y1_2, y6_2, y2_2 {

	public final Object delegate;
	public final int kind;

	public RpcDispatcher(int kind) {
		this.kind = kind;
		// Only kinds 4 and 13 get a SparseArray and a LinkedHashSet; every other kind gets an
		// ArrayList. removeRoute casts delegate to Set, so it only works with kind 13 or with a
		// Set passed in.
		switch(kind) {
			case 4:
				delegate = new SparseArray();
				break;
			case 13:
				delegate = new LinkedHashSet();
				break;
			default:
				delegate = new ArrayList();
		}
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

	// Dispatches an incoming call by its method name and writes the reply.
	@Override
	public final boolean i(xd.h_2 iprot, xd.h_2 oprot) throws IOException, wd.g_2 {
		xd.g_2 msg;
		switch (kind) {
			case 0:
				// Kind 0 serves RemoteDeviceService. Each branch finishes reading the call with
				// iprot.p() before it invokes the delegate, then replies with message type 2 and
				// the same sequence id.
				msg = iprot.o();
                int seqId = msg.c;
				try {
					if(msg.a.equals("getFullDeviceInfo")) {
						(new GetFullDeviceInfoArgs(0)).read(iprot);
						iprot.p();
						Device result = ((RemoteDeviceService)delegate).getFullDeviceInfo();
						oprot.G(new xd.g_2((byte)2, seqId, "getFullDeviceInfo"));
						oprot.J();
						// A null result writes no result field, so the caller gets an empty result
						// struct.
						if (result != null) {
							oprot.w(ResultFields.DEVICE_RESULT);
							result.write(oprot);
							oprot.x();
						}
						oprot.y();
						oprot.K();
					} else if(msg.a.equals("registerUserListener")) {
						Connection conn = null;
						boolean sync = false;
						iprot.t();

						while (true) {
							xd.c_2 field = iprot.f();
							if (field.a == 0) {
								iprot.u();
								iprot.p();
								((RemoteDeviceService)delegate).registerUserListener(conn, sync);
								oprot.G(new xd.g_2((byte)2, seqId, "registerUserListener"));
								oprot.J();
								oprot.y();
								oprot.K();
								break;
							}

							switch (field.b) {
								case 1:
									if (field.a == 12) {
										conn = new Connection();
										conn.read(iprot);
										break;
									}

									ha.a_2.J(iprot, field.a);
									break;
								case 2:
									if (field.a == 2) {
										sync = iprot.c();
										break;
									}

									ha.a_2.J(iprot, field.a);
									break;
								default:
									ha.a_2.J(iprot, field.a);
							}

							iprot.g();
						}
					} else if(msg.a.equals("deregisterUserListener")) {
						Connection conn = null;
						iprot.t();

						while (true) {
							xd.c_2 field2 = iprot.f();
							if (field2.a == 0) {
								iprot.u();
								iprot.p();
								((RemoteDeviceService)delegate).deregisterUserListener(conn);
								oprot.G(new xd.g_2((byte)2, seqId, "deregisterUserListener"));
								oprot.J();
								oprot.y();
								oprot.K();
								break;
							}

							switch (field2.b) {
								case 1:
									if (field2.a == 12) {
										conn = new Connection();
										conn.read(iprot);
										break;
									}

									ha.a_2.J(iprot, field2.a);
									break;
								default:
									ha.a_2.J(iprot, field2.a);
							}

							iprot.g();
						}
					} else if(msg.a.equals("getCurrentUserInfo")) {
						boolean sync = false;
						iprot.t();

						while (true) {
							xd.c_2 field3 = iprot.f();
							if (field3.a == 0) {
								iprot.u();
								iprot.p();
								UserInfo userInfo = ((RemoteDeviceService) delegate).getCurrentUserInfo(sync);
								oprot.G(new xd.g_2((byte) 2, seqId, "getCurrentUserInfo"));
								oprot.J();
								if (userInfo != null) {
									// UserInfo is written inline, field by field, and any null
									// string is left out.
									oprot.w(LookupResultFields.USER_INFO_RESULT);
									// Write struct
									oprot.J();
									if (userInfo.id != null) {
										oprot.w(UserInfo.ID_FIELD_DESC);
										oprot.I(userInfo.id);
										oprot.x();
									}
									if (userInfo.name != null) {
										oprot.w(UserInfo.NAME_FIELD_DESC);
										oprot.I(userInfo.name);
										oprot.x();
									}
									if (userInfo.extra != null) {
										oprot.w(UserInfo.EXTRA_FIELD_DESC);
										oprot.I(userInfo.extra);
										oprot.x();
									}
									oprot.y();
									oprot.K();
									oprot.x();
								}
								oprot.y();
								oprot.K();
								break;
							}

							if (field3.b == 1 && field3.a == 2) {
								sync = iprot.c();
							} else {
								ha.a_2.J(iprot, field3.a);
							}
							iprot.g();
						}
					} else if(msg.a.equals("getLocalService")) {
						String serviceSid = null;
						iprot.t();

						while (true) {
							xd.c_2 field7 = iprot.f();
							if (field7.a == 0) {
								iprot.u();
								iprot.p();
								Target localService = ((RemoteDeviceService)delegate).getLocalService(serviceSid);
								oprot.G(new xd.g_2((byte)2, seqId, "getLocalService"));
								oprot.J();
								if (localService != null) {
									oprot.w(LookupResultFields.LOCAL_SERVICE_RESULT);
									localService.write(oprot);
									oprot.x();
								}
								oprot.y();
								oprot.K();
								break;
							}

							if (field7.b == 1 && field7.a == 11) {
								serviceSid = iprot.s();
							} else {
								ha.a_2.J(iprot, field7.a);
							}
							iprot.g();
						}
					} else if(msg.a.equals("getDeviceServices")) {
						GetDeviceServicesArgs deviceServicesArgs = new GetDeviceServicesArgs(0);
						deviceServicesArgs.read(iprot);
						iprot.p();
						ServiceExchangeResult deviceServices = ((RemoteDeviceService)delegate).getDeviceServices();
						oprot.G(new xd.g_2((byte)2, seqId, "getDeviceServices"));
						oprot.J();
						if (deviceServices != null) {
							oprot.w(ServicesResultFields.DEVICE_SERVICES_RESULT);
							deviceServices.write(oprot);
							oprot.x();
						}
						oprot.y();
						oprot.K();
					} else if(msg.a.equals("exchangeDeviceServices")) {
						ServiceExchangeResult field1 = null;
						String userId = null;
						iprot.t();

						while (true) {
							xd.c_2 field4 = iprot.f();
							if (field4.a == 0) {
								iprot.u();
								iprot.p();
								ServiceExchangeResult result = ((RemoteDeviceService) delegate).exchangeDeviceServices(field1, userId);
								oprot.G(new xd.g_2((byte) 2, seqId, "exchangeDeviceServices"));
								oprot.J();
								if (result != null) {
									oprot.w(ResultFields.EXCHANGE_RESULT);
									result.write(oprot);
									oprot.x();
								}
								oprot.y();
								oprot.K();
								break;
							}

							switch (field4.b) {
								case 1:
									if (field4.a == 12) {
										field1 = new ServiceExchangeResult();
										field1.read(iprot);
										break;
									}

									ha.a_2.J(iprot, field4.a);
									break;
								case 2:
									if (field4.a == 11) {
										userId = iprot.s();
										break;
									}

									ha.a_2.J(iprot, field4.a);
									break;
								default:
									ha.a_2.J(iprot, field4.a);
							}

							iprot.g();
						}
					} else if(msg.a.equals("getDeviceServicesBySid")) {
						String servicesSid = null;
						iprot.t();

						while (true) {
							xd.c_2 field5 = iprot.f();
							if (field5.a == 0) {
								iprot.u();
								iprot.p();
								ServiceExchangeResult result = ((RemoteDeviceService) delegate).getDeviceServicesBySid(servicesSid);

								oprot.G(new xd.g_2((byte) 2, seqId, "getDeviceServicesBySid"));
								oprot.J();
								if (result != null) {
									// This reply writes its result under field id 0, unlike the
									// named result descriptors used by the other calls.
									oprot.w(FieldDescriptors.STRUCT_ZERO);
									result.write(oprot);
									oprot.x();
								}
								oprot.y();
								oprot.K();
								break;
							}

							if (field5.b == 1 && field5.a == 11) {
								servicesSid = iprot.s();
							} else {
								ha.a_2.J(iprot, field5.a);
							}
							iprot.g();
						}
					} else if(msg.a.equals("remoteServicesFound")) {
						RemoteServicesFoundArgs remoteServicesFoundArgs =
								new RemoteServicesFoundArgs();
						remoteServicesFoundArgs.read(iprot);
						iprot.p();
						// The empty reply here is written by VoidResult rather than inline.
						VoidResult voidResult = new VoidResult(0);
						((RemoteDeviceService) delegate).notifyRemoteServicesFound(
								remoteServicesFoundArgs.device, 
								remoteServicesFoundArgs.services, 
								remoteServicesFoundArgs.hash
						);
						oprot.G(new xd.g_2((byte)2, seqId, "remoteServicesFound"));
						voidResult.write(oprot);
					} else if(msg.a.equals("remoteServicesLost")) {
						RemoteServicesLostArgs remoteServicesLostArgs = new RemoteServicesLostArgs();
						remoteServicesLostArgs.read(iprot);
						iprot.p();
						((RemoteDeviceService)delegate).notifyRemoteServicesLost(
								remoteServicesLostArgs.device, remoteServicesLostArgs.services, remoteServicesLostArgs.hash
						);
						oprot.G(new xd.g_2((byte)2, seqId, "remoteServicesLost"));
						oprot.J();
						oprot.y();
						oprot.K();
					} else if(msg.a.equals("getDataExporterFor")) {
						String route = null;
						iprot.t();

						while (true) {
							xd.c_2 field6 = iprot.f();
							if (field6.a == 0) {
								iprot.u();
								iprot.p();
								Connection conn = ((RemoteDeviceService) delegate).getDataExporterFor(route);
								oprot.G(new xd.g_2((byte) 2, seqId, "getDataExporterFor"));
								oprot.J();
								if (conn != null) {
									oprot.w(ExporterResultFields.DATA_EXPORTER_RESULT);
									conn.write(oprot);
									oprot.x();
								}
								oprot.y();
								oprot.K();
								break;
							}

							switch (field6.b) {
								case 1:
									if (field6.a == 11) {
										route = iprot.s();
										break;
									}

									ha.a_2.J(iprot, field6.a);
									break;
								default:
									ha.a_2.J(iprot, field6.a);
							}

							iprot.g();
						}
					} else {
						// Skips the unread argument struct so the input stays aligned, then
						// replies with type 3 and error code 1.
						ha.a_2.J(iprot, (byte) 12);
						iprot.p();
						wd.c_2 appException = new wd.c_2(1,
								"Invalid method name: '" + msg.a + "'"
						);
						oprot.G(new xd.g_2((byte)3, msg.c, msg.a));
						appException.b(oprot);
					}

                    // Reached by every branch. Only xd.i_2 is turned into an error reply below;
                    // any other exception propagates and nothing is flushed.
                    oprot.H();
					oprot.a.c();
					return true;
				} catch (xd.i_2 tException4) {
					iprot.p();
					wd.c_2 appException2 =
							new wd.c_2(7, tException4.getMessage());
					// Error code 7 carries the exception message, and false tells the caller that
					// the call failed.
					oprot.G(new xd.g_2((byte)3, seqId, msg.a));
					appException2.b(oprot);
					oprot.H();
                    oprot.a.c();
					return false;
				}
			default:
				// Every non-zero kind accepts only "onStatusChanged". It writes no reply, so only
				// unknown names get an error message.
				msg = iprot.o();
                int callbackSeqId = msg.c;
				try {
					if(msg.a.equals("onStatusChanged")) {
						StatusChangedArgs statusArgs = new StatusChangedArgs();
						statusArgs.read(iprot);
						iprot.p();
						StatusReceiver.onStatusChanged(statusArgs.id, statusArgs.status, statusArgs.time);
					}
					else {
						ha.a_2.J(iprot, (byte) 12);
						iprot.p();
						final wd.c_2 applicationException2 = new wd.c_2(1, "Invalid method name: '" + msg.a + "'");
						oprot.G(new xd.g_2((byte)3, msg.c, msg.a));
						applicationException2.b(oprot);
						oprot.H();
						oprot.a.c();
					}
					return true;
				} catch (xd.i_2 tException2) {
					iprot.p();
					final wd.c_2 applicationException3 = new wd.c_2(7, tException2.getMessage());
					oprot.G(new xd.g_2((byte)3, callbackSeqId, msg.a));
					applicationException3.b(oprot);
					oprot.H();
					oprot.a.c();
					return false;
				}
		}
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

	public RpcDispatcher(Object delegate, int kind) {
		this.kind = kind;
		this.delegate = delegate;
	}

	@Override
	public final long b() {
		// Long.MIN_VALUE from a child means it has no value and is ignored. For children returning
		// 500, MIN_VALUE and 300, the result is 300. If all children, or none, report a value, the
		// result is Long.MIN_VALUE.
		long groupId = Long.MAX_VALUE;
		for (l6.j0_2 children : (l6.j0_2[]) delegate) {
			long j = children.b();
			if (j != Long.MIN_VALUE) {
				groupId = Math.min(groupId, j);
			}
		}
		if (groupId == Long.MAX_VALUE) {
			groupId = Long.MIN_VALUE;
		}
		return groupId;
	}

	// Repeats until no child that is due makes progress.
	@Override
	public final boolean c(long time) {
		// Each round runs every child whose next value equals the group minimum or has come due (≤
		// time). Rounds repeat until one makes no progress or the group reports Long.MIN_VALUE.
		// The result is true if any round made progress.
		boolean madeProgress = false;
		boolean progressThisRound;
		do {
			final long next = this.b();
			if (next == Long.MIN_VALUE) {
				return madeProgress;
			}
			l6.j0_2[] array = (l6.j0_2[]) this.delegate;
			progressThisRound = false;
			for (l6.j0_2 child : array) {
				final long childNext = child.b();
				if (childNext == next || (childNext != Long.MIN_VALUE && childNext <= time)) {
					progressThisRound |= child.c(time);
				}
			}
			madeProgress |= progressThisRound;
		} while (progressThisRound);
		return madeProgress;
	}

	@Override
	public final void e(String uri, int code, Throwable throwable, byte[] subject, Map map) {
		((s6_2) delegate).l(uri, code, throwable, subject, map);
	}

	@Override
	public final boolean f() {
		// True as soon as one child is true; an empty array gives false.
		for (l6.j0_2 children : (l6.j0_2[]) delegate) {
			if (children.f()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public final long g() {
		// Same rule as b(): the minimum over children, skipping Long.MIN_VALUE, or Long.MIN_VALUE
		// when none report a value.
		long groupId = Long.MAX_VALUE;
		for (l6.j0_2 children : (l6.j0_2[]) delegate) {
			final long g = children.g();
			if (g != Long.MIN_VALUE) {
				groupId = Math.min(groupId, g);
			}
		}
		if (groupId == Long.MAX_VALUE) {
			groupId = Long.MIN_VALUE;
		}
		return groupId;
	}

	@Override
	public final void h(long durationNs) {
		// Forwarded to every child in array order.
		for (l6.j0_2 children : (l6.j0_2[]) delegate) {
			children.h(durationNs);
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
