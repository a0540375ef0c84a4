/*
 * Rebuilds a MediaOptions from a safe parcel. It reads fields by id until the object's end
 * position and skips unknown ids. A field that is not present keeps its default of false, 0 or
 * null. The values then go to the constructor in that constructor's own order, not in id order.
 */
package media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class MediaOptionsCreator implements Parcelable.Creator {
	@Override
	public final Object[] newArray(int size) {
		return new MediaOptions[size];
	}

	@Override
	public final Object createFromParcel(Parcel in) {
		Parcel parcel = in;

		int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
		boolean param = false;
		boolean param2 = false;
		boolean param3 = false;
		long param4 = 0L;
		long param5 = 0L;
		String param6 = null;
		String[] param7 = null;
		while (parcel.dataPosition() < validateObjectHeader) {
			int readHeader = parcel.readInt();
			// The low 16 bits of the header hold the field id, so a header whose low half is 5
			// lands in case 5.
			switch (65535 & readHeader) {
				case 2:
					param4 = SafeParcelReader.readLong(parcel, readHeader);
					break;
				case 3:
					param6 = SafeParcelReader.createString(parcel, readHeader);
					break;
				case 4:
					param5 = SafeParcelReader.readLong(parcel, readHeader);
					break;
				case 5:
					param3 = SafeParcelReader.readBoolean(parcel, readHeader);
					break;
				case 6:
					// a zero-sized field stands for a null array
					int size = SafeParcelReader.readSize(parcel, readHeader);
					int dataPosition = parcel.dataPosition();
					if (size != 0) {
						param7 = parcel.createStringArray();
						// Moves past the whole field by its declared size instead of relying on
						// how far createStringArray read.
						parcel.setDataPosition(dataPosition + size);
						break;
					} else {
						param7 = null;
						break;
					}
				case 7:
					param2 = SafeParcelReader.readBoolean(parcel, readHeader);
					break;
				case 8:
					param = SafeParcelReader.readBoolean(parcel, readHeader);
					break;
				default:
					SafeParcelReader.skipUnknownField(parcel, readHeader);
					break;
			}
		}
		// Fails unless reading stopped exactly at the object's end position.
		SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
		MediaOptions mediaOptions = new MediaOptions(param4, param6, param5, param3, param7, param2, param);
		return mediaOptions;
	}

}
