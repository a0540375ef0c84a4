package app.util;

import androidx.recyclerview.widget.RecyclerView;

import app.net.EdgeSpacingDecoration;

/**
 * The two helpers of the outlined app.transport.RecyclerUtils that the screens call: item spacing
 * for a recycler and a three-part string.
 */
public final class RecyclerUtils {
  /**
   * A null str fails in the StringBuilder constructor, while a null str2 or str3 is appended as
   * "null".
   */
  public static StringBuilder concat3(final String str, final String str2, final String str3) {
    return new StringBuilder(str).append(str2).append(str3);
  }

  public static void setScrollOffset(int i0, int i1, RecyclerView recyclerView) {
    // Each call adds one more decoration, with i0 and i1 passed on in that order.
    recyclerView.addItemDecoration(new EdgeSpacingDecoration(i0, i1));
  }
}
