/*
 * Parcelable creator that rebuilds a NamedValue from a safe-parcel by reading two string fields by
 * id. newArray supplies typed arrays for Parcel's array reads.
 */
package media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class NamedValueParcelCreator implements Parcelable.Creator {
	@Override
	public final Object[] newArray(int size) {
		return new NamedValue[size];
	}

	/**
	 * Field 2 becomes first and field 3 second; missing fields stay null, other ids are skipped.
	 */
	@Override
	public final Object createFromParcel(Parcel in) {
		Parcel parcel = in;

		int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
		String first = null;
		String second = null;
		while (parcel.dataPosition() < validateObjectHeader) {
			int readHeader = parcel.readInt();
			// The low 16 bits of each header are the field id. The size in the header lets
			// skipUnknownField jump over unknown fields, and a repeated id keeps the later string.
			switch (65535 & readHeader) {
				case 2:
					first = SafeParcelReader.createString(parcel, readHeader);
					break;
				case 3:
					second = SafeParcelReader.createString(parcel, readHeader);
					break;
				default:
					SafeParcelReader.skipUnknownField(parcel, readHeader);
					break;
			}
		}
		SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
		return new NamedValue(first, second);
	}

}
