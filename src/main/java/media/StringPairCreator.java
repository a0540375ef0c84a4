package media;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

public final class StringPairCreator implements Parcelable.Creator {
	@Override
	public final Object[] newArray(int size) {
		return new StringPair[size];
	}

	/**
	 * Field 1 becomes the first StringPair value and field 2 the second. Missing fields stay null,
	 * and other ids are skipped.
	 */
	@Override
	public final Object createFromParcel(Parcel in) {
		Parcel parcel = in;

		int validateObjectHeader = ParcelReader.validateObjectHeader(parcel);
		String param = null;
		String param2 = null;
		while (parcel.dataPosition() < validateObjectHeader) {
			int readHeader = parcel.readInt();
			int readInt = 65535 & readHeader;
			int fieldWrapper = readInt;
			if (readInt != 1) {
				int fieldWrapper2 = fieldWrapper;
				if (fieldWrapper2 != 2) {
					ParcelReader.skipUnknownField(readHeader, parcel);
				} else {
					param2 = ParcelReader.createString(readHeader, parcel);
				}
			} else {
				param = ParcelReader.createString(readHeader, parcel);
			}
		}
		// Throws unless reading ended exactly at the object's recorded end.
		ParcelReader.ensureAtEnd(validateObjectHeader, parcel);
		StringPair stringPair = new StringPair(param, param2);
		return stringPair;
	}

}
