// Stand-in for Play Games' achievements client: keeps each player's unlocked achievements and steps
// in memory for the life of the process.
package com.google.android.gms.games;

import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import tasks.Task;

public class AchievementsClient {
    private static final Map<String, Set<String>> unlockedByPlayer = new HashMap<>();
    private static final Map<String, Map<String, Integer>> stepsByPlayer = new HashMap<>();

    private final Set<String> unlocked;
    private final Map<String, Integer> steps;

    AchievementsClient(String playerId) {
        unlocked = unlockedByPlayer.computeIfAbsent(playerId, k -> new HashSet<>());
        steps = stepsByPlayer.computeIfAbsent(playerId, k -> new HashMap<>());
    }

    public void unlock(String id) {
        unlocked.add(id);
    }

    /**
     * Steps grow with no cap here and never unlock the achievement, while Play Games unlocks an
     * incremental one at its total steps.
     */
    public void increment(String id, int numSteps) {
        steps.put(id, getSteps(id) + numSteps);
    }

    /** Steps never go down: a lower count than the stored one changes nothing. */
    public void setSteps(String id, int numSteps) {
        steps.put(id, Math.max(getSteps(id), numSteps));
    }

    /** The intent of the achievements screen. */
    public Task<Intent> getAchievementsIntent() {
        return Task.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }

    /** Test hook: whether this player has unlocked the achievement. */
    public boolean isUnlocked(String id) {
        return unlocked.contains(id);
    }

    /** Test hook: this player's steps of the achievement. */
    public int getSteps(String id) {
        Integer count = steps.get(id);
        return count != null ? count : 0;
    }
}
