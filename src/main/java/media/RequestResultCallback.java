/*
 * Completes a request early when sending its message fails. On a non-success status it passes the
 * status code and request id, with no data, to each tracker of the media channel. A successful
 * send does nothing here and leaves completion to the reply.
 */
package media;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import cast.RequestTracker;

import java.util.List;

public final class RequestResultCallback implements ResultCallback {
	public final ClientHolder holder;
	public final long requestId;


	@Override
	public final void onResult(Result result) {
		Status status = (Status) result;
		if (!status.isSuccess()) {
			List<RequestTracker> trackers = (List<RequestTracker>) holder.channel.mediaChannel.trackers;
			for (RequestTracker tracker : trackers) {
				tracker.completeRequest(status.getStatusCode(), requestId, null);
			}
		}
	}



	public RequestResultCallback(ClientHolder clientHolder, long j) {

		holder = clientHolder;
		requestId = j;
	}
}
