package launch;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Helpers to look at a screen: its visible text, a PNG of its window, and the views on it. */
public final class Screens {
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private Screens() { }

    /** Text of every TextView (buttons, tabs, list rows...) that is on screen, in drawing order. */
    public static List<String> visibleText(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Scratch rect that getGlobalVisibleRect fills; only its boolean result is used.
        Rect r = new Rect();
        if (!v.isShown() || !v.getGlobalVisibleRect(r)) return;  // hidden, or scrolled/paged off screen
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Blank and whitespace-only texts are skipped, and kept texts are trimmed, so "  OK "
            // is added as "OK".
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Depth first: a group's own text comes before its children's, and children follow in
            // index order.
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** The first view on screen with the given id, or null. */
    public static View findShownById(View v, int id) {
        // Only visibility is checked here, not the on-screen rect, so a shown view scrolled out of
        // view still matches.
        if (!v.isShown()) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findShownById(g.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first TextView on screen whose text is the given text (trimmed, case ignored), or null. */
    public static View findShownByText(View v, String text) {
        Rect r = new Rect();
        if (!v.isShown() || !v.getGlobalVisibleRect(r)) return null;
        // The view's text is trimmed but the argument is compared as given, so " OK" never
        // matches.
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(text)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findShownByText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Draws the activity's window, and a dialog and popup windows shown over it (each placed as its
     * gravity and offset place it), into a bitmap and writes it as PNG.
     */
    public static void savePng(Activity activity, Dialog dialog, List<View> popups, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The decor view is 0×0 before its first layout, and createBitmap throws on a zero size,
        // so the display size is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        int height = root.getHeight() > 0 ? root.getHeight() : activity.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // Drawn after the activity so the dialog lands on top, at the canvas origin with no
        // offset.
        if (dialog != null) dialog.getWindow().getDecorView().draw(canvas);
        for (View popup : popups) {
            // Each popup must carry WindowManager.LayoutParams, or this cast throws.
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) popup.getLayoutParams();
            Rect place = new Rect();
            // Places the popup's size in the full bitmap by its gravity and x/y offsets; for
            // example, TOP|LEFT with x=10, y=20 gives place.left=10, place.top=20.
            Gravity.apply(params.gravity, popup.getWidth(), popup.getHeight(), new Rect(0, 0, width, height), params.x, params.y, place);
            // Save and restore so one popup's translation does not shift the next.
            canvas.save();
            canvas.translate(place.left, place.top);
            popup.draw(canvas);
            canvas.restore();
        }
        // The file must have a parent folder; missing folders are created.
        file.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
