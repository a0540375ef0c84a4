package com.google.android.gms.cast;

/**
 * Stands in for play-services-cast's ApplicationMetadata (not served): a receiver application's
 * metadata, which a connection result carries; none of its members is called here.
 */
public final class ApplicationMetadata {
}
