/*
 * Rebuilds a VideoInfo from a safe-parcel. The low 16 bits of each field header pick which of
 * three int locals takes the value, and the object is built only after the whole span is read.
 */
package media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class VideoInfoCreator implements Parcelable.Creator {
	@Override
	public final Object[] newArray(int size) {
		return new VideoInfo[size];
	}

	/**
	 * Reads width 2, height 3 and depth 4, the ids VideoInfo writes; missing fields stay 0.
	 */
	@Override
	public final Object createFromParcel(Parcel in) {
		Parcel parcel = in;

		int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
		int width = 0;
		int height = 0;
		int depth = 0;
		// Matching is by id, not by position, so fields 3 then 2 still fill height and width
		// correctly. A repeated id keeps its last value.
		while (parcel.dataPosition() < validateObjectHeader) {
			int readHeader = parcel.readInt();
			switch (65535 & readHeader) {
				case 2:
					width = SafeParcelReader.readInt(parcel, readHeader);
					break;
				case 3:
					height = SafeParcelReader.readInt(parcel, readHeader);
					break;
				case 4:
					depth = SafeParcelReader.readInt(parcel, readHeader);
					break;
				default:
					SafeParcelReader.skipUnknownField(parcel, readHeader);
					break;
			}
		}
		// Throws if reading stopped before or after the end offset from the object header.
		SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
		return new VideoInfo(width, height, depth);
	}

}
