package labels;

import com.google.android.exoplayer2.Format;

import java.util.Locale;

/**
 * Parts of a track's label in the quality popup.
 */
public final class TrackLabels {
    private TrackLabels() {
    }

    public static String bitrateLabel(Format format) {
        // Locale.US keeps a decimal point on every device: a bitrate of 2500000 gives "2.50Mbit".
        return format.bitrate == Format.NO_VALUE ? "" : String.format(Locale.US, "%.2fMbit", format.bitrate / 1000000f);
    }

    public static String codecLabel(Format format) {
        return format.codecs == null ? "" : format.codecs;
    }

    /** Joins two parts with ", ", leaving out an empty one. */
    public static String join(String first, String second) {
        // Two empty parts give "".
        if (first.length() == 0) return second;
        if (second.length() == 0) return first;
        return first + ", " + second;
    }
}
