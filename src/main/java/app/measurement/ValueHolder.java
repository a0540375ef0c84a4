package app.measurement;

/**
 * Holds one ValueRef, which is null until assigned.
 */
public final class ValueHolder {

    public ValueRef value;
}
