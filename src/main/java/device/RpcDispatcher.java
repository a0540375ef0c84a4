/*
 * Adapts one delegate object to several callback interfaces: Thrift message processing, a
 * composite media loader, a telemetry binder call, measurement callbacks, a config query and a
 * route set. Most methods cast the delegate to the type they need, so an instance supports only
 * the methods that match what it was built with. For kind 0, process reads one message, decodes
 * its arguments, calls a RemoteDeviceService and writes a reply; any other kind routes
 * onStatusChanged to StatusReceiver. The loader methods treat the delegate as an array of child
 * loaders and combine their positions.
 */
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

import androidx.collection.ArrayMap;

import analytics.ContainerConfig;
import analytics.ContainerInstance;

import com.google.android.exoplayer2.source.SequenceableLoader;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.service.zai;
import com.google.android.gms.common.internal.service.zap;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import measurement.ConfigContentLoader;
import measurement.ErrorEventCallback;
import measurement.MeasurementFrontend;
import measurement.MeasurementService;
import measurement.NetworkCallback;

import okhttp3.Route;

import remote.StatusReceiver;

import status.StatusChangedArgs;


// Shared implementation whose role is chosen by kind and the delegate it wraps.
public final class RpcDispatcher implements TProcessor, SequenceableLoader, RemoteCall<Object, Object>, com.google.android.gms.common.internal.zaj, ErrorEventCallback, NetworkCallback {

	/**
	 * Set once by a constructor. Its runtime type must suit whichever method is called, or that
	 * method's cast throws ClassCastException.
	 */
	public final Object delegate;
	/**
	 * Only process() reads this after construction: 0 selects the device-service dispatch and any
	 * other value selects the status-callback dispatch.
	 */
	public final int kind;

	/**
	 * Builds its own empty delegate: kind 4 gets a SparseArray, 13 a LinkedHashSet and every other
	 * kind an ArrayList. The kind 13 set is the one that fits removeRoute's Set cast.
	 */
	public RpcDispatcher(int kind) {
		this.kind = kind;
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
	public final void onErrorEvent(String key, Bundle bundle) {
		if (!TextUtils.isEmpty(key)) {
			throw new IllegalStateException("Unexpected call on client side");
		}
		((MeasurementFrontend) delegate).logEvent("auto", "_err", bundle);
	}

	@Override
	public final void accept(Object obj, Object obj2) {
		try {
			TelemetryData client = (TelemetryData) delegate;
			zap gmsClient = (zap) obj;
			TaskCompletionSource completion = (TaskCompletionSource) obj2;
			zai service = (zai) gmsClient.getService();
			Parcel parcel = Parcel.obtain();
			parcel.writeInterfaceToken("com.google.android.gms.common.internal.service.IClientTelemetryService");
			if (client == null) {
				parcel.writeInt(0);
			} else {
				parcel.writeInt(1);
				client.writeToParcel(parcel, 0);
			}
			try {
				// One-way transaction
				service.asBinder().transact(1, parcel, null, 1);
			} finally {
				// Recycled in finally so the parcel returns to the pool even when transact throws.
				parcel.recycle();
			}
			// Reached only after transact returns; on a throw, the task is never completed here
			// and the exception goes to the catch below.
			completion.setResult(null);
		} catch (Throwable thrown) {
			// Passes any Throwable out unchanged, including a checked RemoteException from
			// transact, although accept declares none.
			throw rethrow(thrown);
		}
	}

	// Dispatches an incoming call by its method name and writes the reply.
	@Override
	public final boolean process(TProtocol iprot, TProtocol oprot) throws TException {
		// Declared before the switch so that each catch block can name its error reply after
		// msg.name.
		TMessage msg;
		// Case 0 returns from inside its try or its catch, so it never falls through into default.
		switch (kind) {
			case 0:
				// Kind 0 serves RemoteDeviceService. Each branch finishes reading the call with
				// iprot.readMessageEnd() before it invokes the delegate, then replies with message type 2 and
				// the same sequence id.
				msg = iprot.readMessageBegin();
                // Kept in a local so that the protocol-error reply in the catch echoes the
                // caller's sequence id.
                int seqId = msg.seqid;
				try {
					// The call takes no arguments; VoidResult.read consumes the argument struct so
					// the stream is positioned at the message end.
					if(msg.name.equals("getFullDeviceInfo")) {
						(new VoidResult(0)).read(iprot);
						iprot.readMessageEnd();
						Device result = ((RemoteDeviceService)delegate).getFullDeviceInfo();
						oprot.writeMessageBegin(new TMessage("getFullDeviceInfo", (byte)2, seqId));
						oprot.writeStructBegin(new TStruct(""));
						// A null result leaves out field 0, so the reply struct holds only the
						// stop marker. The other branches that return a value follow the same
						// rule.
						if (result != null) {
							oprot.writeFieldBegin(FieldDescriptors.STRUCT_ZERO);
							result.write(oprot);
							oprot.writeFieldEnd();
						}
						oprot.writeFieldStop();
						oprot.writeStructEnd();
					} else if(msg.name.equals("registerUserListener")) {
						// Fields missing from the call keep these defaults, and the delegate
						// receives them as is: conn stays null and sync stays false.
						Connection conn = null;
						boolean sync = false;
						iprot.readStructBegin();

						while (true) {
							TField field = iprot.readFieldBegin();
							// Type 0 is the stop marker that ends the argument struct. Only then
							// is the delegate called, so every field has already been decoded.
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

							// A field is used only when both id and type match. For example, field
							// 2 sent as a string is skipped and sync stays false. If a field
							// repeats, the later value wins.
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
					} else if(msg.name.equals("deregisterUserListener")) {
						// Only field 1, a Connection struct, is used; every other field is
						// skipped. A call without it deregisters null.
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
					} else if(msg.name.equals("getCurrentUserInfo")) {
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
									oprot.writeFieldBegin(FieldDescriptors.STRUCT_ZERO);
									// Write struct
									oprot.writeStructBegin(new TStruct(""));
									// UserInfo is serialized field by field here rather than
									// through a write method. Each null string is left out of the
									// nested struct.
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
									// Closes reply field 0 only after the nested struct's stop and
									// end have been written; that order is needed for the reader
									// to parse the nested struct.
									oprot.writeFieldEnd();
								}
								oprot.writeFieldStop();
								oprot.writeStructEnd();
								break;
							}

							// Same matching rule as the switch form above: field 1 is used only as
							// a bool, and anything else is skipped.
							if (field3.id == 1 && field3.type == 2) {
								sync = iprot.readBool();
							} else {
								TProtocolUtil.skip(iprot, field3.type);
							}
							iprot.readFieldEnd();
						}
					} else if(msg.name.equals("getLocalService")) {
						// Stays null if field 1 is absent or is not a string, and is passed to the
						// delegate that way.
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
									oprot.writeFieldBegin(FieldDescriptors.STRUCT_ZERO);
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
					} else if(msg.name.equals("getDeviceServices")) {
						// Takes no arguments, like getFullDeviceInfo: the empty struct is consumed
						// before the delegate runs.
						VoidResult deviceServicesArgs = new VoidResult(0);
						deviceServicesArgs.read(iprot);
						iprot.readMessageEnd();
						ServiceExchangeResult deviceServices = ((RemoteDeviceService)delegate).getDeviceServices();
						oprot.writeMessageBegin(new TMessage("getDeviceServices", (byte)2, seqId));
						oprot.writeStructBegin(new TStruct(""));
						if (deviceServices != null) {
							oprot.writeFieldBegin(FieldDescriptors.STRUCT_ZERO);
							deviceServices.write(oprot);
							oprot.writeFieldEnd();
						}
						oprot.writeFieldStop();
						oprot.writeStructEnd();
					} else if(msg.name.equals("exchangeDeviceServices")) {
						// The first argument is a whole ServiceExchangeResult struct read from
						// field 1. The user id comes from field 2 and must be a string.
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
									oprot.writeFieldBegin(FieldDescriptors.STRUCT_ZERO);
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
					} else if(msg.name.equals("getDeviceServicesBySid")) {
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
					} else if(msg.name.equals("remoteServicesFound")) {
						RemoteServicesArgs remoteServicesFoundArgs =
								new RemoteServicesArgs();
						// RemoteServicesArgs.read consumes the whole argument struct in one call
						// instead of a field loop here.
						remoteServicesFoundArgs.read(iprot);
						iprot.readMessageEnd();
						// The reply body is whatever VoidResult(0).write emits, whereas
						// remoteServicesLost writes its empty struct inline.
						VoidResult voidResult = new VoidResult(0);
						((RemoteDeviceService) delegate).notifyRemoteServicesFound(
								remoteServicesFoundArgs.device, 
								remoteServicesFoundArgs.services, 
								remoteServicesFoundArgs.hash
						);
						oprot.writeMessageBegin(new TMessage("remoteServicesFound", (byte)2, seqId));
						voidResult.write(oprot);
					} else if(msg.name.equals("remoteServicesLost")) {
						RemoteServicesArgs remoteServicesLostArgs = new RemoteServicesArgs();
						remoteServicesLostArgs.read(iprot);
						iprot.readMessageEnd();
						((RemoteDeviceService)delegate).notifyRemoteServicesLost(
								remoteServicesLostArgs.device, remoteServicesLostArgs.services, remoteServicesLostArgs.hash
						);
						oprot.writeMessageBegin(new TMessage("remoteServicesLost", (byte)2, seqId));
						oprot.writeStructBegin(new TStruct(""));
						oprot.writeFieldStop();
						oprot.writeStructEnd();
					} else if(msg.name.equals("getDataExporterFor")) {
						// The route comes from field 1 and must be a string; otherwise it stays
						// null.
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
									oprot.writeFieldBegin(FieldDescriptors.STRUCT_ZERO);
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
						// Skipping the whole argument struct as type 12 keeps the input aligned
						// for the next message. The reply uses message type 3 (exception) with
						// TApplicationException type 1, unknown method, and echoes the incoming
						// name and sequence id.
						TProtocolUtil.skip(iprot, (byte) 12);
						iprot.readMessageEnd();
						TApplicationException appException = new TApplicationException(1,
								"Invalid method name: '" + msg.name + "'"
						);
						oprot.writeMessageBegin(new TMessage(msg.name, (byte)3, msg.seqid));
						appException.write(oprot);
					}

                    // Reached by every branch. Only TProtocolException is turned into an error reply below;
                    // any other exception propagates and nothing is flushed.
                    oprot.writeMessageEnd();
					oprot.getTransport().flush();
					return true;
				} catch (TProtocolException tException4) {
					// The input message is closed first, then a TApplicationException of type 7
					// (protocol error) carrying the exception's message is sent. Returning false
					// reports the failure to the caller.
					iprot.readMessageEnd();
					TApplicationException appException2 =
							new TApplicationException(7, tException4.getMessage());
					oprot.writeMessageBegin(new TMessage(msg.name, (byte)3, seqId));
					appException2.write(oprot);
					oprot.writeMessageEnd();
                    oprot.getTransport().flush();
					return false;
				}
			default:
				// This branch serves status callbacks. A successful onStatusChanged writes nothing
				// to oprot; only an unknown name gets a reply, and only that path flushes.
				msg = iprot.readMessageBegin();
                int callbackSeqId = msg.seqid;
				try {
					if(msg.name.equals("onStatusChanged")) {
						StatusChangedArgs statusArgs = new StatusChangedArgs();
						statusArgs.read(iprot);
						iprot.readMessageEnd();
						// A static call: this path does not use the delegate.
						StatusReceiver.onStatusChanged(statusArgs.id, statusArgs.status, statusArgs.time);
					}
					else {
						TProtocolUtil.skip(iprot, (byte) 12);
						iprot.readMessageEnd();
						final TApplicationException applicationException2 = new TApplicationException(1, "Invalid method name: '" + msg.name + "'");
						oprot.writeMessageBegin(new TMessage(msg.name, (byte)3, msg.seqid));
						applicationException2.write(oprot);
						oprot.writeMessageEnd();
						oprot.getTransport().flush();
					}
					return true;
				} catch (TProtocolException tException2) {
					iprot.readMessageEnd();
					final TApplicationException applicationException3 = new TApplicationException(7, tException2.getMessage());
					oprot.writeMessageBegin(new TMessage(msg.name, (byte)3, callbackSeqId));
					applicationException3.write(oprot);
					oprot.writeMessageEnd();
					oprot.getTransport().flush();
					return false;
				}
		}
	}

	/**
	 * Queries the delegate's content resolver for its uri with ConfigContentLoader.PROJECTION.
	 * Column 0 of each row becomes a key and column 1 its value.
	 */
	public final Object queryProperties() {
        Map<String,String> unmodifiable;
        Cursor cursor = ((ConfigContentLoader) delegate).resolver.query(((ConfigContentLoader)delegate).uri, ConfigContentLoader.PROJECTION, null, null, null);
		// A null cursor and a zero-row cursor both yield an empty map from Collections.emptyMap(),
		// which cannot be modified.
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
					// Up to 256 rows use an ArrayMap sized to the row count. Larger results use a
					// HashMap with load factor 1.0, so size entries fit without a rehash. A
					// repeated key keeps the later row's value.
					final Map<String,String> map = (size <= 256) ? new ArrayMap<>(size) : new HashMap<>(size, 1.0f);
					while (cursor.moveToNext()) {
						map.put(cursor.getString(0), cursor.getString(1));
					}
					// The return runs the finally block, so the cursor is closed before the caller
					// gets the map. The map returned with rows is mutable, unlike the empty
					// result.
					return map;
				}
			} finally {
				cursor.close();
			}
		}
		return unmodifiable;
	}

    public final ContainerConfig getSettings() {
        // Returns the config field of a ContainerInstance delegate; no copy is made here.
        return ((ContainerInstance)delegate).config;
    }

	/**
	 * Takes the delegate as given; kind only picks the branch in process().
	 */
	public RpcDispatcher(Object delegate, int kind) {
		this.kind = kind;
		this.delegate = delegate;
	}

	@Override
	public final long getBufferedPositionUs() {
		long groupId = Long.MAX_VALUE;
		for (SequenceableLoader children : (SequenceableLoader[]) delegate) {
			long j = children.getBufferedPositionUs();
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
	public final boolean continueLoading(long time) {
		boolean madeProgress = false;
		boolean progressThisRound;
		do {
			// Recomputed every round, because loading a child moves its next position.
			final long next = this.getNextLoadPositionUs();
			if (next == Long.MIN_VALUE) {
				return madeProgress;
			}
			SequenceableLoader[] array = (SequenceableLoader[]) this.delegate;
			progressThisRound = false;
			for (SequenceableLoader child : array) {
				final long childNext = child.getNextLoadPositionUs();
				if (childNext == next || (childNext != Long.MIN_VALUE && childNext <= time)) {
					// The |= does not short-circuit, so every due child is called even after an
					// earlier one reports progress.
					progressThisRound |= child.continueLoading(time);
				}
			}
			madeProgress |= progressThisRound;
		} while (progressThisRound);
		return madeProgress;
	}

	@Override
	public final void onResponse(String uri, int code, Throwable throwable, byte[] subject, Map map) {
		((MeasurementService) delegate).onNetworkResponse(uri, code, throwable, subject, map);
	}

	@Override
	public final boolean isLoading() {
		for (SequenceableLoader children : (SequenceableLoader[]) delegate) {
			if (children.isLoading()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public final long getNextLoadPositionUs() {
		// Same rule as getBufferedPositionUs(): the minimum over children, skipping Long.MIN_VALUE, or Long.MIN_VALUE
		// when none report a value.
		long groupId = Long.MAX_VALUE;
		for (SequenceableLoader children : (SequenceableLoader[]) delegate) {
			final long g = children.getNextLoadPositionUs();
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
	public final void reevaluateBuffer(long durationNs) {
		for (SequenceableLoader children : (SequenceableLoader[]) delegate) {
			children.reevaluateBuffer(durationNs);
		}
	}

	@Override
	public final boolean isConnected() {
		boolean connected = ((GoogleApiClient) delegate).isConnected();
		return connected;
	}

    /**
     * Synchronized on this instance, so concurrent removals through it are serialized. The
     * delegate must be a Set, such as the LinkedHashSet from kind 13. Removing an absent route
     * changes nothing.
     */
    public final synchronized void removeRoute(Route route) {
        ((Set<Route>)delegate).remove(route);
    }

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
