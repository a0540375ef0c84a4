package app.protocol;

import java.io.ByteArrayOutputStream;

/**
 * A ByteArrayOutputStream with an initial capacity of 16 that hands out its internal array and
 * count without copying. The array may be longer than count.
 */
public final class ExposedByteArrayOutputStream extends ByteArrayOutputStream {

    public ExposedByteArrayOutputStream() {
        super(16);
    }

    public final byte[] getBuffer() {
        return this.buf;
    }

    public final int getCount() {
        return this.count;
    }

}
