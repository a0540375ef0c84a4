package app.color;

/**
 * Colour helpers for the painters in app.ui.paint.
 */
public final class ColorHelper {
    /** The colour with its alpha channel replaced by the given alpha (0-255). */
    public static int withAlpha(int color, int alpha) {
        // 0xFF336699 with alpha 0x80 gives 0x80336699.
        return (color & 0x00FFFFFF) | (alpha << 24);
    }
}
