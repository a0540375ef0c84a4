// Stand-in for the tag runtime's cache object that UserAgentProvider makes (Tag Manager, not
// served); nothing here reads it, so it only keeps the kind it was made with.
package collection;

public final class Callback {
    public final int kind;

    public Callback(int kind) {
        this.kind = kind;
    }
}
