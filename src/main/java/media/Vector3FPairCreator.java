/*
 * Rebuilds a Vector3FPair by reading fields 2 and 3 as nested parcels through Vector3F.CREATOR,
 * and an absent field leaves that vector null.
 */
package media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class Vector3FPairCreator implements Parcelable.Creator {
	@Override
	public final Object[] newArray(int size) {
		return new Vector3FPair[size];
	}

	@Override
	public final Object createFromParcel(Parcel in) {
		Parcel parcel = in;

		int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
		Vector3F param = null;
		Vector3F param2 = null;
		while (parcel.dataPosition() < validateObjectHeader) {
			int readHeader = parcel.readInt();
			switch (65535 & readHeader) {
				case 2:
					param2 = SafeParcelReader.createParcelable(parcel, readHeader, Vector3F.CREATOR);
					break;
				case 3:
					param = SafeParcelReader.createParcelable(parcel, readHeader, Vector3F.CREATOR);
					break;
				default:
					SafeParcelReader.skipUnknownField(parcel, readHeader);
					break;
			}
		}
		SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
		// param2 holds field 2 and goes first, so it becomes start, as written by
		// Vector3FPair.writeToParcel.
		Vector3FPair vector3FPair = new Vector3FPair(param2, param);
		return vector3FPair;
	}

}
