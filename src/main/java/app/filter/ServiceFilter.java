/*
 * Wraps a raw settings map as a service filter. The constructor keeps an untouched copy in params
 * and a normalized copy in settings, where a LOCAL_NETWORK item in the comma-separated Channels
 * value becomes inet, and it reads two boolean flags. getActiveTransports splits the normalized
 * Channels and drops the local transports, and hasProximity builds on that result. Equality,
 * hashing and toString all read the normalized settings.
 */
package app.filter;

import connection.Log2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import util.ValueUtils;

public final class ServiceFilter {

  /**
   * Matches LOCAL_NETWORK only as a whole list item, so "BLE,LOCAL_NETWORK" matches but
   * "LOCAL_NETWORK_X" does not; the groups keep the surrounding commas.
   */
  private static final String channelPattern = "(^|,)LOCAL_NETWORK(,|$)";
  private static final String substitution = "$1inet$2";

  public static final List<String> localTransports = Arrays.asList("inet", "cloud");

  public final HashMap settings;
  public final HashMap params;
  public final Boolean sameAccount;
  public final Boolean sameHousehold;

  public ServiceFilter(HashMap settings) {
    this.params   = new HashMap(settings);
    this.settings = new HashMap(settings);
    if (this.settings.containsKey("Channels")) {
      // The LOCAL_NETWORK channel is stored as "inet".
      final String channels = (String) this.settings.get("Channels");
      // replaceFirst rewrites only the first matching item, and a null Channels value is kept as
      // null.
      this.settings.put("Channels", channels == null ? channels : channels.replaceFirst(channelPattern, substitution));
    }
    // Boolean.valueOf gives true only for "true" in any case, and false for null or any other
    // text, so a missing key reads as false.
    this.sameAccount   = Boolean.valueOf((String) settings.get("SameAccount"));
    this.sameHousehold = Boolean.valueOf((String) settings.get("SameHousehold"));
  }

  public final String getServiceIdentifier() {
    return (String) settings.get("ServiceIdentifier");
  }

  public static List splitChannels(String channels) {
    if (ValueUtils.isEmpty(channels)) {
      return Collections.emptyList();
    }
    // A non-empty input gives a mutable ArrayList, so callers can remove items; split drops
    // trailing empty items but keeps inner ones, so "a,,b" holds an empty string.
    return new ArrayList(Arrays.asList(channels.split(",")));
  }

  public final List<String> getActiveTransports() {
    final List channels = splitChannels((String) settings.get("Channels"));
    Log2.log("FilterMatcher", String.format("getActiveTransportsFromChannels gets channels: %s", channels), null);
    if (channels != null && !channels.isEmpty()) {
      // Removes every inet and cloud entry, so "BLE,LOCAL_NETWORK" ends as just BLE.
      channels.removeAll(localTransports);
    }
    return channels;
  }

  public final boolean hasProximity() {
    // The key alone decides the result, even when its value is null.
    if (settings.containsKey("Proximity")) {
      return true;
    }
    final List<String> transports = getActiveTransports();
    return transports != null && !transports.isEmpty();
  }

  @Override
  public final boolean equals(Object other) {
    if (!(other instanceof ServiceFilter)) {
      return false;
    }
    final ServiceFilter s = (ServiceFilter) other;
    // Only the normalized settings count, so two filters whose raw Channels differ only by
    // LOCAL_NETWORK versus inet are equal.
    return this.settings.equals(s.settings);
  }

  @Override
  public final int hashCode() {
    return settings.hashCode();
  }

  @Override
  public final String toString() {
    return "Filter[sid=" + getServiceIdentifier() + " account=" + sameAccount + " household=" + sameHousehold + " channels=" + ((String) settings.get("Channels")) + "]";
  }
}
