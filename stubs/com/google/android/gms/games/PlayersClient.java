// Stand-in for Play Games' players client: the current player is the signed-in account's.
package com.google.android.gms.games;

import tasks.Task;

public class PlayersClient {
    private final String playerId;

    PlayersClient(String playerId) {
        this.playerId = playerId;
    }

    /** Loads the current player. */
    public Task<Player> getCurrentPlayer() {
        return Task.forResult(new Player(playerId));
    }
}
