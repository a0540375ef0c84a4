/*
 * Immutable pair of Vector3F values, a start and an end, parceled as nested objects in fields 2
 * and 3. equals and hashCode rely on the vectors' own equality and hash, and both allow null
 * vectors.
 */
package media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Arrays;

public final class Vector3FPair extends AbstractSafeParcelable {
	public static final Parcelable.Creator<Vector3FPair> CREATOR = new Vector3FPairCreator();
	public final Vector3F end;
	public final Vector3F start;

	@Override
	public final int hashCode() {
		Object[] args = new Object[]{start, end};
		return Arrays.hashCode(args);
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		int pos = SafeParcelWriter.beginObjectHeader(dest);
		// With the last argument false, a null vector writes no field, and the creator then leaves
		// that side null.
		SafeParcelWriter.writeParcelable(dest, 0x2, start, flags, false);
		SafeParcelWriter.writeParcelable(dest, 0x3, end, flags, false);
		SafeParcelWriter.finishObjectHeader(dest, pos);
	}

	/**
	 * The first argument becomes start and the second end; Vector3FPairCreator passes field 2
	 * first to match writeToParcel.
	 */
	public Vector3FPair(Vector3F vector3F, Vector3F vector3F2) {

		start = vector3F;

		end = vector3F2;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Vector3FPair)) {
			return false;
		}
		Vector3FPair other = (Vector3FPair) obj;
		Vector3F start = other.start;
		boolean invoke = Objects.equal(this.start, start);
		if (invoke == false) {
			return false;
		}
		Vector3F end = other.end;
		boolean lineStart = Objects.equal(this.end, end);
		if (lineStart == false) {
			return false;
		}
		return true;
	}


}
