/*
 * Holds a path and paints for drawing a fading shade of one base color. setBaseColor stores the
 * ColorHelper.withAlpha results for alphas 68, 20 and 0, and fills with the first of them. The
 * constructor starts from black. The static color and stop arrays are shared by every instance.
 */
package app.ui.paint;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import app.color.ColorHelper;

public final class GradientPainter {
    public final Path path = new Path();
    public final Paint clearPaint = new Paint();
    public final Paint fillPaint = new Paint();
    public final Paint edgePaint;
    public final Paint blurPaint;
    public int endAlpha;
    public int midAlpha;
    public int startAlpha;

    public static final int[] threeColors = new int[3];
    public static final float[] threeStops = new float[]{0.0F, 0.5F, 1.0F};
    public static final int[] fourColors = new int[4];
    /**
     * The first two stops are both 0, so the first two colors begin at the same position.
     */
    public static final float[] fourStops = new float[]{0.0F, 0.0F, 0.5F, 1.0F};

    public GradientPainter() {
        // This runs before edgePaint exists, which is fine because it touches only fillPaint.
        setBaseColor(Color.BLACK);
        clearPaint.setColor(Color.TRANSPARENT);
        edgePaint = new Paint(Paint.DITHER_FLAG);
        edgePaint.setStyle(Paint.Style.FILL);
        // The Paint copy constructor gives blurPaint edgePaint's dither flag and fill style.
        blurPaint = new Paint(edgePaint);
    }

    public final void setBaseColor(int baseColor) {
        this.startAlpha = ColorHelper.withAlpha(baseColor, 68);
        this.midAlpha = ColorHelper.withAlpha(baseColor, 20);
        this.endAlpha = ColorHelper.withAlpha(baseColor, 0);
        this.fillPaint.setColor(this.startAlpha);
    }
}
