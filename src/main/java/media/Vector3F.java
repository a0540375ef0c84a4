/*
 * Immutable vector of three floats, parceled as float fields 2, 3 and 4. equals compares each
 * coordinate in turn, and hashCode hashes the boxed coordinates in the same x, y, z order.
 */
package media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Arrays;

public final class Vector3F extends AbstractSafeParcelable {
	public static final Parcelable.Creator<Vector3F> CREATOR = new Vector3FCreator();
	public final float xAxis;
	public final float yAxis;
	public final float zAxis;

	@Override
	public final int hashCode() {
		Object[] args = new Object[]{Float.valueOf(xAxis), Float.valueOf(yAxis), Float.valueOf(zAxis)};
		return Arrays.hashCode(args);
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		int pos = SafeParcelWriter.beginObjectHeader(dest);
		// The low 16 bits of 262146, 262147 and 262148 are 2, 3 and 4, the ids Vector3FCreator
		// reads as x, y and z. These headers must stay in step with that creator.
		dest.writeInt(262146);
		dest.writeFloat(xAxis);
		dest.writeInt(262147);
		dest.writeFloat(yAxis);
		dest.writeInt(262148);
		dest.writeFloat(zAxis);
		SafeParcelWriter.finishObjectHeader(dest, pos);
	}

	public Vector3F(float xAxis, float yAxis, float zAxis) {
		this.xAxis = xAxis;

		this.yAxis = yAxis;

		this.zAxis = zAxis;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Vector3F)) {
			return false;
		}
		Vector3F other = (Vector3F) obj;
		float xAxis = other.xAxis;
		if (this.xAxis != xAxis) {
			return false;
		}
		float yAxis = other.yAxis;
		if (this.yAxis != yAxis) {
			return false;
		}
		float zAxis = other.zAxis;
		if (this.zAxis != zAxis) {
			return false;
		}
		return true;
	}
}
