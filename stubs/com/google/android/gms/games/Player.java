// Stand-in for a Play Games player, known by the id of the signed-in account.
package com.google.android.gms.games;

public class Player {
    private final String playerId;

    Player(String playerId) {
        this.playerId = playerId;
    }

    /** The player id. */
    public String getPlayerId() {
        return playerId;
    }
}
