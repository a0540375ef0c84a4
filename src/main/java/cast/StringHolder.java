package cast;

/**
 * The one string read by StringHolderCreator from field 2.
 */
public final class StringHolder {
    /**
     * Set once in the constructor; a null value is kept as given.
     */
    public final String value;

    public StringHolder(String value) {
        this.value = value;
    }
}
