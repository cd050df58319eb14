// Stand-in for a Play Games snapshot's metadata, as carried in the saved-games screen's result.
package com.google.android.gms.games.snapshot;

import android.os.Parcelable;

public interface SnapshotMetadata extends Parcelable {
    /** The snapshot's unique name. */
    String getUniqueName();
}
