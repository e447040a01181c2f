package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable creators by selector; 4, ParcelableName's, is the only one used. */
@SuppressWarnings("rawtypes")
public final class CreatorFactory implements Parcelable.Creator {
    public CreatorFactory(int selector) {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return new ParcelableName(parcel.readString(), parcel.readInt());
    }

    @Override
    public Object[] newArray(int size) {
        return new ParcelableName[size];
    }
}
