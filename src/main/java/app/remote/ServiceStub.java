/*
 * Adapts one wrapped object, target, to four unrelated interfaces. It can act as a Thrift
 * processor that decodes registrar calls and dispatches them to a DeviceStore, a Glide stream
 * encoder that copies an InputStream to a file through a pooled buffer, an ExoPlayer DASH segment
 * index that describes a single segment, or a custom evaluator that forwards to a container's
 * proxy. Each role casts target when it is called, so a stub must be built with a target of the
 * type its role expects. For process, one call handles one message: it reads the header, reads the
 * arguments up to the message end, calls the handler, writes a reply with the same sequence id,
 * and flushes.
 */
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

import analytics.ContainerInstance;
import device.Connection;
import device.Device;
import device.DeviceStore;
import device.FieldDescriptors;
import device.Query;
import device.RegisterCallbackArgs;
import device.Service;
import device.ServiceListArgs;
import device.ServiceNamesArgs;
import device.ServiceQueryArgs;
import device.SetDiscoverableArgs;
import device.ServiceExchangeResult;
import device.Target;
import device.VoidResult;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.google.android.exoplayer2.source.dash.DashSegmentIndex;
import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import logging.AppState;
import tagmanager.CustomEvaluator;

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
public final class ServiceStub implements TProcessor, Encoder<Object>, DashSegmentIndex, CustomEvaluator {

    /**
     * Only toString reads kind: 6 means target is a String shown in angle brackets, and the
     * ContainerInstance constructor sets 4. The field is public and not final, so a caller can
     * change the toString result after construction.
     */
    public int kind;
    /**
     * The single object shared by all roles. Each method casts it to the type its role needs
     * (ContainerInstance, ArrayPool, DeviceStore, RangedUri or String), so calling a method of
     * another role throws ClassCastException at that cast.
     */
    public final Object target;

    /**
     * Both values are stored as given, with no check that target suits any role; matching the
     * target type to the methods that will be called is left to the caller.
     */
    public ServiceStub(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Forwards a custom evaluation to the container's customEvaluatorProxy. A RemoteException
     * is logged and turned into null, so callers cannot tell a failed call from a null result.
     */
    @Override
    public final Object evaluate(String name, HashMap arguments) {
        // The call goes through target's customEvaluatorProxy field. A target that is not a
        // ContainerInstance throws ClassCastException here, and that is not caught, because only
        // RemoteException is handled.
        try {
            return ((ContainerInstance) target).customEvaluatorProxy.evaluate(name, arguments);
        } catch (RemoteException e) {
            AppState.logError("Error calling customEvaluator proxy:" + e.getMessage());
            return null;
        }
    }

    /**
     * Copies the InputStream given as data into file one buffer at a time. It returns true only
     * when the loop reaches end of stream and the close in the try block succeeds. The buffer
     * comes from target, used as a Glide ArrayPool, and is handed back in the finally block
     * whether the copy succeeds or fails.
     */
    @Override
    public final boolean encode(Object data, File file, Options options) {
        InputStream input = (InputStream) data;
        ArrayPool arrayPool = (ArrayPool) target;
        // input.read(buffer) fills at most buffer.length bytes, so the chunk size follows whatever
        // array the pool returns for a request of 65536 bytes.
        byte[] buffer = arrayPool.get(65536, byte[].class);
        // success is set only after the loop and the close have both completed, so any IOException
        // on the way leaves the result false.
        boolean success = false;
        OutputStream output = null;
        try {
            // If the file cannot be opened, FileOutputStream throws FileNotFoundException, which
            // is an IOException. In that case output stays null, the failure is logged, and false
            // is returned.
            output = new FileOutputStream(file);
            int read;
            // read returns -1 only at end of stream. For example, a 100000-byte stream may arrive
            // as 65536 then 34464 bytes, or in shorter pieces; each piece is written with its
            // exact length read.
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            // Closing inside the try block means that a failure to write out data on close counts
            // as an encoding failure, rather than being dropped in the finally block.
            output.close();
            success = true;
        } catch (IOException e) {
            // Level 3 is Log.DEBUG, so the failure is logged only when debug logging is enabled
            // for the "StreamEncoder" tag. Otherwise the caller learns of it only from the false
            // result.
            if (Log.isLoggable("StreamEncoder", 3)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            // This close handles the failure paths, where the try block left the stream open.
            // After a normal run the stream is already closed, and FileOutputStream ignores a
            // second close. Errors here are dropped because the result is already decided.
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ignored) {
                }
            }
            // Returning the buffer in finally keeps the pool's array reusable even when the copy
            // throws. The buffer must not be used after this line.
            arrayPool.put(buffer);
        }
        return success;
    }

    /**
     * Reads one call from iprot, runs the matching method on target cast to DeviceStore, and writes one
     * reply to oprot. Returns true after a normal reply and false after an TProtocolException error was
     * reported to the caller. Any other exception propagates, including one thrown by the handler,
     * which happens before that method's reply is started.
     */
    public final boolean process(TProtocol iprot, TProtocol oprot)
                              throws TException {

        // The header supplies the method name used for dispatch and the sequence id echoed in
        // every reply, which lets the client match each reply to its request.
        TMessage msg = iprot.readMessageBegin();
        int new_seq_id = msg.seqid;
        try {
            // Every branch follows the same order: read the arguments, call readMessageEnd, call
            // the handler, then write a message of type 2 (REPLY) whose body is a result struct.
            // Because the request is consumed before the handler runs, the input is already at the
            // message end if the handler throws.
            if (msg.name.equals("registerService")) {
                // ServiceListArgs reads its own argument struct, and its service and names fields
                // go to registerService.
                ServiceListArgs args = new ServiceListArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                Target result = ((DeviceStore) target).registerService(args.service, args.names);
                oprot.writeMessageBegin(new TMessage("registerService", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                // A null result is sent as a struct that holds only the stop marker, so the client
                // receives no result field rather than an error. Every branch that returns a value
                // follows the same rule.
                if (result != null) {
                    oprot.writeFieldBegin(FieldDescriptors.STRUCT_ZERO);
                    result.write(oprot);
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.name.equals("deregisterService")) {
                Target servInfo = null;

                // Arguments here are read field by field. Type 0 ends the loop, and field id 1
                // with type 12 is read as the struct argument. Any other id or type is skipped
                // with TProtocolUtil.skip, so unknown fields do not break the read. If field 1 never
                // arrives, servInfo stays null and the handler receives null.
                iprot.readStructBegin();
                while (true) {
                    TField schemeField = iprot.readFieldBegin();
                    if (schemeField.type == 0) {
                        break;
                    }
                    if (schemeField.id == 1 && schemeField.type == 12) {
                        servInfo = new Target();
                        servInfo.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    // readFieldEnd runs after each field, whether it was read or skipped, so the
                    // protocol's field framing stays in step for the next readFieldBegin.
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();
                ((DeviceStore) target).deregisterService(servInfo);
                // deregisterService returns nothing, so the reply struct is empty and contains
                // only the stop marker.
                oprot.writeMessageBegin(new TMessage("deregisterService", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.name.equals("registerCallback")) {
                // RegisterCallbackArgs supplies five values to registerCallback. The Connection
                // that comes back is written as the single result field when it is non-null.
                RegisterCallbackArgs args = new RegisterCallbackArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                Connection result = ((DeviceStore) target).registerCallback(args.instanceId, args.serviceName, args.type, args.priority, args.security);
                oprot.writeMessageBegin(new TMessage("registerCallback", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                if (result != null) {
                    oprot.writeFieldBegin(FieldDescriptors.STRUCT_ZERO);
                    result.write(oprot);
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.name.equals("deregisterCallback")) {
                // Uses the same field loop as deregisterService, but field 1 is read as a
                // Connection. A request without field 1 passes null to deregisterCallback.
                Connection callbackInfo = null;

                iprot.readStructBegin();
                while (true) {
                    TField schemeField = iprot.readFieldBegin();
                    if (schemeField.type == 0) {
                        break;
                    }
                    if (schemeField.id == 1 && schemeField.type == 12) {
                        callbackInfo = new Connection();
                        callbackInfo.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();
                ((DeviceStore) target).deregisterCallback(callbackInfo);
                oprot.writeMessageBegin(new TMessage("deregisterCallback", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.name.equals("getLocalRegisteredServices")) {
                // getLocalRegisteredServices takes no arguments. A VoidResult instance still reads
                // the empty argument struct, so readMessageEnd finds the input at the end of the
                // message.
                new VoidResult(2).read(iprot);
                iprot.readMessageEnd();
                List<Target> result = ((DeviceStore) target).getLocalRegisteredServices();
                oprot.writeMessageBegin(new TMessage("getLocalRegisteredServices", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                if (result != null) {
                    // A list result is written as one field holding a list of element type 12
                    // (struct). For example, three Target values give a list header of type 12 and
                    // size 3, followed by three struct encodings.
                    oprot.writeFieldBegin(FieldDescriptors.LIST_ZERO);
                    // The size goes into the header before any element is written. The list must
                    // therefore keep the same length until the loop ends, or the count a reader
                    // expects will not match the elements it finds.
                    int size = result.size();
                    oprot.writeListBegin(new TList((byte) 12, size));
                    for (Target element : result) {
                        element.write(oprot);
                    }
                    oprot.writeListEnd();
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.name.equals("search")) {
                ServiceNamesArgs args = new ServiceNamesArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                // search writes its reply body through a VoidResult object, not through the inline
                // empty struct the other void calls use. The handler runs after that object is
                // built and before it is written.
                VoidResult result = new VoidResult(3);
                ((DeviceStore) target).search(args.service, args.names);
                oprot.writeMessageBegin(new TMessage("search", (byte) 2, new_seq_id));
                result.write(oprot);
                oprot.writeMessageEnd();
            } else if (msg.name.equals("searchAll")) {
                // searchAll passes service, names and enabled from ServiceQueryArgs and replies
                // with an empty struct.
                ServiceQueryArgs args = new ServiceQueryArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                ((DeviceStore) target).searchAll(args.service, args.names, args.enabled);
                oprot.writeMessageBegin(new TMessage("searchAll", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.name.equals("cancelSearch")) {
                ArrayList<String> names = null;

                iprot.readStructBegin();
                while (true) {
                    TField schemeField = iprot.readFieldBegin();
                    if (schemeField.type == 0) {
                        break;
                    }
                    // Type 15 is a Thrift list, and only a field 1 of that type is read as names.
                    // A field 1 of any other type is skipped, which leaves names null for
                    // cancelSearch.
                    if (schemeField.id == 1 && schemeField.type == 15) {
                        {
                            TList listHeader = iprot.readListBegin();
                            // The list is sized from the count in the header, and exactly that
                            // many strings are read. For example, a header size of 2 reads two
                            // strings and then calls readListEnd.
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
                ((DeviceStore) target).cancelSearch(names);
                oprot.writeMessageBegin(new TMessage("cancelSearch", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.name.equals("addRegistrarListener")) {
                // addRegistrarListener and removeRegistrarListener decode the same single
                // Connection in field 1. Both reply with an empty struct.
                Connection callbackInfo = null;

                iprot.readStructBegin();
                while (true) {
                    TField schemeField = iprot.readFieldBegin();
                    if (schemeField.type == 0) {
                        break;
                    }
                    if (schemeField.id == 1 && schemeField.type == 12) {
                        callbackInfo = new Connection();
                        callbackInfo.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();
                ((DeviceStore) target).addRegistrarListener(callbackInfo);
                oprot.writeMessageBegin(new TMessage("addRegistrarListener", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.name.equals("removeRegistrarListener")) {
                Connection callbackInfo = null;

                iprot.readStructBegin();
                while (true) {
                    TField schemeField = iprot.readFieldBegin();
                    if (schemeField.type == 0) {
                        break;
                    }
                    if (schemeField.id == 1 && schemeField.type == 12) {
                        callbackInfo = new Connection();
                        callbackInfo.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();
                ((DeviceStore) target).removeRegistrarListener(callbackInfo);
                oprot.writeMessageBegin(new TMessage("removeRegistrarListener", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.name.equals("getKnownDevices")) {
                // getKnownDevices reads an optional Query from field 1. If that field is absent,
                // the handler receives null.
                Query query = null;

                iprot.readStructBegin();
                while (true) {
                    TField schemeField = iprot.readFieldBegin();
                    if (schemeField.type == 0) {
                        break;
                    }
                    if (schemeField.id == 1 && schemeField.type == 12) {
                        query = new Query();
                        query.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();
                // The Device list returned by the handler is written one struct at a time, under
                // the same list field used by the other list results.
                List<Device> result = ((DeviceStore) target).getKnownDevices(query);
                oprot.writeMessageBegin(new TMessage("getKnownDevices", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                if (result != null) {
                    oprot.writeFieldBegin(FieldDescriptors.LIST_ZERO);
                    int size = result.size();
                    oprot.writeListBegin(new TList((byte) 12, size));
                    for (Device element : result) {
                        element.write(oprot);
                    }
                    oprot.writeListEnd();
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.name.equals("verifyConnectivity")) {
                List<Device> servInfo = null;

                iprot.readStructBegin();
                while (true) {
                    TField schemeField = iprot.readFieldBegin();
                    if (schemeField.type == 0) {
                        break;
                    }
                    // Each of the listHeader.size elements is read as a Device struct, in wire
                    // order. If field 1 is missing, verifyConnectivity receives null rather than
                    // an empty list.
                    if (schemeField.id == 1 && schemeField.type == 15) {
                        {
                            TList listHeader = iprot.readListBegin();
                            servInfo = new ArrayList<Device>(listHeader.size);
                            for (int i = 0; i < listHeader.size; ++i) {
                                Device element;
                                element = new Device();
                                element.read(iprot);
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
                ((DeviceStore) target).verifyConnectivity(servInfo);
                oprot.writeMessageBegin(new TMessage("verifyConnectivity", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.name.equals("getFilteredServices")) {
                // getFilteredServices decodes its Query in the same way as getKnownDevices, but it
                // returns Target entries.
                Query query = null;

                iprot.readStructBegin();
                while (true) {
                    TField schemeField = iprot.readFieldBegin();
                    if (schemeField.type == 0) {
                        break;
                    }
                    if (schemeField.id == 1 && schemeField.type == 12) {
                        query = new Query();
                        query.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();
                List<Target> result = ((DeviceStore) target).getFilteredServices(query);
                oprot.writeMessageBegin(new TMessage("getFilteredServices", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                if (result != null) {
                    oprot.writeFieldBegin(FieldDescriptors.LIST_ZERO);
                    int size = result.size();
                    oprot.writeListBegin(new TList((byte) 12, size));
                    for (Target element : result) {
                        element.write(oprot);
                    }
                    oprot.writeListEnd();
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.name.equals("getAllServices")) {
                // The wire name getAllServices maps to the handler method getServices, and its
                // result list holds ServiceExchangeResult structs.
                new VoidResult(2).read(iprot);
                iprot.readMessageEnd();
                List<ServiceExchangeResult> result = ((DeviceStore) target).getServices();
                oprot.writeMessageBegin(new TMessage("getAllServices", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                if (result != null) {
                    oprot.writeFieldBegin(FieldDescriptors.LIST_ZERO);
                    int size = result.size();
                    oprot.writeListBegin(new TList((byte) 12, size));
                    for (ServiceExchangeResult element : result) {
                        element.write(oprot);
                    }
                    oprot.writeListEnd();
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.name.equals("getServicesByDevice")) {
                // getServicesByDevice calls listTargets on the handler. The Device argument is
                // null when field 1 is absent.
                Device dev = null;

                iprot.readStructBegin();
                while (true) {
                    TField schemeField = iprot.readFieldBegin();
                    if (schemeField.type == 0) {
                        break;
                    }
                    if (schemeField.id == 1 && schemeField.type == 12) {
                        dev = new Device();
                        dev.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();
                List<Target> result = ((DeviceStore) target).listTargets(dev);
                oprot.writeMessageBegin(new TMessage("getServicesByDevice", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                if (result != null) {
                    oprot.writeFieldBegin(FieldDescriptors.LIST_ZERO);
                    int size = result.size();
                    oprot.writeListBegin(new TList((byte) 12, size));
                    for (Target element : result) {
                        element.write(oprot);
                    }
                    oprot.writeListEnd();
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.name.equals("getDevice")) {
                String deviceId = null;

                iprot.readStructBegin();
                while (true) {
                    TField schemeField = iprot.readFieldBegin();
                    if (schemeField.type == 0) {
                        break;
                    }
                    // Type 11 is a Thrift string. The device id is read only when field 1 has that
                    // type; otherwise the field is skipped and getDevice receives null.
                    if (schemeField.id == 1 && schemeField.type == 11) {
                        deviceId = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();
                Device result = ((DeviceStore) target).getDevice(deviceId);
                oprot.writeMessageBegin(new TMessage("getDevice", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                if (result != null) {
                    oprot.writeFieldBegin(FieldDescriptors.STRUCT_ZERO);
                    result.write(oprot);
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.name.equals("getDevicesAndAllExplorerRoutes")) {
                new VoidResult(2).read(iprot);
                iprot.readMessageEnd();
                List<Device> result = ((DeviceStore) target).getDevicesAndAllExplorerRoutes();
                oprot.writeMessageBegin(new TMessage("getDevicesAndAllExplorerRoutes", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                if (result != null) {
                    oprot.writeFieldBegin(FieldDescriptors.LIST_ZERO);
                    int size = result.size();
                    oprot.writeListBegin(new TList((byte) 12, size));
                    for (Device element : result) {
                        element.write(oprot);
                    }
                    oprot.writeListEnd();
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.name.equals("getConnectionInfo")) {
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
                // The key is passed to getConnectionInfo exactly as it was read, and it is null if
                // field 1 was missing or had the wrong type.
                Service result = ((DeviceStore) target).getConnectionInfo(key);
                oprot.writeMessageBegin(new TMessage("getConnectionInfo", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                if (result != null) {
                    // getConnectionInfo and getConnectionInfo2 write different field descriptors,
                    // FieldDescriptors.STRUCT_ZERO and FieldDescriptors.STRUCT_ZERO_B, for the same result type. Keep each descriptor paired
                    // with its own method.
                    oprot.writeFieldBegin(FieldDescriptors.STRUCT_ZERO);
                    result.write(oprot);
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.name.equals("getConnectionInfo2")) {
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
                // Request decoding is the same as for getConnectionInfo. Only the handler method
                // called and the descriptor used for the result field differ.
                Service result = ((DeviceStore) target).getConnectionInfo2(key);
                oprot.writeMessageBegin(new TMessage("getConnectionInfo2", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                if (result != null) {
                    oprot.writeFieldBegin(FieldDescriptors.STRUCT_ZERO_B);
                    result.write(oprot);
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.name.equals("clearDiscoveredCache")) {
                // clearDiscoveredCache reads its empty argument struct through a VoidResult built
                // with 1, while the other no-argument calls pass 2.
                new VoidResult(1).read(iprot);
                iprot.readMessageEnd();
                ((DeviceStore) target).clearDiscoveredCache();
                oprot.writeMessageBegin(new TMessage("clearDiscoveredCache", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.name.equals("getAvailableExplorers")) {
                new VoidResult(2).read(iprot);
                iprot.readMessageEnd();
                // A null list is left out of the reply. An empty list is still written, as a list
                // header of size 0 with no elements.
                List<String> result = ((DeviceStore) target).getAvailableExplorers();
                oprot.writeMessageBegin(new TMessage("getAvailableExplorers", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                if (result != null) {
                    oprot.writeFieldBegin(FieldDescriptors.LIST_ZERO);
                    int size = result.size();
                    // Element type 11 matches the strings written one by one with writeString.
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
            } else if (msg.name.equals("setDiscoverable")) {
                // setDiscoverable passes type, explorers and discoverable from SetDiscoverableArgs
                // and replies with an empty struct.
                SetDiscoverableArgs args = new SetDiscoverableArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                ((DeviceStore) target).setDiscoverable(args.type, args.explorers, args.discoverable);
                oprot.writeMessageBegin(new TMessage("setDiscoverable", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.name.equals("registerDataExporter")) {
                // registerDataExporter uses ServiceNamesArgs, the same argument struct as search,
                // but it writes its reply inline instead of through VoidResult.
                ServiceNamesArgs args = new ServiceNamesArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                ((DeviceStore) target).registerDataExporter(args.service, args.names);
                oprot.writeMessageBegin(new TMessage("registerDataExporter", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.name.equals("deregisterDataExporter")) {
                // deregisterDataExporter decodes field 1 as a Target, in the same way as
                // deregisterService.
                Target service = null;

                iprot.readStructBegin();
                while (true) {
                    TField schemeField = iprot.readFieldBegin();
                    if (schemeField.type == 0) {
                        break;
                    }
                    if (schemeField.id == 1 && schemeField.type == 12) {
                        service = new Target();
                        service.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    iprot.readFieldEnd();
                }
                iprot.readStructEnd();
                iprot.readMessageEnd();
                ((DeviceStore) target).deregisterDataExporter(service);
                oprot.writeMessageBegin(new TMessage("deregisterDataExporter", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.name.equals("whisperlinkConsumerInit")) {
                // The string in field 1 is passed to the handler exactly as read, and the reply
                // carries no value.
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
                ((DeviceStore) target).whisperlinkConsumerInit(whisperlinkToken);
                oprot.writeMessageBegin(new TMessage("whisperlinkConsumerInit", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            } else if (msg.name.equals("getAppId")) {
                // getAppId is the only call whose result is a bare string. It is written with
                // writeString under STRING_ZERO when non-null.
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
                String result = ((DeviceStore) target).getAppId(id);
                oprot.writeMessageBegin(new TMessage("getAppId", (byte) 2, new_seq_id));
                oprot.writeStructBegin(new TStruct(""));
                if (result != null) {
                    oprot.writeFieldBegin(FieldDescriptors.STRING_ZERO);
                    oprot.writeString(result);
                    oprot.writeFieldEnd();
                }
                oprot.writeFieldStop();
                oprot.writeStructEnd();
                oprot.writeMessageEnd();
            }

            else {
                // For an unknown name, the whole argument struct is skipped as type 12, so the
                // input reaches the message end. A message of type 3 (EXCEPTION) is then written,
                // with TApplicationException code 1 (UNKNOWN_METHOD). For example, a call named
                // ping gets "Invalid method name: 'ping'". No Java exception is raised on this
                // path, so process still flushes and returns true.
                TProtocolUtil.skip(iprot, (byte) 12);
                iprot.readMessageEnd();
                TApplicationException x = new TApplicationException(1, "Invalid method name: '" + msg.name + "'");
                oprot.writeMessageBegin(new TMessage(msg.name, (byte) 3, msg.seqid));
                x.write(oprot);
                oprot.writeMessageEnd();
            }
        } catch (TProtocolException iox) {
            // An TProtocolException raised while reading or writing is reported with code 7 and its message.
            // The input message is finished first.
            iprot.readMessageEnd();
            TApplicationException x = new TApplicationException(7, iox.getMessage());
            oprot.writeMessageBegin(new TMessage(msg.name, (byte) 3, msg.seqid));
            x.write(oprot);
            oprot.writeMessageEnd();
            // The error path flushes here because it returns before the shared flush below.
            oprot.getTransport().flush();
            return false;
        }
        // One flush after the branch sends the whole reply at once. Without it, a buffered
        // transport could hold the reply back from the client.
        oprot.getTransport().flush();
        return true;
    }

    @Override
    public final String toString() {
        // Only kind 6 changes the text: a target of "abc" prints as "<abc>". Any other kind,
        // including 4, falls back to Object.toString. A kind-6 stub whose target is not a String
        // throws ClassCastException here.
        switch (kind) {
            case 6:
                return "<" + (String) target + ">";
            default:
                return super.toString();
        }
    }

    /**
     * Builds the evaluator proxy role as kind 4; evaluate casts target back to ContainerInstance.
     */
    public ServiceStub(ContainerInstance evaluator) {
        // Passes the evaluator on as target, with kind set to 4.
        this(evaluator, 4);
    }

    /**
     * The index describes one segment, number 0, which starts at time 0 and covers the whole
     * period. getTimeUs ignores segmentNum and always returns 0.
     */
    @Override
    public final long getTimeUs(long segmentNum) {
        return 0L;
    }

    @Override
    public final long getDurationUs(long segmentNum, long periodDurationUs) {
        // The single segment lasts exactly as long as the period. For a period of 10000000 µs, the
        // duration is 10000000 µs for any segmentNum.
        return periodDurationUs;
    }

    @Override
    public final long getSegmentNum(long timeUs, long periodDurationUs) {
        // Every time maps to segment 0, which matches an index that holds one segment.
        return 0L;
    }

    /**
     * -9223372036854775807 is Long.MIN_VALUE + 1, the value ExoPlayer uses as C.TIME_UNSET.
     */
    @Override
    public final long getNextSegmentAvailableTimeUs(long periodDurationUs, long nowUnixTimeUs) {
        // no next segment time is known
        return -9223372036854775807L;
    }

    @Override
    public final RangedUri getSegmentUrl(long segmentNum) {
        // Every segment number gets the same RangedUri, which is target itself. A target of any
        // other type throws ClassCastException.
        return (RangedUri) target;
    }

    @Override
    public final long getFirstAvailableSegmentNum(long periodDurationUs, long nowUnixTimeUs) {
        return 0L;
    }

    /**
     * Reports that the index defines its segments explicitly, which is consistent with the fixed
     * count of 1 returned below.
     */
    @Override
    public final boolean isExplicit() {
        return true;
    }

    /**
     * Numbering starts at 0, so the one segment is number 0, and getFirstAvailableSegmentNum also
     * returns 0.
     */
    @Override
    public final long getFirstSegmentNum() {
        return 0L;
    }

    /**
     * The count is independent of the period length, so a period of 0 or of any other length still
     * has one segment.
     */
    @Override
    public final long getSegmentCount(long periodDurationUs) {
        // Returns 1 for any period duration, as getAvailableSegmentCount does for any duration and time.
        return 1L;
    }

    /**
     * Availability does not depend on wall-clock time: the one segment is reported as available
     * for any value of nowUnixTimeUs.
     */
    @Override
    public final long getAvailableSegmentCount(long periodDurationUs, long nowUnixTimeUs) {
        return 1L;
    }

}
