package media;

import com.google.android.gms.common.api.Status;

import cast.CommandCallback;
import cast.RequestPayload;

/**
 * Completes a media command with the status its request ended with; a request replaced by a newer
 * one of the same kind ends with 2103 (replaced).
 */
public final class PendingResultCallback implements CommandCallback {
	public final MediaCommand command;

	public PendingResultCallback(MediaCommand command) {
		this.command = command;
	}

	@Override
	public final void onReplaced(long requestId) {
		// The replaced command gets a result too, rather than none.
		command.setResult(new StatusResult(new Status(2103)));
	}

	@Override
	public final void onComplete(int status, long requestId, RequestPayload payload) {
		// The request's status is passed on unchanged as the Status code.
		command.setResult(new StatusResult(new Status(status)));
	}
}
