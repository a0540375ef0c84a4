package app.transport;

import dispatch.Dispatcher;

import host.ShortUrlHost;

import option.OptionClickListener;

/**
 * The dispatcher callback that was merged into RecyclerUtils: it passes each event, an option's
 * click, to its listener. Its types (the dispatcher, the option listener, the short-URL host) are
 * not in the tree nor served, so it stays out of the build.
 */
public final class OptionEventCallback implements Dispatcher.Callback {
  /**
   * The event must be an OptionClickListener, or the cast throws.
   */
  @Override
  public void onEvent(Object o) {
    ((OptionClickListener) o).onClick();
  }

  /**
   * All arguments are ignored.
   */
  public OptionEventCallback(OptionClickListener.Item item, ShortUrlHost host, int n) {
  }
}
