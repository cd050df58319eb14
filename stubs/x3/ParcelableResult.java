// Stand-in for the Play Games result parcelable that app/games/internal reads with CREATOR: its fields
// travel as one Bundle, written back as they were read.
package x3;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableResult implements Parcelable {
    private final Bundle fields;

    private ParcelableResult(Parcel in) {
        fields = in.readBundle(ParcelableResult.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(fields);
    }

    public static final Creator<ParcelableResult> CREATOR = new Creator<ParcelableResult>() {
        @Override
        public ParcelableResult createFromParcel(Parcel in) {
            return new ParcelableResult(in);
        }

        @Override
        public ParcelableResult[] newArray(int size) {
            return new ParcelableResult[size];
        }
    };
}
