// Stand-in for the Play Games value that app/games/internal's GamesClient returns from getValue():
// a parcelable whose fields its implementation writes.
package n4;

import android.os.Parcelable;

public abstract class ParcelableValue implements Parcelable {
}
