package app.transport2;

import androidx.activity.result.c_2;

/**
 * Forwards j, l and m to the wrapped channel; subclasses supply the rest.
 */
public class WrappingTransport
        extends c_2 {
    public final c_2 delegate;

    public WrappingTransport(c_2 delegate) {
        this.delegate = delegate;
    }

    public final void j() {
        delegate.j();
    }

    public final void l() {
        delegate.l();
    }

    public final void m() {
        delegate.m();
    }
}
