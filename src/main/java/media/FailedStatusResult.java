/*
 * Wraps a Status as a media result, and getStatus returns that status unchanged.
 */
package media;

import com.google.android.gms.common.api.Status;

public final class FailedStatusResult implements MediaHolder.MediaResult {
	public final Status status;

	public FailedStatusResult(Status status) {
		this.status = status;
	}

	@Override
	public final Status getStatus() {
		return status;
	}

}
