/*
 * Base for media commands. doExecute holds the channel lock while it lends the command's client to
 * the shared ClientHolder, runs the subclass's execute and then clears the client again. Any
 * message sent inside execute therefore goes through this command's client, and two commands on
 * the same channel do not run at once. Failures become a StatusResult with status code 2100.
 */
package media;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import cast.CommandCallback;
import cast.CommandContext;
import cast.BaseApiCall;

import java.lang.ref.WeakReference;

public abstract class MediaCommand extends BaseApiCall {
	/**
	 * Created lazily by getResultCallback, so repeated calls within one command return the same
	 * callback.
	 */
	public PendingResultCallback pendingResult;
	public final MediaHolder channel;
	/**
	 * Held weakly so a queued command does not keep the client alive; doExecute fails the command
	 * once it is cleared.
	 */
	public final WeakReference clientRef;

	@Override
	public final void doExecute(Api.AnyClient api) {
		CommandContext commandContext = (CommandContext) api;
		synchronized (channel.lock) {
			GoogleApiClient mediaApiClient = (GoogleApiClient) clientRef.get();
			// the client this command was created for is gone, so the command fails
			if (mediaApiClient == null) {
				Status status = new Status(2100, null);
				StatusResult statusResult = new StatusResult(status);
				setResult(statusResult);
				return;
			}
			ClientHolder clientHolder = channel.clientHolder;
			clientHolder.client = mediaApiClient;
			try {
				execute(commandContext);
			} catch (IllegalArgumentException illegalArgumentException) {
				throw illegalArgumentException;
			} catch (Throwable unused) {
				Status status2 = new Status(2100, null);
				Status status3 = status2;
				StatusResult statusResult2 = new StatusResult(status3);
				setResult(statusResult2);
			}
			ClientHolder clientHolder2 = channel.clientHolder;
			clientHolder2.client = null;
			return;
		}
	}

	public MediaCommand(MediaHolder mediaHolder, GoogleApiClient mediaApiClient) {
		super(mediaApiClient);
		channel = mediaHolder;
		clientRef = new WeakReference(mediaApiClient);
	}

	@Override
	public final Result createFailedResult(Status status) {
		StatusResult statusResult = new StatusResult(status);
		return statusResult;
	}

	public abstract void execute(CommandContext commandContext);

	public final CommandCallback getResultCallback() {
		if (pendingResult == null) {
			pendingResult = new PendingResultCallback(this);
		}
		return pendingResult;
	}
}
