/*
 * Value pairing a nonzero status code with a wait time, in milliseconds, before the next request.
 * Equality checks the status through w0_2.a and the wait time exactly, and toString names the
 * status through RecyclerUtils.responseStatusName.
 */
package app.transport;

import androidx.fragment.app.w0_2;

public final class BackendResponse extends BackendResponseBase {

  public final long nextRequestWaitMillis;
  public final int status;

  public BackendResponse(int i, long j) {
    // Status 0 stands for a missing status, so it is rejected with NullPointerException before any
    // field is set.
    if (i != 0) {
      this.status = i;
      this.nextRequestWaitMillis = j;
    } else {
      throw new NullPointerException("Null status");
    }
  }

  @Override
  public final long getNextRequestWaitMillis() {
    return nextRequestWaitMillis;
  }

  @Override
  public final int getStatus() {
    return status;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BackendResponseBase) {
      BackendResponseBase that = (BackendResponseBase) o;
      return ((w0_2.a(status, that.getStatus())) && (nextRequestWaitMillis == that.getNextRequestWaitMillis()));
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // The long wait time is folded to an int by XOR of its high and low 32 bits.
    return 1000003 * (w0_2.b(status) ^ 0xF4243) ^ (int) (nextRequestWaitMillis >>> 32 ^ nextRequestWaitMillis);
  }

  @Override
  public final String toString() {
    return "BackendResponse{status=" + RecyclerUtils.responseStatusName(status) + ", nextRequestWaitMillis=" + nextRequestWaitMillis + "}";
  }
}
