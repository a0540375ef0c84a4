/*
 * Gives the RPC client subclasses a generic call path. send writes a CALL message whose argument
 * struct is built from plain Java values, receive reads the reply and pulls out field 0, and get
 * joins the two into one round trip. Both use the sequence id inherited from TServiceClient: send
 * increments it and receive checks the reply against it, so on one client each send must be
 * followed by its receive. typeOf, writeValue and readValue map Java classes to Thrift types in
 * both directions.
 */
package device;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the Registrar and DeviceManager clients: writes a call in the form their processors
 * (ServiceStub, RpcDispatcher) read, and reads the reply. Arguments are fields 1, 2, ... in order,
 * each typed by its Java type; the result is field 0.
 */
public abstract class ThriftClient extends TServiceClient {

    protected ThriftClient(TProtocol iprot, TProtocol oprot) {
        super(iprot, oprot);
    }

    /** A null argument is left out, as the generated code leaves out an unset field. */
    protected final void send(String name, Object... args) throws TException {
        // The sequence id is incremented before use, and receive compares the reply's id with this
        // value.
        oprot_.writeMessageBegin(new TMessage(name, TMessageType.CALL, ++seqid_));
        oprot_.writeStructBegin(new TStruct(""));
        for (int i = 0; i < args.length; i++) {
            // A null still uses up its position: send("x", "a", null, 5) writes field 1 as STRING
            // and field 3 as I32, with no field 2.
            if (args[i] != null) {
                oprot_.writeFieldBegin(new TField("", typeOf(args[i]), (short) (i + 1)));
                writeValue(args[i]);
                oprot_.writeFieldEnd();
            }
        }
        oprot_.writeFieldStop();
        oprot_.writeStructEnd();
        oprot_.writeMessageEnd();
        // Flushing pushes the whole call to the transport before receive starts reading the reply.
        oprot_.getTransport().flush();
    }

    /**
     * Reads the reply to the last call. An error reply is thrown as the TApplicationException it
     * carries. type and element give the result's Thrift type and its struct or list element
     * class; a reply without a result (the handler returned null, or a void call) gives null.
     */
    protected final Object receive(String name, byte type, Class<?> element) throws TException {
        TMessage msg = iprot_.readMessageBegin();
        if (msg.type == TMessageType.EXCEPTION) {
            // The error struct is read and the message closed before throwing, so the stream is
            // left at the end of this reply.
            TApplicationException x = TApplicationException.read(iprot_);
            iprot_.readMessageEnd();
            throw x;
        }
        // A reply whose id differs from the last one sent is rejected as BAD_SEQUENCE_ID.
        if (msg.seqid != seqid_) {
            throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, name + " failed: out of sequence response");
        }
        Object result = null;
        iprot_.readStructBegin();
        while (true) {
            TField field = iprot_.readFieldBegin();
            if (field.type == TType.STOP) {
                break;
            }
            // Only field 0 with the expected type is taken; a field 0 of another type, or any
            // other field, is skipped and leaves the result null.
            if (field.id == 0 && field.type == type) {
                result = readValue(type, element);
            } else {
                TProtocolUtil.skip(iprot_, field.type);
            }
            iprot_.readFieldEnd();
        }
        iprot_.readStructEnd();
        iprot_.readMessageEnd();
        return result;
    }

    /**
     * One call and its reply, for the interface methods that declare no TException: a failed call
     * is thrown unchecked.
     */
    protected final Object get(String name, byte type, Class<?> element, Object... args) {
        try {
            send(name, args);
            return receive(name, type, element);
        } catch (TException e) {
            // The TException is kept as the cause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The checks run in order, and any object that is not a String, Boolean, Integer, Short or
     * List is declared STRUCT; writeValue follows the same mapping.
     */
    private static byte typeOf(Object value) {
        if (value instanceof String) {
            return TType.STRING;
        } else if (value instanceof Boolean) {
            return TType.BOOL;
        } else if (value instanceof Integer) {
            return TType.I32;
        } else if (value instanceof Short) {
            return TType.I16;
        } else if (value instanceof List) {
            return TType.LIST;
        }
        return TType.STRUCT;
    }

    private void writeValue(Object value) throws TException {
        if (value instanceof String) {
            oprot_.writeString((String) value);
        } else if (value instanceof Boolean) {
            oprot_.writeBool((Boolean) value);
        } else if (value instanceof Integer) {
            oprot_.writeI32((Integer) value);
        } else if (value instanceof Short) {
            oprot_.writeI16((Short) value);
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            // The header describes every element by the first element's type; an empty list is
            // declared STRUCT with size 0.
            byte elementType = list.isEmpty() ? TType.STRUCT : typeOf(list.get(0));
            oprot_.writeListBegin(new TList(elementType, list.size()));
            for (Object element : list) {
                // Each element goes through writeValue again, so lists of strings or of structs
                // are written element by element.
                writeValue(element);
            }
            oprot_.writeListEnd();
        } else if (value instanceof Target) {
            ((Target) value).write(oprot_);
        } else if (value instanceof Device) {
            ((Device) value).write(oprot_);
        } else if (value instanceof Connection) {
            ((Connection) value).write(oprot_);
        } else if (value instanceof Query) {
            ((Query) value).write(oprot_);
        } else {
            ((ServiceExchangeResult) value).write(oprot_);
        }
    }

    /**
     * type picks strings and lists; any other type is read as a struct chosen by element, and a
     * class outside the listed ones falls through to the inline UserInfo reader at the end.
     */
    private Object readValue(byte type, Class<?> element) throws TException {
        if (type == TType.STRING) {
            return iprot_.readString();
        } else if (type == TType.LIST) {
            TList header = iprot_.readListBegin();
            List<Object> list = new ArrayList<Object>(header.size);
            for (int i = 0; i < header.size; i++) {
                // List elements are strings when element is String.class, and otherwise structs of
                // the element class, read by recursion with type STRUCT.
                list.add(element == String.class ? iprot_.readString() : readValue(TType.STRUCT, element));
            }
            iprot_.readListEnd();
            return list;
        } else if (element == Target.class) {
            Target target = new Target();
            target.read(iprot_);
            return target;
        } else if (element == Device.class) {
            Device device = new Device();
            device.read(iprot_);
            return device;
        } else if (element == Connection.class) {
            Connection connection = new Connection();
            connection.read(iprot_);
            return connection;
        } else if (element == Service.class) {
            Service service = new Service();
            service.read(iprot_);
            return service;
        } else if (element == ServiceExchangeResult.class) {
            ServiceExchangeResult services = new ServiceExchangeResult();
            services.read(iprot_);
            return services;
        }
        // UserInfo is written inline by RpcDispatcher: fields 1, 2 and 3 are strings.
        UserInfo user = new UserInfo();
        iprot_.readStructBegin();
        while (true) {
            TField field = iprot_.readFieldBegin();
            if (field.type == TType.STOP) {
                break;
            }
            // A non-string field is skipped whatever its id; of the string fields, only ids 1 to 3
            // are kept.
            if (field.type != TType.STRING) {
                TProtocolUtil.skip(iprot_, field.type);
            } else if (field.id == 1) {
                user.id = iprot_.readString();
            } else if (field.id == 2) {
                user.name = iprot_.readString();
            } else if (field.id == 3) {
                user.extra = iprot_.readString();
            } else {
                TProtocolUtil.skip(iprot_, field.type);
            }
            iprot_.readFieldEnd();
        }
        iprot_.readStructEnd();
        return user;
    }
}
