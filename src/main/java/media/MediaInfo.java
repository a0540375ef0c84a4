/*
 * Immutable holder of twelve values: nine strings, two longs and one NamedValue, each set once by
 * the constructor.
 */
package media;

/**
 * An ad break clip as NamedValueCreator reads it, one field per parcel id 2 to 13.
 */
public final class MediaInfo {
	public final String id;
	public final String title;
	public final long durationMs;
	public final String contentUrl;
	public final String mimeType;
	public final String clickThroughUrl;
	public final String customData;
	public final String contentId;
	public final String imageUrl;
	public final long whenSkippableMs;
	public final String hlsSegmentFormat;
	public final NamedValue vastAdsRequest;

	/**
	 * The parameter order matches the field order, so positional callers must keep it. Nothing is
	 * checked, so null strings and a null vastAdsRequest are stored as given.
	 */
	public MediaInfo(String id, String title, long durationMs, String contentUrl, String mimeType, String clickThroughUrl, String customData, String contentId, String imageUrl, long whenSkippableMs, String hlsSegmentFormat, NamedValue vastAdsRequest) {
		this.id = id;
		this.title = title;
		this.durationMs = durationMs;
		this.contentUrl = contentUrl;
		this.mimeType = mimeType;
		this.clickThroughUrl = clickThroughUrl;
		this.customData = customData;
		this.contentId = contentId;
		this.imageUrl = imageUrl;
		this.whenSkippableMs = whenSkippableMs;
		this.hlsSegmentFormat = hlsSegmentFormat;
		this.vastAdsRequest = vastAdsRequest;
	}
}
