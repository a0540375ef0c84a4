/*
 * Turns raw bytes into a DecodedMessage, or throws DecodeException.
 */
package app.measurement;

public interface BytesDecoder {
    DecodedMessage decode(byte[] bArr) throws DecodeException;
}
