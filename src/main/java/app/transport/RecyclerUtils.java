/*
 * Static helpers that convert between int codes and names or View states, plus small helpers for
 * StringBuilder creation, argument checks, posting service errors, closing Thrift structs and
 * listing exception handlers. Most codes start at 1. Some lookups throw NullPointerException
 * through throw null on unknown codes; others return the string "null". toVisibilityCode,
 * getVisibilityState, applyVisibility and visibilityName share one code set: 1 removed, 2 visible,
 * 3 gone, 4 invisible.
 */
package app.transport;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.connectsdk.core.Util;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;

import kotlinx.coroutines.CoroutineExceptionHandler;

import org.apache.thrift.TException;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;
import java.util.stream.IntStream;

import kotlinx.coroutines.android.AndroidExceptionPreHandler;

import org.apache.thrift.protocol.TProtocol;

public final class RecyclerUtils {
  /**
   * Maps an Android View visibility constant to the code that applyVisibility takes; View.GONE
   * gives 3. Code 1 (removed) is never produced here, and any other input throws
   * IllegalArgumentException.
   */
  public static int toVisibilityCode(int n) {
    int ret;
    switch (n) {
      case View.VISIBLE:
        ret = 2;
        break;
      case View.INVISIBLE:
        ret = 4;
        break;
      case View.GONE:
        ret = 3;
        break;
      default:
        throw new IllegalArgumentException("Unknown visibility " + n);
    }
    return ret;
  }

  /**
   * StringBuilder appends a null str as the text "null".
   */
  public static StringBuilder newStringBuilder(final String str) {
    return new StringBuilder().append(str);
  }

  public static StringBuilder buildString(final int n, final String str) {
    // n is the initial capacity; a negative n throws NegativeArraySizeException.
    return new StringBuilder(n).append(str);
  }

  /**
   * Treats 0 as a missing value: a zero n throws NullPointerException naming str, and any other
   * value passes.
   */
  public static void checkArgument(int n, String str) {
    if (n == 0) {
      throw new NullPointerException("Argument '" + str + "' cannot be null");
    }
  }

  public static void postServiceError(int n, String message, Object o, ResponseListener listener) {
    // Wraps the code, message and payload in a ServiceCommandError and hands it to Util.postError
    // for the listener.
    Util.postError(listener, new ServiceCommandError(n, message, o));
  }

  public static final void applyVisibility(int n, View view) {
    // n must be a code from 1 to 4. Zero throws NullPointerException, and values above 4 miss
    // every case and leave the view unchanged.
    if (n == 0) throw null;
    switch (n - 1) {
      case 0:
        // The cast assumes the parent is a ViewGroup; a view with no parent is left as it is.
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
          // Level 2 is Log.VERBOSE, so these messages are built only when verbose FragmentManager
          // logging is on.
          if (FragmentManager.isLoggingEnabled(2)) {
            Log.v("FragmentManager", "SpecialEffectsController: Removing view " + view + " from container " + viewGroup);
          }
          viewGroup.removeView(view);
        }
        break;
      case 1:
        if (FragmentManager.isLoggingEnabled(2)) {
          Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to VISIBLE");
        }
        view.setVisibility(View.VISIBLE);
        break;
      case 2:
        if (FragmentManager.isLoggingEnabled(2)) {
          Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to GONE");
        }
        view.setVisibility(View.GONE);
        break;
      case 3:
        if (FragmentManager.isLoggingEnabled(2)) {
          Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to INVISIBLE");
        }
        view.setVisibility(View.INVISIBLE);
        break;
    }
  }

  public static int getVisibilityState(View view) {
    // A VISIBLE view that is fully transparent is reported as 4, the same as INVISIBLE. For
    // example, alpha 0 with VISIBLE gives 4, while alpha 0.5 with GONE gives 3.
    if (view.getAlpha() == 0.0F && view.getVisibility() == View.VISIBLE) {
      return 4;
    }
    return toVisibilityCode(view.getVisibility());
  }

  /**
   * Codes 2 to 12 map to n minus 2, so 2 gives 0 and 12 gives 10. Code 1 gives 65535, and any
   * other value throws NullPointerException.
   */
  public static int toZeroBasedIndex(int n) {
    int ret;
    switch (n) {
      case 1:
        ret = 65535;
        break;
      case 2:
        ret = 0;
        break;
      case 3:
        ret = 1;
        break;
      case 4:
        ret = 2;
        break;
      case 5:
        ret = 3;
        break;
      case 6:
        ret = 4;
        break;
      case 7:
        ret = 5;
        break;
      case 8:
        ret = 6;
        break;
      case 9:
        ret = 7;
        break;
      case 10:
        ret = 8;
        break;
      case 11:
        ret = 9;
        break;
      case 12:
        ret = 10;
        break;
      default:
        throw null;
    }
      return ret;
  }

  /**
   * Uses the same table as toZeroBasedIndex: n minus 2 for 2 to 12, 65535 for 1, and
   * NullPointerException otherwise.
   */
  public static int toCodeIndex(int n) {
    int ret;
    switch (n) {
      case 1:
        ret = 65535;
        break;
      case 2:
        ret = 0;
        break;
      case 3:
        ret = 1;
        break;
      case 4:
        ret = 2;
        break;
      case 5:
        ret = 3;
        break;
      case 6:
        ret = 4;
        break;
      case 7:
        ret = 5;
        break;
      case 8:
        ret = 6;
        break;
      case 9:
        ret = 7;
        break;
      case 10:
        ret = 8;
        break;
      case 11:
        ret = 9;
        break;
      case 12:
        ret = 10;
        break;
      default:
        throw null;
    }
      return ret;
  }

  /**
   * Lowercase names for codes 1 to 3, in the same order as resultStatusName; other codes throw
   * NullPointerException.
   */
  public static String resultName(int n) {
    String ret;
    switch (n) {
      case 1:
        ret = "success";
        break;
      case 2:
        ret = "cancel";
        break;
      case 3:
        ret = "error";
        break;
      default:
        throw null;
    }
    return ret;
  }

  /**
   * Returns an iterator over a one-item list holding a new AndroidExceptionPreHandler. Any
   * Throwable raised while building it is rethrown as ServiceConfigurationError with the same
   * message.
   */
  public static Iterator getExceptionHandlers() {
    try {
      return (Arrays.asList(new CoroutineExceptionHandler[] {
              new AndroidExceptionPreHandler()
      })).iterator();
    } catch (Throwable thr) {
      throw new ServiceConfigurationError(thr.getMessage(), thr);
    }
  }

  /**
   * Writes the struct trailer in the order Thrift needs: end the open field, write the stop marker
   * that ends the field list, then end the struct. It assumes a field is still open.
   */
  public static void closeWriter(TProtocol tProtocol) throws TException {
    tProtocol.writeFieldEnd();
    tProtocol.writeFieldStop();
    tProtocol.writeStructEnd();
  }

  /**
   * Names codes 1 and 2; any other code throws NullPointerException.
   */
  public static String hashAlgorithmName(int n) {
    String ret;
    switch (n) {
      case 1:
        ret = "SHA1";
        break;
      case 2:
        ret = "GAID";
        break;
      default:
        throw null;
    }
    return ret;
  }

  /**
   * Inverse of parseResultCode, so codes round-trip through their names; unknown codes throw
   * NullPointerException.
   */
  public static String resultStatusName(int n) {
    String ret;
    switch (n) {
      case 1:
        ret = "SUCCESS";
        break;
      case 2:
        ret = "CANCEL";
        break;
      case 3:
        ret = "ERROR";
        break;
      default:
        throw null;
    }
    return ret;
  }

  /**
   * Used by BackendResponse.toString. Unknown codes give the string "null" instead of throwing.
   */
  public static String responseStatusName(int n) {
    String ret;
    switch (n) {
      case 1:
        ret = "OK";
        break;
      case 2:
        ret = "TRANSIENT_ERROR";
        break;
      case 3:
        ret = "FATAL_ERROR";
        break;
      default:
        ret = "null";
        break;
    }
    return ret;
  }

  /**
   * Case-sensitive exact match: "ERROR" gives 3, while "error" throws IllegalArgumentException.
   */
  public static int parseResultCode(String str) {
    if (str == null) throw new NullPointerException("Name is null");
    switch (str) {
      case "CANCEL":
        return 2;
      case "ERROR":
        return 3;
      case "SUCCESS":
        return 1;
      default:
        throw new IllegalArgumentException("No enum constant com.facebook.login.LoginClient.Result.Code.".concat(str));
    }
  }

  /**
   * Names the shared visibility codes; unknown codes give "null".
   */
  public static String visibilityName(int n) {
    String ret;
    switch (n) {
      case 1:
        ret = "REMOVED";
        break;
      case 2:
        ret = "VISIBLE";
        break;
      case 3:
        ret = "GONE";
        break;
      case 4:
        ret = "INVISIBLE";
        break;
      default:
        ret = "null";
        break;
    }
    return ret;
  }

  /**
   * Names codes 1 to 3; unknown codes give "null" instead of throwing.
   */
  public static String commandName(int n) {
    String ret;
    switch (n) {
      case 1:
        ret = "INITIALIZE";
        break;
      case 2:
        ret = "SWITCH_TO_SOURCE_SERVICE";
        break;
      case 3:
        ret = "DECODE_DATA";
        break;
      default:
        ret = "null";
        break;
    }
    return ret;
  }

  /**
   * Names codes 1 to 5; unknown codes give "null".
   */
  public static String operationName(int n) {
    String ret;
    switch (n) {
      case 1:
        ret = "Remove";
        break;
      case 2:
        ret = "Update";
        break;
      case 3:
        ret = "Add";
        break;
      case 4:
        ret = "RegisterServiceType";
        break;
      case 5:
        ret = "Noop";
        break;
      default:
        ret = "null";
        break;
    }
    return ret;
  }

  /**
   * Names codes 1 to 5; unknown codes give "null".
   */
  public static String registrationStateName(int n) {
    String ret;
    switch (n) {
      case 1:
        ret = "ATTEMPT_MIGRATION";
        break;
      case 2:
        ret = "NOT_GENERATED";
        break;
      case 3:
        ret = "UNREGISTERED";
        break;
      case 4:
        ret = "REGISTERED";
        break;
      case 5:
        ret = "REGISTER_ERROR";
        break;
      default:
        ret = "null";
        break;
    }
    return ret;
  }

  /**
   * Names codes 1 to 3; unknown codes give "null".
   */
  public static String authStatusName(int n) {
    String ret;
    switch (n) {
      case 1:
        ret = "OK";
        break;
      case 2:
        ret = "BAD_CONFIG";
        break;
      case 3:
        ret = "AUTH_ERROR";
        break;
      default:
        ret = "null";
        break;
    }
    return ret;
  }

  /**
   * Code n names DNS response code n minus 2, the same shift as toZeroBasedIndex: 2 gives NoError
   * (rcode 0) and 5 gives NXDomain (rcode 3). Code 1 gives Unknown, and any other code gives
   * "null".
   */
  public static String dnsRcodeName(int n) {
    String ret;
    switch (n) {
      case 1:
        ret = "Unknown";
        break;
      case 2:
        ret = "NoError";
        break;
      case 3:
        ret = "FormErr";
        break;
      case 4:
        ret = "ServFail";
        break;
      case 5:
        ret = "NXDomain";
        break;
      case 6:
        ret = "NotImp";
        break;
      case 7:
        ret = "Refused";
        break;
      case 8:
        ret = "YXDomain";
        break;
      case 9:
        ret = "YXRRSet";
        break;
      case 10:
        ret = "NXRRSet";
        break;
      case 11:
        ret = "NotAuth";
        break;
      case 12:
        ret = "NotZone";
        break;
      default:
        ret = "null";
        break;
    }
    return ret;
  }

  /**
   * Exact match of three names to 1, 2 and 3. Null throws NullPointerException, and other text
   * throws IllegalArgumentException.
   */
  public static int parseActionType(String str) {
    if (str == null) throw new NullPointerException("Name is null");
    switch (str) {
      case "CLICK":
        return 1;
      case "SELECTED":
        return 2;
      case "TEXT_CHANGED":
        return 3;
      default:
        throw new IllegalArgumentException("No enum constant com.facebook.appevents.codeless.internal.EventBinding.ActionType.".concat(str));
    }
  }

  public static int[] values() {
    // Builds a new array of 1 to 12 on each call, the full code range of dnsRcodeName and
    // toZeroBasedIndex, so callers may change it without affecting later calls.
    return IntStream.rangeClosed(1, 12).toArray();
  }

  public static int[] valuesCopy() {
    // Returns the same contents as values, also as a newly built array.
    return IntStream.rangeClosed(1, 12).toArray();
  }
}
