// Stand-in for Play Games' saved-games client: each player's snapshots, kept in memory by name.
package com.google.android.gms.games;

import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import tasks.Task;

public class SnapshotsClient {
    /** Status code of opening a snapshot that does not exist without creating it. */
    private static final int SNAPSHOT_NOT_FOUND = 4000;

    private static final Map<String, Map<String, Snapshot>> snapshotsByPlayer = new HashMap<>();

    private final Map<String, Snapshot> snapshots;

    SnapshotsClient(String playerId) {
        snapshots = snapshotsByPlayer.computeIfAbsent(playerId, k -> new HashMap<>());
    }

    /**
     * conflictPolicy is ignored and no conflict ever comes back, while Play Games can answer with
     * a conflict to resolve.
     */
    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
        Snapshot snapshot = snapshots.get(name);
        if (snapshot == null) {
            if (!createIfNotFound) return Task.forException(new ApiException(new Status(SNAPSHOT_NOT_FOUND)));
            snapshot = new Snapshot();
            snapshots.put(name, snapshot);
        }
        return Task.forResult(new DataOrConflict<>(snapshot));
    }

    /** The opened snapshot (this stand-in has no conflicts). */
    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        /** The data. */
        public T getData() {
            return data;
        }
    }
}
