// Stand-in for the Play Games invitation parcelable that app/games/internal reads with CREATOR: its fields
// travel as one Bundle, written back as they were read.
package f4;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableInvitation implements Parcelable {
    private final Bundle fields;

    private ParcelableInvitation(Parcel in) {
        fields = in.readBundle(ParcelableInvitation.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(fields);
    }

    public static final Creator<ParcelableInvitation> CREATOR = new Creator<ParcelableInvitation>() {
        @Override
        public ParcelableInvitation createFromParcel(Parcel in) {
            return new ParcelableInvitation(in);
        }

        @Override
        public ParcelableInvitation[] newArray(int size) {
            return new ParcelableInvitation[size];
        }
    };
}
