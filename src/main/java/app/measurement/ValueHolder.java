package app.measurement;

/**
 * Holds one ReferenceValue, which is null until assigned.
 */
public final class ValueHolder {

    public ReferenceValue value;
}
