package media;

import cast.ResultHolder;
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

}
