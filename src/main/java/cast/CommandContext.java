package cast;

import com.google.android.gms.common.api.Api;

/**
 * The Cast client that a Cast API call (a media command) runs on.
 */
public final class CommandContext implements Api.AnyClient {
}
