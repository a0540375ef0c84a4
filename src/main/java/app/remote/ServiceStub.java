package app.remote;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

import android.os.RemoteException;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import device.g0_2;
import device.h0_2;
import device.i0_2;
import device.j0_2;
import device.k0_2;
import device.l0_2;
import device.m0_2;
import device.x_2;
import app.measurement.p3_2;
import app.measurement.x1_2;

/**
 * <p>
 * Processor for the registrar service. Accepts function-calls from the
 * outside and executes them on the wrapped handler.
 * </p>
 * <p>
 * Depending on {@code kind}, an instance also serves as a stream encoder,
 * a single-segment index or a custom evaluator proxy.
 * </p>
 */
public final class ServiceStub implements TProcessor, f3.d, o6.c_2, p3_2 {

    /**
     * Selects the role of an instance. Only toString reads it; every other method infers its role
     * from the type it casts target to, so kind and target must be chosen together. Kind 4 comes
     * from the evaluator constructor, and kind 6 makes toString wrap a String target.
     */
    public int kind;
    /**
     * Shared by all roles and cast on each use. A target of the wrong type fails with
     * ClassCastException only when a role's method is first called.
     */
    public final Object target;

    public ServiceStub(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Forwards a custom evaluation to the proxy held in the evaluator's d field. A RemoteException
     * is logged and turned into null, so callers cannot tell a failed call from a null result.
     */
    @Override
    public final Object h(String name, HashMap arguments) {
        try {
            return ((x1_2) target).d.y(name, arguments);
        } catch (RemoteException e) {
            e8.a_2.C0("Error calling customEvaluator proxy:" + e.getMessage());
            return null;
        }
    }

    /**
     * Copies the whole InputStream into file using a buffer borrowed from the array pool. Returns
     * true only when every byte was written and the stream closed without error. An IOException is
     * logged at debug level and yields false, and the file may be left partly written.
     */
    @Override
    public final boolean n(Object data, File file, f3.h_2 options) {
        InputStream input = (InputStream) data;
        j3.b_2 arrayPool = (j3.b_2) target;
        // Reads at most 65536 bytes at a time, so a 200000-byte stream needs three full buffers
        // plus 3392 bytes.
        byte[] buffer = arrayPool.c(65536, byte[].class);
        boolean success = false;
        OutputStream output = null;
        try {
            output = new FileOutputStream(file);
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            // Closing inside the try lets a failed close count as a failure, because success is
            // only set after it.
            output.close();
            success = true;
        } catch (IOException e) {
            if (Log.isLoggable("StreamEncoder", 3)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            // Covers the error path, where the stream may still be open. Closing an already closed
            // FileOutputStream does nothing, and any exception from this close is dropped.
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ignored) {
                }
            }
            // The buffer goes back to the pool on every path, failures included, and must not be
            // used after this call.
            arrayPool.put(buffer);
        }
        return success;
    }

    /**
     * Reads one call from iprot, runs the matching method on target cast to g0_2, and writes one
     * reply to oprot. Returns true after a normal reply and false after an TProtocolException error was
     * reported to the caller. Any other exception propagates, including one thrown by the handler,
     * which happens before that method's reply is started.
     */
    public final boolean process(TProtocol iprot, TProtocol oprot)
                              throws IOException, TException {

        TMessage msg = iprot.readMessageBegin();
        // The caller's sequence id is echoed in every reply, including error replies, so the
        // caller can match a response to its request.
        int new_seq_id = msg.c;
        try {
            if (msg.a.equals("registerService")) {
                j0_2 args = new j0_2();
                // Each method reads its whole argument struct and finishes the message before
                // calling the handler. This leaves iprot past the request before any reply is
                // written.
                args.a(iprot);
                iprot.readMessageEnd();
                o2.c_2 result = ((g0_2) target).v(args.b, args.c);
                // Message type 2 marks a normal reply; type 3 is used below for error replies.
                oprot.writeMessageBegin(new TMessage("registerService", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                // A null result leaves the result field out entirely instead of writing an empty
                // value.
                if (result != null) {
                    oprot.writeFieldBegin(o2.p_2.k);
                    result.c(oprot);
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.a.equals("deregisterService")) {
                o2.c_2 servInfo = null;

                // Arguments here are read field by field. Type 0 ends the loop, and field id 1
                // with type 12 is read as the struct argument. Any other id or type is skipped
                // with ha.a_2.J, so unknown fields do not break the read. If field 1 never
                // arrives, servInfo stays null and the handler receives null.
                iprot.readStructBegin();
                while (true) {
                    TField schemeField = iprot.readFieldBegin();
                    if (schemeField.type == 0) {
                        break;
                    }
                    if (schemeField.id == 1 && schemeField.type == 12) {
                        servInfo = new o2.c_2();
                        servInfo.b(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();
                ((g0_2) target).w(servInfo);
                oprot.writeMessageBegin(new TMessage("deregisterService", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.a.equals("registerCallback")) {
                h0_2 args = new h0_2();
                args.a(iprot);
                iprot.readMessageEnd();
                o2.g_2 result = ((g0_2) target).V(args.b, args.c, args.d, args.e, args.f);
                oprot.writeMessageBegin(new TMessage("registerCallback", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                if (result != null) {
                    oprot.writeFieldBegin(o2.n.i);
                    result.c(oprot);
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.a.equals("deregisterCallback")) {
                o2.g_2 callbackInfo = null;

                iprot.readStructBegin();
                while (true) {
                    TField schemeField = iprot.readFieldBegin();
                    if (schemeField.type == 0) {
                        break;
                    }
                    if (schemeField.id == 1 && schemeField.type == 12) {
                        callbackInfo = new o2.g_2();
                        callbackInfo.b(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();
                ((g0_2) target).H(callbackInfo);
                oprot.writeMessageBegin(new TMessage("deregisterCallback", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.a.equals("getLocalRegisteredServices")) {
                // The call has no argument fields to keep; the struct is read only to consume it
                // from iprot.
                new o2.l_2(2).a(iprot);
                iprot.readMessageEnd();
                List<o2.c_2> result = ((g0_2) target).J();
                oprot.writeMessageBegin(new TMessage("getLocalRegisteredServices", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                if (result != null) {
                    oprot.writeFieldBegin(o2.k_2.j);
                    int size = result.size();
                    // The header carries element type 12 and the count, so size must come from the
                    // same list that is iterated.
                    oprot.writeListBegin(new TList((byte) 12, size));
                    for (o2.c_2 element : result) {
                        element.c(oprot);
                    }
                    oprot.writeListEnd();
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.a.equals("search")) {
                l0_2 args = new l0_2();
                args.a(iprot);
                iprot.readMessageEnd();
                // This reply carries no value from the handler; result.b writes the whole body.
                o2.u_2 result = new o2.u_2(3);
                ((g0_2) target).N(args.b, args.c);
                oprot.writeMessageBegin(new TMessage("search", (byte) 2, new_seq_id));
                result.b(oprot);
                oprot.writeMessageEnd();
            } else if (msg.a.equals("searchAll")) {
                k0_2 args = new k0_2();
                args.a(iprot);
                iprot.readMessageEnd();
                ((g0_2) target).d(args.b, args.c, args.d);
                oprot.writeMessageBegin(new TMessage("searchAll", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.a.equals("cancelSearch")) {
                List<String> names = null;

                iprot.readStructBegin();
                while (true) {
                    TField schemeField = iprot.readFieldBegin();
                    if (schemeField.type == 0) {
                        break;
                    }
                    // Type 15 with id 1 is read as a list whose header gives the element count.
                    if (schemeField.id == 1 && schemeField.type == 15) {
                        {
                            TList listHeader = iprot.readListBegin();
                            // Capacity comes straight from the header count. A count of 0 gives an
                            // empty list, not null. A negative count makes this constructor throw
                            // IllegalArgumentException, which propagates out of process.
                            names = new ArrayList<String>(listHeader.size);
                            for (int i = 0; i < listHeader.size; ++i) {
                                String element;
                                element = iprot.readString();
                                names.add(element);
                            }
                            iprot.readListEnd();
                        }
                    } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();
                ((g0_2) target).q(names);
                oprot.writeMessageBegin(new TMessage("cancelSearch", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.a.equals("addRegistrarListener")) {
                o2.g_2 callbackInfo = null;

                iprot.readStructBegin();
                while (true) {
                    TField schemeField = iprot.readFieldBegin();
                    if (schemeField.type == 0) {
                        break;
                    }
                    if (schemeField.id == 1 && schemeField.type == 12) {
                        callbackInfo = new o2.g_2();
                        callbackInfo.b(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();
                ((g0_2) target).I(callbackInfo);
                oprot.writeMessageBegin(new TMessage("addRegistrarListener", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.a.equals("removeRegistrarListener")) {
                o2.g_2 callbackInfo = null;

                iprot.readStructBegin();
                while (true) {
                    TField schemeField = iprot.readFieldBegin();
                    if (schemeField.type == 0) {
                        break;
                    }
                    if (schemeField.id == 1 && schemeField.type == 12) {
                        callbackInfo = new o2.g_2();
                        callbackInfo.b(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();
                ((g0_2) target).G(callbackInfo);
                oprot.writeMessageBegin(new TMessage("removeRegistrarListener", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.a.equals("getKnownDevices")) {
                o2.d query = null;

                iprot.readStructBegin();
                while (true) {
                    TField schemeField = iprot.readFieldBegin();
                    if (schemeField.type == 0) {
                        break;
                    }
                    if (schemeField.id == 1 && schemeField.type == 12) {
                        query = new o2.d();
                        query.a(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();
                List<o2.f_2> result = ((g0_2) target).K(query);
                oprot.writeMessageBegin(new TMessage("getKnownDevices", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                if (result != null) {
                    oprot.writeFieldBegin(o2.n.h);
                    int size = result.size();
                    oprot.writeListBegin(new TList((byte) 12, size));
                    for (o2.f_2 element : result) {
                        element.g(oprot);
                    }
                    oprot.writeListEnd();
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.a.equals("verifyConnectivity")) {
                List<o2.f_2> servInfo = null;

                iprot.readStructBegin();
                while (true) {
                    TField schemeField = iprot.readFieldBegin();
                    if (schemeField.type == 0) {
                        break;
                    }
                    if (schemeField.id == 1 && schemeField.type == 15) {
                        {
                            TList listHeader = iprot.readListBegin();
                            // Same count rule as in cancelSearch; each element is a struct read
                            // with d.
                            servInfo = new ArrayList<o2.f_2>(listHeader.size);
                            for (int i = 0; i < listHeader.size; ++i) {
                                o2.f_2 element;
                                element = new o2.f_2();
                                element.d(iprot);
                                servInfo.add(element);
                            }
                            iprot.readListEnd();
                        }
                    } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();
                ((g0_2) target).e(servInfo);
                oprot.writeMessageBegin(new TMessage("verifyConnectivity", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.a.equals("getFilteredServices")) {
                o2.d query = null;

                iprot.readStructBegin();
                while (true) {
                    TField schemeField = iprot.readFieldBegin();
                    if (schemeField.type == 0) {
                        break;
                    }
                    if (schemeField.id == 1 && schemeField.type == 12) {
                        query = new o2.d();
                        query.a(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();
                List<o2.c_2> result = ((g0_2) target).u(query);
                oprot.writeMessageBegin(new TMessage("getFilteredServices", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                if (result != null) {
                    oprot.writeFieldBegin(o2.p_2.i);
                    int size = result.size();
                    oprot.writeListBegin(new TList((byte) 12, size));
                    for (o2.c_2 element : result) {
                        element.c(oprot);
                    }
                    oprot.writeListEnd();
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.a.equals("getAllServices")) {
                new o2.s(2).a(iprot);
                iprot.readMessageEnd();
                List<x_2> result = ((g0_2) target).P();
                oprot.writeMessageBegin(new TMessage("getAllServices", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                if (result != null) {
                    oprot.writeFieldBegin(o2.k_2.g);
                    int size = result.size();
                    oprot.writeListBegin(new TList((byte) 12, size));
                    for (x_2 element : result) {
                        element.b(oprot);
                    }
                    oprot.writeListEnd();
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.a.equals("getServicesByDevice")) {
                o2.f_2 dev = null;

                iprot.readStructBegin();
                while (true) {
                    TField schemeField = iprot.readFieldBegin();
                    if (schemeField.type == 0) {
                        break;
                    }
                    if (schemeField.id == 1 && schemeField.type == 12) {
                        dev = new o2.f_2();
                        dev.d(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();
                List<o2.c_2> result = ((g0_2) target).L(dev);
                oprot.writeMessageBegin(new TMessage("getServicesByDevice", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                if (result != null) {
                    oprot.writeFieldBegin(o2.p_2.j);
                    int size = result.size();
                    oprot.writeListBegin(new TList((byte) 12, size));
                    for (o2.c_2 element : result) {
                        element.c(oprot);
                    }
                    oprot.writeListEnd();
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.a.equals("getDevice")) {
                String deviceId = null;

                iprot.readStructBegin();
                while (true) {
                    TField schemeField = iprot.readFieldBegin();
                    if (schemeField.type == 0) {
                        break;
                    }
                    // Type 11 with id 1 is read as the string argument; if it is absent, deviceId
                    // stays null.
                    if (schemeField.id == 1 && schemeField.type == 11) {
                        deviceId = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();
                o2.f_2 result = ((g0_2) target).getDevice(deviceId);
                oprot.writeMessageBegin(new TMessage("getDevice", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                if (result != null) {
                    oprot.writeFieldBegin(o2.n.g);
                    result.g(oprot);
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.a.equals("getDevicesAndAllExplorerRoutes")) {
                new o2.w_2(2).a(iprot);
                iprot.readMessageEnd();
                List<o2.f_2> result = ((g0_2) target).D();
                oprot.writeMessageBegin(new TMessage("getDevicesAndAllExplorerRoutes", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                if (result != null) {
                    oprot.writeFieldBegin(o2.k_2.i);
                    int size = result.size();
                    oprot.writeListBegin(new TList((byte) 12, size));
                    for (o2.f_2 element : result) {
                        element.g(oprot);
                    }
                    oprot.writeListEnd();
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.a.equals("getConnectionInfo")) {
                String key = null;

                iprot.readStructBegin();
                while (true) {
                    TField schemeField = iprot.readFieldBegin();
                    if (schemeField.type == 0) {
                        break;
                    }
                    if (schemeField.id == 1 && schemeField.type == 11) {
                        key = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();
                o2.b_2 result = ((g0_2) target).M(key);
                oprot.writeMessageBegin(new TMessage("getConnectionInfo", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                if (result != null) {
                    // getConnectionInfo and getConnectionInfo2 write different field descriptors,
                    // o2.p_2.h and o2.k_2.h, for the same result type. Keep each descriptor paired
                    // with its own method.
                    oprot.writeFieldBegin(o2.p_2.h);
                    result.b(oprot);
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.a.equals("getConnectionInfo2")) {
                String key = null;

                iprot.readStructBegin();
                while (true) {
                    TField schemeField = iprot.readFieldBegin();
                    if (schemeField.type == 0) {
                        break;
                    }
                    if (schemeField.id == 1 && schemeField.type == 11) {
                        key = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();
                o2.b_2 result = ((g0_2) target).j(key);
                oprot.writeMessageBegin(new TMessage("getConnectionInfo2", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                if (result != null) {
                    oprot.writeFieldBegin(o2.k_2.h);
                    result.b(oprot);
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.a.equals("clearDiscoveredCache")) {
                new o2.u_2(1).a(iprot);
                iprot.readMessageEnd();
                ((g0_2) target).b();
                oprot.writeMessageBegin(new TMessage("clearDiscoveredCache", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.a.equals("getAvailableExplorers")) {
                new o2.u_2(2).a(iprot);
                iprot.readMessageEnd();
                List<String> result = ((g0_2) target).c();
                oprot.writeMessageBegin(new TMessage("getAvailableExplorers", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                if (result != null) {
                    oprot.writeFieldBegin(o2.m_2.g);
                    int size = result.size();
                    // Element type 11 matches the strings written one by one with I.
                    oprot.writeListBegin(new TList((byte) 11, size));
                    for (String element : result) {
                        oprot.writeString(element);
                    }
                    oprot.writeListEnd();
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.a.equals("setDiscoverable")) {
                m0_2 args = new m0_2();
                args.a(iprot);
                iprot.readMessageEnd();
                ((g0_2) target).t(args.c, args.d, args.b);
                oprot.writeMessageBegin(new TMessage("setDiscoverable", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.a.equals("registerDataExporter")) {
                i0_2 args = new i0_2();
                args.a(iprot);
                iprot.readMessageEnd();
                ((g0_2) target).B(args.b, args.c);
                oprot.writeMessageBegin(new TMessage("registerDataExporter", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.a.equals("deregisterDataExporter")) {
                o2.c_2 service = null;

                iprot.readStructBegin();
                while (true) {
                    TField schemeField = iprot.readFieldBegin();
                    if (schemeField.type == 0) {
                        break;
                    }
                    if (schemeField.id == 1 && schemeField.type == 12) {
                        service = new o2.c_2();
                        service.b(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();
                ((g0_2) target).p(service);
                oprot.writeMessageBegin(new TMessage("deregisterDataExporter", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.a.equals("whisperlinkConsumerInit")) {
                String whisperlinkToken = null;

                iprot.readStructBegin();
                while (true) {
                    TField schemeField = iprot.readFieldBegin();
                    if (schemeField.type == 0) {
                        break;
                    }
                    if (schemeField.id == 1 && schemeField.type == 11) {
                        whisperlinkToken = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();
                ((g0_2) target).m(whisperlinkToken);
                oprot.writeMessageBegin(new TMessage("whisperlinkConsumerInit", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.a.equals("getAppId")) {
                String id = null;

                iprot.readStructBegin();
                while (true) {
                    TField schemeField = iprot.readFieldBegin();
                    if (schemeField.type == 0) {
                        break;
                    }
                    if (schemeField.id == 1 && schemeField.type == 11) {
                        id = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();
                String result = ((g0_2) target).l(id);
                oprot.writeMessageBegin(new TMessage("getAppId", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                if (result != null) {
                    oprot.writeFieldBegin(o2.p_2.g);
                    oprot.writeString(result);
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            }

            else {
                // An unknown method still has its argument struct skipped as type 12 and its
                // message finished, so iprot stays aligned for the next call.
                TProtocolUtil.skip(iprot, (byte) 12);
                iprot.readMessageEnd();
                // Code 1 is sent for an unknown name. The reply carries message type 3 with the
                // caller's own name and sequence id.
                TApplicationException x = new TApplicationException(1, "Invalid method name: '" + msg.a + "'");
                oprot.writeMessageBegin(new TMessage(msg.a, (byte) 3, msg.c));
                x.b(oprot);
                oprot.writeMessageEnd();
            }
        } catch (TProtocolException iox) {
            // An TProtocolException raised while reading or writing is reported with code 7 and its message.
            // The input message is finished first.
            iprot.readMessageEnd();
            TApplicationException x = new TApplicationException(7, iox.getMessage());
            oprot.writeMessageBegin(new TMessage(msg.a, (byte) 3, msg.c));
            x.b(oprot);
            oprot.writeMessageEnd();
            // Runs on both the error and the normal path once the reply is complete.
            oprot.getTransport().flush();
            return false;
        }
        oprot.getTransport().flush();
        return true;
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 6:
                // Kind 6 requires a String target, so "abc" prints as "<abc>". Any other kind uses
                // Object.toString.
                return "<" + (String) target + ">";
            default:
                return super.toString();
        }
    }

    /**
     * Builds the evaluator proxy role as kind 4; h casts target back to x1_2.
     */
    public ServiceStub(x1_2 evaluator) {
        this(evaluator, 4);
    }

    /**
     * The index methods below ignore segment numbers and times; this one returns 0 for any segment
     * number.
     */
    @Override
    public final long a(long segmentNum) {
        return 0L;
    }

    @Override
    public final long b(long segmentNum, long periodDurationUs) {
        return periodDurationUs;
    }

    @Override
    public final long d(long timeUs, long periodDurationUs) {
        // Every time maps to segment 0.
        return 0L;
    }

    @Override
    public final long e(long periodDurationUs, long nowUnixTimeUs) {
        // no next segment time is known
        return -9223372036854775807L;
    }

    @Override
    public final p6.i_2 f(long segmentNum) {
        return (p6.i_2) target;
    }

    @Override
    public final long g(long periodDurationUs, long nowUnixTimeUs) {
        return 0L;
    }

    @Override
    public final boolean i(TProtocol iprot, TProtocol oprot) throws IOException, TException {
        // Delegates unchanged, so the return value and exceptions are those of process.
        return process(iprot, oprot);
    }

    @Override
    public final boolean j() {
        return true;
    }

    @Override
    public final long k() {
        return 0L;
    }

    @Override
    public final long l(long periodDurationUs) {
        // Returns 1 for any period duration, as m does for any duration and time.
        return 1L;
    }

    @Override
    public final long m(long periodDurationUs, long nowUnixTimeUs) {
        return 1L;
    }

}
