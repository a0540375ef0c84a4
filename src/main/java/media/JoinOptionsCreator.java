/*
 * Rebuilds a JoinOptions from a safe-parcel, walking field headers up to the end offset taken from
 * the object header and keeping only the int of field id 2.
 */
package media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class JoinOptionsCreator implements Parcelable.Creator {
	@Override
	public final Object[] newArray(int size) {
		return new JoinOptions[size];
	}

	/**
	 * Field 2 is the connection type; a missing field keeps 0 (STRONG), other ids are skipped.
	 */
	@Override
	public final Object createFromParcel(Parcel in) {
		Parcel parcel = in;

		int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
		int connectionType = 0;
		// The low 16 bits of each header are the field id; a repeated id 2 keeps the last value.
		while (parcel.dataPosition() < validateObjectHeader) {
			int readHeader = parcel.readInt();
			if ((65535 & readHeader) == 2) {
				connectionType = SafeParcelReader.readInt(parcel, readHeader);
			} else {
				SafeParcelReader.skipUnknownField(parcel, readHeader);
			}
		}
		// Fails if the reads did not finish exactly at the end offset, so a malformed parcel
		// throws instead of producing an object.
		SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
		return new JoinOptions(connectionType);
	}

}
