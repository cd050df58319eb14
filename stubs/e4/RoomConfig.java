// Stand-in for the Play Games room configuration that app/games/internal's GamesServiceProxy sends:
// a parcelable whose fields its implementation writes.
package e4;

import android.os.Parcelable;

public abstract class RoomConfig implements Parcelable {
}
