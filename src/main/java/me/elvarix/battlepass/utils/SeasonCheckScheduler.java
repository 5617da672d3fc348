/*
 * Runs the season rollover check each time a Timer fires this task.
 */
package me.elvarix.battlepass.utils;

import java.util.TimerTask;

public class SeasonCheckScheduler extends TimerTask {

    @Override
    public void run() {
        new BattlePassAPI().checkSeason();
    }

}
