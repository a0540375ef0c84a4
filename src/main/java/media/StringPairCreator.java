/*
 * Rebuilds a StringPair from a safe parcel. Field 1 becomes the first constructor argument and
 * field 2 the second, each staying null if absent, and any other id is skipped until the object's
 * end.
 */
package media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StringPairCreator implements Parcelable.Creator {
	@Override
	public final Object[] newArray(int size) {
		return new StringPair[size];
	}

	@Override
	public final Object createFromParcel(Parcel in) {
		Parcel parcel = in;

		int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
		String param = null;
		String param2 = null;
		while (parcel.dataPosition() < validateObjectHeader) {
			int readHeader = parcel.readInt();
			int readInt = 65535 & readHeader;
			int fieldWrapper = readInt;
			// Unlike the other creators, this one takes its ids from 1 rather than 2.
			if (readInt != 1) {
				int fieldWrapper2 = fieldWrapper;
				if (fieldWrapper2 != 2) {
					SafeParcelReader.skipUnknownField(parcel, readHeader);
				} else {
					param2 = SafeParcelReader.createString(parcel, readHeader);
				}
			} else {
				param = SafeParcelReader.createString(parcel, readHeader);
			}
		}
		// Fails unless reading stopped exactly at the object's end.
		SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
		StringPair stringPair = new StringPair(param, param2);
		return stringPair;
	}

}
