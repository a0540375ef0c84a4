/*
 * Abstract value type exposing a response's status code and next-request wait.
 */
package app.transport;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class BackendResponseBase {

  public abstract long getNextRequestWaitMillis();

  public abstract int getStatus();
}
