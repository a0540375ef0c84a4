package media;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

/**
 * Reads a MediaInfo from a parcel. Missing fields keep their defaults: null for strings and the
 * nested value, 0 for the two longs.
 */
public final class NamedValueCreator implements Parcelable.Creator {
	@Override
	public final Object[] newArray(int size) {
		return new MediaInfo[size];
	}

	@Override
	public final Object createFromParcel(Parcel in) {
		Parcel parcel = in;

		int validateObjectHeader = ParcelReader.validateObjectHeader(parcel);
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
		// Fields may come in any order; each is keyed by the low 16 bits of its header, and
		// unknown ids are skipped so newer writers stay readable.
		while (parcel.dataPosition() < validateObjectHeader) {
			int readHeader = parcel.readInt();
			switch (65535 & readHeader) {
				case 2:
					title4 = ParcelReader.createString(readHeader, parcel);
					break;
				case 3:
					contentImages = ParcelReader.createString(readHeader, parcel);
					break;
				case 4:
					identifier = ParcelReader.readLong(readHeader, parcel);
					break;
				case 5:
					contentType = ParcelReader.createString(readHeader, parcel);
					break;
				case 6:
					title3 = ParcelReader.createString(readHeader, parcel);
					break;
				case 7:
					title2 = ParcelReader.createString(readHeader, parcel);
					break;
				case 8:
					contentUrl2 = ParcelReader.createString(readHeader, parcel);
					break;
				case 9:
					contentUrl = ParcelReader.createString(readHeader, parcel);
					break;
				case 10:
					title = ParcelReader.createString(readHeader, parcel);
					break;
				case 11:
					startAbsoluteTime = ParcelReader.readLong(readHeader, parcel);
					break;
				case 12:
					entity = ParcelReader.createString(readHeader, parcel);
					break;
				case 13:
					namedValue = ParcelReader.createParcelable(parcel, readHeader, NamedValue.CREATOR);
					break;
				default:
					ParcelReader.skipUnknownField(readHeader, parcel);
					break;
			}
		}
		// Throws if reading stopped anywhere but the end recorded by the object header.
		ParcelReader.ensureAtEnd(validateObjectHeader, parcel);
		// Argument order differs from field id order, so the mapping here decides which field
		// lands where.
		MediaInfo mediaInfo = new MediaInfo(title4, contentImages, identifier, contentType, title3, title2, contentUrl2, contentUrl, title, startAbsoluteTime, entity, namedValue);
		return mediaInfo;
	}

}
