/*
 * Rebuilds a Vector3F from a safe parcel. Fields 2, 3 and 4 become x, y and z, a missing one stays
 * 0.0f, and unknown ids are skipped until the object's end.
 */
package media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class Vector3FCreator implements Parcelable.Creator {
	@Override
	public final Object[] newArray(int size) {
		return new Vector3F[size];
	}

	@Override
	public final Object createFromParcel(Parcel in) {
		Parcel parcel = in;

		int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
		float xAxis = 0.0f;
		float yAxis = 0.0f;
		float zAxis = 0.0f;
		while (parcel.dataPosition() < validateObjectHeader) {
			int readHeader = parcel.readInt();
			switch (65535 & readHeader) {
				case 2:
					xAxis = SafeParcelReader.readFloat(parcel, readHeader);
					break;
				case 3:
					yAxis = SafeParcelReader.readFloat(parcel, readHeader);
					break;
				case 4:
					zAxis = SafeParcelReader.readFloat(parcel, readHeader);
					break;
				default:
					SafeParcelReader.skipUnknownField(parcel, readHeader);
					break;
			}
		}
		// Fails unless reading stopped exactly at the object's end.
		SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
		Vector3F vector3F = new Vector3F(xAxis, yAxis, zAxis);
		return vector3F;
	}

}
