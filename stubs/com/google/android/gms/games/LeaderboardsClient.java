// Stand-in for Play Games' leaderboards: scores are kept per leaderboard for the run, and the
// leaderboard screen's Intent names the leaderboard and carries its best score.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public final class LeaderboardsClient {

    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";
    public static final String EXTRA_BEST_SCORE = "bestScore";

    private static final Map<String, Long> BEST_SCORES = new HashMap<>();

    LeaderboardsClient() {
    }

    public void submitScore(String leaderboardId, long score) {
        synchronized (BEST_SCORES) {
            BEST_SCORES.merge(leaderboardId, score, Math::max);
        }
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        Intent intent = new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        synchronized (BEST_SCORES) {
            if (BEST_SCORES.containsKey(leaderboardId)) {
                intent.putExtra(EXTRA_BEST_SCORE, BEST_SCORES.get(leaderboardId).longValue());
            }
        }
        return Task.forResult(intent);
    }
}
