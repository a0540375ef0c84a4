/*
 * Protocol that treats the wire as an HTTP-style header block rather than as typed Thrift values.
 * readString reads the start line through the subclass hook readStartLine, then copies bytes until
 * the CR LF CR LF that closes the block. It returns the whole text, terminators included, decoded
 * as UTF-8. writeString writes a string's UTF-8 bytes straight to the transport. Scalar and binary
 * reads and writes throw TProtocolException, and struct, list, map, set and message writes do
 * nothing. Most read-begin calls return null, while readStructBegin returns an empty TStruct, so
 * only string values move over the transport.
 */
package app.transport2;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TSet;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public abstract class HeaderProtocol
        extends TProtocol {
    /**
     * Scratch buffer shared by the read methods. Single header bytes go through index 0, and the
     * start-line readers pull eight bytes at once, so it must hold at least eight.
     */
    public final byte[] buffer = new byte[8];

    public HeaderProtocol(TTransport transport) {
        super(transport);
    }

    /**
     * Reads the start line into the stream and returns the readHeaderBlock state to resume from.
     * That state says how many bytes of the final CR LF CR LF have already been seen.
     */
    public abstract int readStartLine(ByteArrayOutputStream reader)
            throws TProtocolException, TTransportException;

    public final void writeI32(int i) throws TProtocolException {
        throw new TProtocolException(0, "Cannot write i32 to headers");
    }

    public final void writeI64(long l_2) throws TProtocolException {
        throw new TProtocolException(0, "Cannot write i64 to headers");
    }

    public final void writeByte(byte b) throws TProtocolException {
        throw new TProtocolException(0, "Cannot write byte to headers");
    }

    public final void writeDouble(double d) throws TProtocolException {
        throw new TProtocolException(0, "Cannot write double to headers");
    }

    public final void writeBinary(java.nio.ByteBuffer bin) throws TProtocolException {
        throw new TProtocolException(0, "Cannot write binary data to headers");
    }

    public final java.nio.ByteBuffer readBinary()
            throws TProtocolException {
        throw new TProtocolException(0, "Cannot read binary data from headers");
    }

    public final boolean readBool()
            throws TProtocolException {
        throw new TProtocolException(0, "Cannot read boolean from headers");
    }

    public final byte readByte()
            throws TProtocolException {
        throw new TProtocolException(0, "Cannot read byte from headers");
    }

    public final double readDouble()
            throws TProtocolException {
        // readI64 always throws, so this never returns 0.0 and fails with the i64 message instead.
        readI64();
        return 0.0D;
    }

    public final short readI16()
            throws TProtocolException {
        throw new TProtocolException(0, "Cannot read i16 from headers");
    }

    public final int readI32()
            throws TProtocolException {
        throw new TProtocolException(0, "Cannot read i32 from headers");
    }

    public final long readI64()
            throws TProtocolException {
        throw new TProtocolException(0, "Cannot read i64 from headers");
    }

    public final String readString()
            throws TException {
        try {
            ByteArrayOutputStream line = new ByteArrayOutputStream(200);
            // The start line and the header block go into one buffer, so the returned string
            // begins with the start line. The capacity of 200 is only a starting size, because the
            // stream grows as needed.
            readHeaderBlock(line, readStartLine(line));
            return line.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new TException("JVM does not support UTF-8");
        }
    }

    public final TStruct readStructBegin() {
        return new TStruct();
    }

    public final void writeBool(boolean flag) throws TProtocolException {
        throw new TProtocolException(0, "Cannot write boolean to headers");
    }

    public final void writeI16(short word) throws TProtocolException {
        throw new TProtocolException(0, "Cannot write i16 to headers");
    }

    public final void readListEnd() {
    }

    public final TMessage readMessageBegin() {
        return null;
    }

    public final void readStructEnd() {
    }

    public final void readMapEnd() {
    }

    public final TSet readSetBegin() {
        return null;
    }

    public final void readMessageEnd() {
    }

    public final TField readFieldBegin() {
        return null;
    }

    public final void readSetEnd() {
    }

    public final TMap readMapBegin() {
        return null;
    }

    public final void writeStructBegin(TStruct tStruct) {
    }

    public final void writeSetBegin(TSet tSet) {
    }

    public final void writeSetEnd() {
    }

    public final TList readListBegin() {
        return null;
    }

    public final void writeMessageEnd() {
    }

    public final void readFieldEnd() {
    }

    public final void writeFieldStop() {
    }

    public final void writeFieldEnd() {
    }

    public final void writeListBegin(TList tList) {
    }

    public final void writeMapBegin(TMap map) {
    }

    public final void writeStructEnd() {
    }

    public final void writeListEnd() {
    }

    public final void writeMapEnd() {
    }

    public final void writeMessageBegin(TMessage tMessage) {
    }

    public final void writeFieldBegin(TField tField) {
    }

    public final void writeString(String str) throws TException {
        try {
            // The limit counts UTF-16 chars, not encoded bytes, so an 8192-char string of
            // multibyte characters writes more than 8192 bytes.
            if (str.length() > 8192) {
                throw new TException("String write contains more than max chars. Size:" +
                        str.length() + ". Max:8192");
            }
            byte[] bytes = str.getBytes("UTF-8");
            trans_.write(bytes, 0, bytes.length);
            return;
        } catch (UnsupportedEncodingException unused) {
            throw new TException("JVM does not support UTF-8");
        }
    }

    // Copies bytes until the CR LF CR LF that ends the header block.
    public final void readHeaderBlock(ByteArrayOutputStream in, int state)
            throws TException {
        // At most 8192 bytes are read here, and a block that has not ended by then fails with
        // "Header data too long". The state tracks how far into CR LF CR LF the scan is: 0 means
        // nothing matched, 1 means after CR, 2 after CR LF, and 3 after CR LF CR.
        for (int i = 0; i < 8192; i++) {
            trans_.readAll(this.buffer, 0, 1);
            in.write(this.buffer, 0, 1);
            switch (state) {
                case 0:
                    if (this.buffer[0] == 13) {
                        state = 1;
                        break;
                    }
                    break;
                case 1:
                    if (this.buffer[0] == 10) {
                        state = 2;
                        break;
                    }
                    state = 0;
                    break;
                case 2:
                    if (this.buffer[0] == 13) {
                        state = 3;
                        break;
                    }
                    state = 0;
                    break;
                case 3:
                    if (this.buffer[0] != 10) {
                        state = 0;
                        break;
                    } else {
                        // For example, "Host: x" followed by CR LF CR LF: the first CR LF reaches
                        // state 2, the next CR gives 3, and the final LF returns. Nothing past the
                        // blank line is consumed.
                        return;
                    }
                default:
                    // Reached only when readStartLine hands in a state other than 0 to 3.
                    throw new TException("Unknown state reading header");
            }
        }

        throw new TProtocolException(0, "Header data too long.");
    }
}
