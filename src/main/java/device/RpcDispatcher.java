package device;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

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
public final class RpcDispatcher implements TProcessor, l6.j0_2, com.google.android.gms.common.internal.y_2, w7.n, y1_2, y6_2, y2_2 {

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
	public final boolean i(TProtocol iprot, TProtocol oprot) throws IOException, TException {
		TMessage msg;
		switch (kind) {
			case 0:
				// Kind 0 serves RemoteDeviceService. Each branch finishes reading the call with
				// iprot.readMessageEnd() before it invokes the delegate, then replies with message type 2 and
				// the same sequence id.
				msg = iprot.readMessageBegin();
                int seqId = msg.c;
				try {
					if(msg.a.equals("getFullDeviceInfo")) {
						(new GetFullDeviceInfoArgs(0)).read(iprot);
						iprot.readMessageEnd();
						Device result = ((RemoteDeviceService)delegate).getFullDeviceInfo();
						oprot.writeMessageBegin(new TMessage("getFullDeviceInfo", (byte)2, seqId));
						oprot.writeStructBegin(new TStruct(""));
						// A null result writes no result field, so the caller gets an empty result
						// struct.
						if (result != null) {
							oprot.writeFieldBegin(ResultFields.DEVICE_RESULT);
							result.write(oprot);
							oprot.writeFieldEnd();
						}
						oprot.writeFieldStop();
						oprot.writeStructEnd();
					} else if(msg.a.equals("registerUserListener")) {
						Connection conn = null;
						boolean sync = false;
						iprot.readStructBegin();

						while (true) {
							TField field = iprot.readFieldBegin();
							if (field.type == 0) {
								iprot.readStructEnd();
								iprot.readMessageEnd();
								((RemoteDeviceService)delegate).registerUserListener(conn, sync);
								oprot.writeMessageBegin(new TMessage("registerUserListener", (byte)2, seqId));
								oprot.writeStructBegin(new TStruct(""));
								oprot.writeFieldStop();
								oprot.writeStructEnd();
								break;
							}

							switch (field.id) {
								case 1:
									if (field.type == 12) {
										conn = new Connection();
										conn.read(iprot);
										break;
									}

									TProtocolUtil.skip(iprot, field.type);
									break;
								case 2:
									if (field.type == 2) {
										sync = iprot.readBool();
										break;
									}

									TProtocolUtil.skip(iprot, field.type);
									break;
								default:
									TProtocolUtil.skip(iprot, field.type);
							}

							iprot.readFieldEnd();
						}
					} else if(msg.a.equals("deregisterUserListener")) {
						Connection conn = null;
						iprot.readStructBegin();

						while (true) {
							TField field2 = iprot.readFieldBegin();
							if (field2.type == 0) {
								iprot.readStructEnd();
								iprot.readMessageEnd();
								((RemoteDeviceService)delegate).deregisterUserListener(conn);
								oprot.writeMessageBegin(new TMessage("deregisterUserListener", (byte)2, seqId));
								oprot.writeStructBegin(new TStruct(""));
								oprot.writeFieldStop();
								oprot.writeStructEnd();
								break;
							}

							switch (field2.id) {
								case 1:
									if (field2.type == 12) {
										conn = new Connection();
										conn.read(iprot);
										break;
									}

									TProtocolUtil.skip(iprot, field2.type);
									break;
								default:
									TProtocolUtil.skip(iprot, field2.type);
							}

							iprot.readFieldEnd();
						}
					} else if(msg.a.equals("getCurrentUserInfo")) {
						boolean sync = false;
						iprot.readStructBegin();

						while (true) {
							TField field3 = iprot.readFieldBegin();
							if (field3.type == 0) {
								iprot.readStructEnd();
								iprot.readMessageEnd();
								UserInfo userInfo = ((RemoteDeviceService) delegate).getCurrentUserInfo(sync);
								oprot.writeMessageBegin(new TMessage("getCurrentUserInfo", (byte) 2, seqId));
								oprot.writeStructBegin(new TStruct(""));
								if (userInfo != null) {
									// UserInfo is written inline, field by field, and any null
									// string is left out.
									oprot.writeFieldBegin(LookupResultFields.USER_INFO_RESULT);
									// Write struct
									oprot.writeStructBegin(new TStruct(""));
									if (userInfo.id != null) {
										oprot.writeFieldBegin(UserInfo.ID_FIELD_DESC);
										oprot.writeString(userInfo.id);
										oprot.writeFieldEnd();
									}
									if (userInfo.name != null) {
										oprot.writeFieldBegin(UserInfo.NAME_FIELD_DESC);
										oprot.writeString(userInfo.name);
										oprot.writeFieldEnd();
									}
									if (userInfo.extra != null) {
										oprot.writeFieldBegin(UserInfo.EXTRA_FIELD_DESC);
										oprot.writeString(userInfo.extra);
										oprot.writeFieldEnd();
									}
									oprot.writeFieldStop();
									oprot.writeStructEnd();
									oprot.writeFieldEnd();
								}
								oprot.writeFieldStop();
								oprot.writeStructEnd();
								break;
							}

							if (field3.id == 1 && field3.type == 2) {
								sync = iprot.readBool();
							} else {
								TProtocolUtil.skip(iprot, field3.type);
							}
							iprot.readFieldEnd();
						}
					} else if(msg.a.equals("getLocalService")) {
						String serviceSid = null;
						iprot.readStructBegin();

						while (true) {
							TField field7 = iprot.readFieldBegin();
							if (field7.type == 0) {
								iprot.readStructEnd();
								iprot.readMessageEnd();
								Target localService = ((RemoteDeviceService)delegate).getLocalService(serviceSid);
								oprot.writeMessageBegin(new TMessage("getLocalService", (byte)2, seqId));
								oprot.writeStructBegin(new TStruct(""));
								if (localService != null) {
									oprot.writeFieldBegin(LookupResultFields.LOCAL_SERVICE_RESULT);
									localService.write(oprot);
									oprot.writeFieldEnd();
								}
								oprot.writeFieldStop();
								oprot.writeStructEnd();
								break;
							}

							if (field7.id == 1 && field7.type == 11) {
								serviceSid = iprot.readString();
							} else {
								TProtocolUtil.skip(iprot, field7.type);
							}
							iprot.readFieldEnd();
						}
					} else if(msg.a.equals("getDeviceServices")) {
						GetDeviceServicesArgs deviceServicesArgs = new GetDeviceServicesArgs(0);
						deviceServicesArgs.read(iprot);
						iprot.readMessageEnd();
						ServiceExchangeResult deviceServices = ((RemoteDeviceService)delegate).getDeviceServices();
						oprot.writeMessageBegin(new TMessage("getDeviceServices", (byte)2, seqId));
						oprot.writeStructBegin(new TStruct(""));
						if (deviceServices != null) {
							oprot.writeFieldBegin(ServicesResultFields.DEVICE_SERVICES_RESULT);
							deviceServices.write(oprot);
							oprot.writeFieldEnd();
						}
						oprot.writeFieldStop();
						oprot.writeStructEnd();
					} else if(msg.a.equals("exchangeDeviceServices")) {
						ServiceExchangeResult field1 = null;
						String userId = null;
						iprot.readStructBegin();

						while (true) {
							TField field4 = iprot.readFieldBegin();
							if (field4.type == 0) {
								iprot.readStructEnd();
								iprot.readMessageEnd();
								ServiceExchangeResult result = ((RemoteDeviceService) delegate).exchangeDeviceServices(field1, userId);
								oprot.writeMessageBegin(new TMessage("exchangeDeviceServices", (byte) 2, seqId));
								oprot.writeStructBegin(new TStruct(""));
								if (result != null) {
									oprot.writeFieldBegin(ResultFields.EXCHANGE_RESULT);
									result.write(oprot);
									oprot.writeFieldEnd();
								}
								oprot.writeFieldStop();
								oprot.writeStructEnd();
								break;
							}

							switch (field4.id) {
								case 1:
									if (field4.type == 12) {
										field1 = new ServiceExchangeResult();
										field1.read(iprot);
										break;
									}

									TProtocolUtil.skip(iprot, field4.type);
									break;
								case 2:
									if (field4.type == 11) {
										userId = iprot.readString();
										break;
									}

									TProtocolUtil.skip(iprot, field4.type);
									break;
								default:
									TProtocolUtil.skip(iprot, field4.type);
							}

							iprot.readFieldEnd();
						}
					} else if(msg.a.equals("getDeviceServicesBySid")) {
						String servicesSid = null;
						iprot.readStructBegin();

						while (true) {
							TField field5 = iprot.readFieldBegin();
							if (field5.type == 0) {
								iprot.readStructEnd();
								iprot.readMessageEnd();
								ServiceExchangeResult result = ((RemoteDeviceService) delegate).getDeviceServicesBySid(servicesSid);

								oprot.writeMessageBegin(new TMessage("getDeviceServicesBySid", (byte) 2, seqId));
								oprot.writeStructBegin(new TStruct(""));
								if (result != null) {
									// This reply writes its result under field id 0, unlike the
									// named result descriptors used by the other calls.
									oprot.writeFieldBegin(FieldDescriptors.STRUCT_ZERO);
									result.write(oprot);
									oprot.writeFieldEnd();
								}
								oprot.writeFieldStop();
								oprot.writeStructEnd();
								break;
							}

							if (field5.id == 1 && field5.type == 11) {
								servicesSid = iprot.readString();
							} else {
								TProtocolUtil.skip(iprot, field5.type);
							}
							iprot.readFieldEnd();
						}
					} else if(msg.a.equals("remoteServicesFound")) {
						RemoteServicesFoundArgs remoteServicesFoundArgs =
								new RemoteServicesFoundArgs();
						remoteServicesFoundArgs.read(iprot);
						iprot.readMessageEnd();
						// The empty reply here is written by VoidResult rather than inline.
						VoidResult voidResult = new VoidResult(0);
						((RemoteDeviceService) delegate).notifyRemoteServicesFound(
								remoteServicesFoundArgs.device, 
								remoteServicesFoundArgs.services, 
								remoteServicesFoundArgs.hash
						);
						oprot.writeMessageBegin(new TMessage("remoteServicesFound", (byte)2, seqId));
						voidResult.write(oprot);
					} else if(msg.a.equals("remoteServicesLost")) {
						RemoteServicesLostArgs remoteServicesLostArgs = new RemoteServicesLostArgs();
						remoteServicesLostArgs.read(iprot);
						iprot.readMessageEnd();
						((RemoteDeviceService)delegate).notifyRemoteServicesLost(
								remoteServicesLostArgs.device, remoteServicesLostArgs.services, remoteServicesLostArgs.hash
						);
						oprot.writeMessageBegin(new TMessage("remoteServicesLost", (byte)2, seqId));
						oprot.writeStructBegin(new TStruct(""));
						oprot.writeFieldStop();
						oprot.writeStructEnd();
					} else if(msg.a.equals("getDataExporterFor")) {
						String route = null;
						iprot.readStructBegin();

						while (true) {
							TField field6 = iprot.readFieldBegin();
							if (field6.type == 0) {
								iprot.readStructEnd();
								iprot.readMessageEnd();
								Connection conn = ((RemoteDeviceService) delegate).getDataExporterFor(route);
								oprot.writeMessageBegin(new TMessage("getDataExporterFor", (byte) 2, seqId));
								oprot.writeStructBegin(new TStruct(""));
								if (conn != null) {
									oprot.writeFieldBegin(ExporterResultFields.DATA_EXPORTER_RESULT);
									conn.write(oprot);
									oprot.writeFieldEnd();
								}
								oprot.writeFieldStop();
								oprot.writeStructEnd();
								break;
							}

							switch (field6.id) {
								case 1:
									if (field6.type == 11) {
										route = iprot.readString();
										break;
									}

									TProtocolUtil.skip(iprot, field6.type);
									break;
								default:
									TProtocolUtil.skip(iprot, field6.type);
							}

							iprot.readFieldEnd();
						}
					} else {
						// Skips the unread argument struct so the input stays aligned, then
						// replies with type 3 and error code 1.
						TProtocolUtil.skip(iprot, (byte) 12);
						iprot.readMessageEnd();
						TApplicationException appException = new TApplicationException(1,
								"Invalid method name: '" + msg.a + "'"
						);
						oprot.writeMessageBegin(new TMessage(msg.a, (byte)3, msg.c));
						appException.b(oprot);
					}

                    // Reached by every branch. Only TProtocolException is turned into an error reply below;
                    // any other exception propagates and nothing is flushed.
                    oprot.writeMessageEnd();
					oprot.a.c();
					return true;
				} catch (TProtocolException tException4) {
					iprot.readMessageEnd();
					TApplicationException appException2 =
							new TApplicationException(7, tException4.getMessage());
					// Error code 7 carries the exception message, and false tells the caller that
					// the call failed.
					oprot.writeMessageBegin(new TMessage(msg.a, (byte)3, seqId));
					appException2.b(oprot);
					oprot.writeMessageEnd();
                    oprot.a.c();
					return false;
				}
			default:
				// Every non-zero kind accepts only "onStatusChanged". It writes no reply, so only
				// unknown names get an error message.
				msg = iprot.readMessageBegin();
                int callbackSeqId = msg.c;
				try {
					if(msg.a.equals("onStatusChanged")) {
						StatusChangedArgs statusArgs = new StatusChangedArgs();
						statusArgs.read(iprot);
						iprot.readMessageEnd();
						StatusReceiver.onStatusChanged(statusArgs.id, statusArgs.status, statusArgs.time);
					}
					else {
						TProtocolUtil.skip(iprot, (byte) 12);
						iprot.readMessageEnd();
						final TApplicationException applicationException2 = new TApplicationException(1, "Invalid method name: '" + msg.a + "'");
						oprot.writeMessageBegin(new TMessage(msg.a, (byte)3, msg.c));
						applicationException2.b(oprot);
						oprot.writeMessageEnd();
						oprot.a.c();
					}
					return true;
				} catch (TProtocolException tException2) {
					iprot.readMessageEnd();
					final TApplicationException applicationException3 = new TApplicationException(7, tException2.getMessage());
					oprot.writeMessageBegin(new TMessage(msg.a, (byte)3, callbackSeqId));
					applicationException3.b(oprot);
					oprot.writeMessageEnd();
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
