package media;

import com.google.android.gms.common.api.Result;

import cast.MediaChannel;

/**
 * The remote media player: its commands run under lock, send through clientHolder (the channel's
 * sender) and are tracked by mediaChannel.
 */
public final class MediaHolder {
	public final Object lock = new Object();
	public final ClientHolder clientHolder = new ClientHolder(this);
	public final MediaChannel mediaChannel;

	public MediaHolder(MediaChannel mediaChannel) {
		this.mediaChannel = mediaChannel;
		// The channel sends through clientHolder from the moment the holder exists.
		mediaChannel.sender = clientHolder;
	}

	/**
	 * The result a media command completes with.
	 */
	public interface MediaResult extends Result {
	}
}
