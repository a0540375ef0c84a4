/*
 * Sends a STOP request for the current media session. execute builds JSON with a fresh request id,
 * the channel's session id and any custom data, and sends it. It then registers the command's
 * result callback with the stop tracker under that id, so the reply completes the command.
 */
package media;

import cast.CommandCallback;
import cast.CommandContext;
import cast.MediaChannel;
import com.google.android.gms.common.api.GoogleApiClient;
import org.json.JSONException;
import org.json.JSONObject;

public final class StopMediaCommand extends MediaCommand {
	public final MediaHolder channel;
	public final JSONObject customData;

	@Override
	public final void execute(CommandContext commandContext) {
		MediaChannel mediaChannel = channel.mediaChannel;
		CommandCallback callback = getResultCallback();
		MediaChannel mediaChannel2 = mediaChannel;
		CommandCallback resultCallback = callback;

		JSONObject obj = new JSONObject();
		// A single id serves both the message and the tracker entry, so the reply can be matched.
		long nextVal = mediaChannel2.nextRequestId();
		try {
			obj.put("requestId", nextVal);
			obj.put("type", "STOP");
			String str = "mediaSessionId";
			long mediaSessionId = mediaChannel2.getMediaSessionId();
			obj.put(str, mediaSessionId);
			if (this.customData != null) {
				JSONObject customData = this.customData;
				obj.put("customData", customData);
			}
			String str2 = obj.toString();
			mediaChannel2.sendMessage(nextVal, str2);
			mediaChannel2.stopTracker.trackRequest(nextVal, resultCallback);
		} catch (JSONException ignored) {
			MediaChannel mediaChannel3 = mediaChannel2;
			String str2 = obj.toString();
			mediaChannel3.sendMessage(nextVal, str2);
			mediaChannel2.stopTracker.trackRequest(nextVal, resultCallback);
		}
	}

	public StopMediaCommand(MediaHolder mediaHolder, GoogleApiClient mediaApiClient) {
		super(mediaHolder, mediaApiClient);
		channel = mediaHolder;
		customData = null;
	}
}
