package media;

/**
 * The receiver's media status as its last MEDIA_STATUS message gave it.
 */
public final class MediaStatus {
	public final long sessionId;

	/**
	 * Set once; a newer status needs a new object.
	 */
	public MediaStatus(long sessionId) {
		this.sessionId = sessionId;
	}
}
