/*
 * Holds a single connection type as a safe-parcelable value. writeToParcel stores it as int field
 * 2, equals and hashCode compare only that int, and toString turns it into a name.
 */
package media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Arrays;

public final class JoinOptions extends AbstractSafeParcelable {
	public static final Parcelable.Creator<JoinOptions> CREATOR = new JoinOptionsCreator();
	public final int connectionType;

	/**
	 * The no-argument form gives type 0, which toString prints as STRONG.
	 */
	public JoinOptions() {
		connectionType = 0;
	}

	@Override
	public final int hashCode() {
		Object[] args = new Object[]{Integer.valueOf(connectionType)};
		return Arrays.hashCode(args);
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		int pos = SafeParcelWriter.beginObjectHeader(dest);
		SafeParcelWriter.writeInt(dest, 0x2, connectionType);
		SafeParcelWriter.finishObjectHeader(dest, pos);
	}

	public JoinOptions(int i) {

		connectionType = i;
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof JoinOptions)) {
			return false;
		}
		JoinOptions other = (JoinOptions) obj;
		return this.connectionType == other.connectionType;
	}

	@Override
	public final String toString() {
		int i = connectionType;
		String str;
		switch (i) {
			case 0:
				str = "STRONG";
				break;
			case 2:
				str = "INVISIBLE";
				break;
			// Any other value, 1 among them, prints as UNKNOWN.
			default:
				str = "UNKNOWN";
				break;
		}
		return String.format("joinOptions(connectionType=%s)", str);
	}

}
