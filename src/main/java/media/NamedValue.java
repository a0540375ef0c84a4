/*
 * Immutable pair of two strings, parceled as string fields 2 and 3. equals and hashCode both cover
 * the two strings and accept nulls.
 */
package media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Arrays;

public final class NamedValue extends AbstractSafeParcelable {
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
		int pos = SafeParcelWriter.beginObjectHeader(dest);
		// With the last argument false, a null string writes no field at all, so a reader sees it
		// as absent and leaves it null.
		SafeParcelWriter.writeString(dest, 0x2, first, false);
		SafeParcelWriter.writeString(dest, 0x3, second, false);
		SafeParcelWriter.finishObjectHeader(dest, pos);
	}

	public NamedValue(String first, String second) {
		this.first = first;

		this.second = second;
	}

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
		// Objects.equal counts two nulls as equal, so pairs whose matching parts are both null
		// compare equal.
		boolean invoke = Objects.equal(this.first, first);
		if (invoke == false) {
			return false;
		}
		String second = other.second;
		boolean throttleElapsed = Objects.equal(this.second, second);
		if (throttleElapsed == false) {
			return false;
		}
		return true;
	}
}
