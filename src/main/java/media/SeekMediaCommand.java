/*
 * Sends a SEEK request. execute builds JSON with a fresh request id, the current session id, the
 * target position in seconds, an optional resume state and optional custom data, then sends it. It
 * records the target position on the channel and tracks the reply through a SeekReplyCallback that
 * wraps the command's result callback. Both constructors leave customData null.
 */
package media;

import cast.CommandCallback;
import cast.CommandContext;
import cast.SeekReplyCallback;
import cast.MediaChannel;
import cast.Utils;
import com.google.android.gms.common.api.GoogleApiClient;
import org.json.JSONException;
import org.json.JSONObject;

public final class SeekMediaCommand extends MediaCommand {
	public final MediaHolder channel;
	public final long position;
	public final int resumeState;
	public final JSONObject customData;

	@Override
	public final void execute(CommandContext commandContext) {
		MediaChannel mediaChannel = channel.mediaChannel;
		CommandCallback callback = getResultCallback();
		// Copying the fields into locals gives the message, the stored position and the callback
		// one set of values.
		long position = this.position;
		int resumeState = this.resumeState;
		JSONObject customData = this.customData;
		MediaChannel mediaChannel2 = mediaChannel;
		CommandCallback resultCallback = callback;

		JSONObject obj = new JSONObject();
		long nextVal = mediaChannel2.nextRequestId();
		try {
			obj.put("requestId", nextVal);
			obj.put("type", "SEEK");
			String str = "mediaSessionId";
			long mediaSessionId = mediaChannel2.getMediaSessionId();
			obj.put(str, mediaSessionId);
			String str2 = "currentTime";
			// currentTime is sent as a double, converted from the stored position by
			// Utils.toSeconds.
			double seconds = Utils.toSeconds(position);
			obj.put(str2, seconds);
			int i = resumeState;
			// 1 resumes playback after the seek, 2 pauses it; anything else keeps the current state
			if (i == 1) {
				String str3 = "resumeState";
				String str4 = "PLAYBACK_START";
				obj.put(str3, str4);
			} else if (i == 2) {
				String str5 = "resumeState";
				String str6 = "PLAYBACK_PAUSE";
				obj.put(str5, str6);
			}
			if (customData != null) {
				JSONObject customData2 = customData;
				obj.put("customData", customData2);
			}
			String str7 = obj.toString();
			mediaChannel2.sendMessage(nextVal, str7);
			// The target position is stored before tracking, so the seek reply callback can use
			// it when the reply arrives.
			mediaChannel2.pendingSeekPosition = position;
			SeekReplyCallback seekCallback = new SeekReplyCallback(mediaChannel2, resultCallback);
			mediaChannel2.seekTracker.trackRequest(nextVal, seekCallback);
		} catch (JSONException ignored) {
			MediaChannel mediaChannel3 = mediaChannel2;
			String str7 = obj.toString();
			mediaChannel3.sendMessage(nextVal, str7);
			mediaChannel2.pendingSeekPosition = position;
			MediaChannel mediaChannel4 = mediaChannel2;
			SeekReplyCallback seekCallback = new SeekReplyCallback(mediaChannel2, resultCallback);
			mediaChannel4.seekTracker.trackRequest(nextVal, seekCallback);
		}
	}

	public SeekMediaCommand(MediaHolder mediaHolder, GoogleApiClient mediaApiClient, long j) {
		super(mediaHolder, mediaApiClient);
		channel = mediaHolder;
		position = j;
		// A resumeState of 0 matches neither branch in execute, so the message carries no
		// resumeState key.
		resumeState = 0;
		customData = null;
	}

	/**
	 * The same seek with a resume state: 1 resumes playback after it, 2 pauses it.
	 */
	public SeekMediaCommand(MediaHolder mediaHolder, GoogleApiClient mediaApiClient, long j, int resumeState) {
		super(mediaHolder, mediaApiClient);
		channel = mediaHolder;
		position = j;
		this.resumeState = resumeState;
		customData = null;
	}
}
