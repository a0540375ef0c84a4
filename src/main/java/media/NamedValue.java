package media;

import android.os.Parcel;
import android.os.Parcelable;

import cast.Utils;
import safeparcel.ParcelableBase;
import support.ParcelWriter;

import java.util.Arrays;

public final class NamedValue extends ParcelableBase {
	public static final Parcelable.Creator<NamedValue> CREATOR = new NamedValueParcelCreator();
	public final String first;
	public final String second;

	@Override
	public final int hashCode() {
		Object[] args = new Object[]{first, second};
		return Arrays.hashCode(args);
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		// Field ids 2 and 3 must match the ids NamedValueParcelCreator reads; changing an id
		// breaks reading of parcels written earlier.
		int pos = ParcelWriter.beginHeader(20293, dest);
		ParcelWriter.writeString(dest, 0x2, first);
		ParcelWriter.writeString(dest, 0x3, second);
		ParcelWriter.finishHeader(pos, dest);
	}

	public NamedValue(String first, String second) {
		this.first = first;

		this.second = second;
	}

	/**
	 * Two values are equal only when both strings match through Utils.equal, the same two fields
	 * that hashCode combines, so equal objects hash alike.
	 */
	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof NamedValue)) {
			return false;
		}
		NamedValue other = (NamedValue) obj;
		String first = other.first;
		boolean invoke = Utils.equal(this.first, first);
		if (invoke == false) {
			return false;
		}
		String second = other.second;
		boolean throttleElapsed = Utils.equal(this.second, second);
		if (throttleElapsed == false) {
			return false;
		}
		return true;
	}
}
