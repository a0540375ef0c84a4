package media;

import cast.MediaChannel;
import cast.ResultHolder;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Holds the client only while a command runs; MediaCommand sets it and clears it afterwards.
 */
public final class ClientHolder implements ResultHolder {
	public GoogleApiClient client;
	public final MediaHolder channel;
	public long lastRequestId = 0L;

	public ClientHolder(MediaHolder mediaHolder) {
		channel = mediaHolder;
	}

	@Override
	public final long nextRequestId() {
		return ++lastRequestId;
	}

	/**
	 * Sends on the media namespace through the client of the command that runs; a failed send
	 * completes the request with its status.
	 */
	@Override
	public final void sendMessage(String message, long requestId) {
		Cast.CastApi.sendMessage(client, MediaChannel.NAMESPACE, message)
				.setResultCallback(new RequestResultCallback(this, requestId));
	}
}
