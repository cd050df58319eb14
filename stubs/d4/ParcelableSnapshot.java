// Stand-in for the Play Games snapshot parcelable that app/games/internal reads with CREATOR: its fields
// travel as one Bundle, written back as they were read.
package d4;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableSnapshot implements Parcelable {
    private final Bundle fields;

    private ParcelableSnapshot(Parcel in) {
        fields = in.readBundle(ParcelableSnapshot.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(fields);
    }

    public static final Creator<ParcelableSnapshot> CREATOR = new Creator<ParcelableSnapshot>() {
        @Override
        public ParcelableSnapshot createFromParcel(Parcel in) {
            return new ParcelableSnapshot(in);
        }

        @Override
        public ParcelableSnapshot[] newArray(int size) {
            return new ParcelableSnapshot[size];
        }
    };
}
