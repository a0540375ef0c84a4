package media;

/**
 * An ad break as MediaOptionsCreator reads it, one field per parcel id 2 to 8.
 */
public final class MediaOptions {
	public final long positionMs;
	public final String id;
	public final long durationMs;
	public final boolean watched;
	public final String[] clipIds;
	public final boolean embedded;
	public final boolean expanded;

	/**
	 * clipIds is kept as the same array, so a later change to it by the caller shows here.
	 */
	public MediaOptions(long positionMs, String id, long durationMs, boolean watched, String[] clipIds, boolean embedded, boolean expanded) {
		this.positionMs = positionMs;
		this.id = id;
		this.durationMs = durationMs;
		this.watched = watched;
		this.clipIds = clipIds;
		this.embedded = embedded;
		this.expanded = expanded;
	}
}
