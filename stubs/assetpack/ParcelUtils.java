// Stand-in for the Play Core parcel helper that assetpack's ExtractionCallbackProxy uses: a parcelable
// is written as an int 1 and its fields, or as an int 0 for null.
package assetpack;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelUtils {
    public static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }
}
