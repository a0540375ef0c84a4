/*
 * Rebuilds a MediaInfo from a safe parcel and makes MediaInfo arrays. It reads nine string fields,
 * two long fields and one nested NamedValue by id until the object's end. Missing fields stay null
 * or 0, and unknown ids are skipped.
 */
package media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class NamedValueCreator implements Parcelable.Creator {
	@Override
	public final Object[] newArray(int size) {
		return new MediaInfo[size];
	}

	@Override
	public final Object createFromParcel(Parcel in) {
		Parcel parcel = in;

		int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
		long identifier = 0L;
		long startAbsoluteTime = 0L;
		String contentType = null;
		String title = null;
		String contentUrl = null;
		String title2 = null;
		String contentUrl2 = null;
		String title3 = null;
		String contentImages = null;
		String title4 = null;
		String entity = null;
		NamedValue namedValue = null;
		while (parcel.dataPosition() < validateObjectHeader) {
			int readHeader = parcel.readInt();
			// Only the low 16 bits of the header select the field id.
			switch (65535 & readHeader) {
				case 2:
					title4 = SafeParcelReader.createString(parcel, readHeader);
					break;
				case 3:
					contentImages = SafeParcelReader.createString(parcel, readHeader);
					break;
				case 4:
					identifier = SafeParcelReader.readLong(parcel, readHeader);
					break;
				case 5:
					contentType = SafeParcelReader.createString(parcel, readHeader);
					break;
				case 6:
					title3 = SafeParcelReader.createString(parcel, readHeader);
					break;
				case 7:
					title2 = SafeParcelReader.createString(parcel, readHeader);
					break;
				case 8:
					contentUrl2 = SafeParcelReader.createString(parcel, readHeader);
					break;
				case 9:
					contentUrl = SafeParcelReader.createString(parcel, readHeader);
					break;
				case 10:
					title = SafeParcelReader.createString(parcel, readHeader);
					break;
				case 11:
					startAbsoluteTime = SafeParcelReader.readLong(parcel, readHeader);
					break;
				case 12:
					entity = SafeParcelReader.createString(parcel, readHeader);
					break;
				case 13:
					// Field 13 is read as a nested safe parcel through NamedValue's own creator,
					// and stays null when absent.
					namedValue = SafeParcelReader.createParcelable(parcel, readHeader, NamedValue.CREATOR);
					break;
				default:
					SafeParcelReader.skipUnknownField(parcel, readHeader);
					break;
			}
		}
		SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
		// Arguments are passed in field-id order from 2 up to 13, for example field 4 third and
		// field 11 tenth. This order, not the local names, ties each value to its constructor
		// slot, so reordering the arguments swaps fields.
		MediaInfo mediaInfo = new MediaInfo(title4, contentImages, identifier, contentType, title3, title2, contentUrl2, contentUrl, title, startAbsoluteTime, entity, namedValue);
		return mediaInfo;
	}

}
