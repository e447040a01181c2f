/*
 * Carries a name and an int size across a Parcel, written in that order. CREATOR, built by
 * CreatorFactory with argument 4, must read them back in the same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableName implements Parcelable {
   public static final Creator<ParcelableName> CREATOR = new CreatorFactory(4);
   public String name;
   public int size;

   public ParcelableName(String name, int size) {
      this.name = name;
      this.size = size;
   }

   @Override
   public final int describeContents() {
      return 0;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(this.name);
      parcel.writeInt(this.size);
   }

   public ParcelableName() {
   }
}
