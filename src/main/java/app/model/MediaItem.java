package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Base type of every content model, so that lists mixing shows, videos, news and the other models
 * can be held as one List and told apart with instanceof. It is Parcelable so that a model can be
 * passed in a fragment's arguments: the model is written as a Serializable, and the one CREATOR,
 * found through the concrete class, reads it back as the same class.
 */
public abstract class MediaItem implements Parcelable, Serializable {

    public static final Parcelable.Creator<MediaItem> CREATOR = new Parcelable.Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel source) {
            // This reads back the object that was written, so the concrete class is kept without a
            // CREATOR per subclass.
            return (MediaItem) source.readSerializable();
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so this is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This writes the whole object graph, nested lists and models included. A field that is
        // not serializable makes this throw.
        dest.writeSerializable(this);
    }
}
