/*
 * Immutable triple of width, height and depth ints, parceled as int fields 2, 3 and 4. equals and
 * hashCode both cover all three values.
 */
package media;

import android.os.Parcel;
import android.os.Parcelable;

import cast.Logger;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Arrays;

public final class VideoInfo extends AbstractSafeParcelable {
	public static final Logger LOG = new Logger("VideoInfo");
	public static final Parcelable.Creator<VideoInfo> CREATOR = new VideoInfoCreator();
	public final int width;
	public final int height;
	public final int depth;

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof VideoInfo)) {
			return false;
		}
		VideoInfo other = (VideoInfo) obj;
		int height = other.height;
		if (this.height != height) {
			return false;
		}
		int width = other.width;
		if (this.width != width) {
			return false;
		}
		int depth = other.depth;
		if (this.depth != depth) {
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		// The hash order, height then width then depth, differs from the field order, but it only
		// has to agree with equals, which compares the same three ints.
		Object[] args = new Object[]{Integer.valueOf(height), Integer.valueOf(width), Integer.valueOf(depth)};
		return Arrays.hashCode(args);
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		int pos = SafeParcelWriter.beginObjectHeader(dest);
		// writeInt always writes its field, so a value of 0 is sent rather than dropped.
		SafeParcelWriter.writeInt(dest, 0x2, width);
		SafeParcelWriter.writeInt(dest, 0x3, height);
		SafeParcelWriter.writeInt(dest, 0x4, depth);
		SafeParcelWriter.finishObjectHeader(dest, pos);
	}

	public VideoInfo(int width, int height, int depth) {
		this.width = width;

		this.height = height;

		this.depth = depth;
	}

}
