package media;

/**
 * Two strings read by StringPairCreator from fields 1 and 2.
 */
public final class StringPair {
	public final String first;
	public final String second;

	/**
	 * Both strings are stored as passed, null included.
	 */
	public StringPair(String first, String second) {
		this.first = first;

		this.second = second;
	}
}
