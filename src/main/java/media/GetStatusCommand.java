/*
 * Asks the receiver for its current media status. execute takes a fresh request id from the media
 * channel, builds a GET_STATUS JSON message and sends it. It then registers the command's shared
 * result callback with the status tracker under the same id, so the matching reply completes the
 * command.
 */
package media;

import cast.CommandCallback;
import cast.CommandContext;
import cast.MediaChannel;
import com.google.android.gms.common.api.GoogleApiClient;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetStatusCommand extends MediaCommand {
	public final MediaHolder channel;

	@Override
	public final void execute(CommandContext commandContext) {
		MediaChannel mediaChannel = channel.mediaChannel;
		CommandCallback callback = getResultCallback();
		MediaChannel mediaChannel2 = mediaChannel;
		CommandCallback resultCallback = callback;

		JSONObject obj = new JSONObject();
		long nextVal = mediaChannel2.nextRequestId();
		try {
			obj.put("requestId", nextVal);
			obj.put("type", "GET_STATUS");
			MediaStatus mediaStatus = mediaChannel2.mediaStatus;
			// Before any status has been received, the request goes out without a mediaSessionId
			// key.
			if (mediaStatus != null) {
				String str = "mediaSessionId";
				long sessionId = mediaStatus.sessionId;
				obj.put(str, sessionId);
			}
		} catch (JSONException e) {
		}
		String str2 = obj.toString();
		mediaChannel2.sendMessage(nextVal, str2);
		mediaChannel2.getStatusTracker.trackRequest(nextVal, resultCallback);
	}

	public GetStatusCommand(MediaHolder mediaHolder, GoogleApiClient mediaApiClient) {
		super(mediaHolder, mediaApiClient);
		channel = mediaHolder;
	}
}
