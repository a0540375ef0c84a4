/*
 * Rebuilds a StringHolder from a safe-parcel by reading the object header to find its end, then
 * walking each field header up to that position.
 */
package cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StringHolderCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        while (parcel.dataPosition() < end) {
            // The char cast keeps the header's low 16 bits, the field id. A missing field 2 leaves
            // str null, and a repeated one keeps the last value.
            int header = parcel.readInt();
            // field 2 holds the string, all others are skipped
            if (((char) header) != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                str = SafeParcelReader.createString(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new StringHolder(str);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StringHolder[size];
    }
}
