/*
 * Finds an image's EXIF orientation or image type by trying each header parser in list order on
 * the same stream. Orientation returns the first result other than -1, and type returns the first
 * result other than UNKNOWN. A null stream or an empty list gives those defaults. Streams that
 * cannot mark are wrapped in a RecyclableBufferedInputStream backed by the array pool. The stream
 * is marked once and reset after every parser, so each parser reads from the start.
 */
package com.bumptech.glide.load;

import j3.ArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import p3.RecyclableBufferedInputStream;

public final class ImageHeaderParserUtils {
    public static int getOrientation(List<com.bumptech.glide.load.ImageHeaderParser> list, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // 5 MB mark limit so the stream can be reset after each parser
        inputStream.mark(5242880);
        // Parsers are tried in list order, so an earlier parser wins whenever several could
        // answer.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            com.bumptech.glide.load.ImageHeaderParser imageHeaderParser = list.get(i);
            try {
                int orientation = imageHeaderParser.getOrientation(inputStream, arrayPool);
                if (orientation != -1) {
                    return orientation;
                }
            } finally {
                // Because the reset is in finally, the stream is rewound even when a parser
                // throws, but the exception still propagates to the caller.
                inputStream.reset();
            }
        }
        return -1;
    }

    public static ImageHeaderParser.ImageType getImageType(List<com.bumptech.glide.load.ImageHeaderParser> list, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // Uses the same 5 MB mark limit as getOrientation, for the same reason.
        inputStream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            com.bumptech.glide.load.ImageHeaderParser imageHeaderParser = list.get(i);
            try {
                ImageHeaderParser.ImageType type = imageHeaderParser.getType(inputStream);
                if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                inputStream.reset();
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
