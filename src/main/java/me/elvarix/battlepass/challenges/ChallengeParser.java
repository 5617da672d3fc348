/*
 * Turns one space-separated challenge line into a Challenge and appends it to the ChallengeEvents
 * list that matches its action, where the listeners can find it.
 */
package me.elvarix.battlepass.challenges;

import me.elvarix.battlepass.listeners.ChallengeEvents;

public class ChallengeParser {

    /**
     * Parse a challenge from a string
     * @param challenge the challenge as a string in the format: "ChallengeAction ChallengeNumber ChallengeVariable ChallengeValue ChallengeWeek"
     */
    public static void parse(String challenge) {
        // Fields are positional: "mine 5 EMERALD_ORE 10 1" gives action mine, number 5, variable
        // EMERALD_ORE, value 10 and week 1. Fewer than five tokens throws
        // ArrayIndexOutOfBoundsException, and a non-numeric count throws NumberFormatException.
        String action = challenge.split(" ")[0];
        int number = Integer.parseInt(challenge.split(" ")[1]);
        String variable = challenge.split(" ")[2];
        int value = Integer.parseInt(challenge.split(" ")[3]);
        int week = Integer.parseInt(challenge.split(" ")[4]);

        // An action with no case is skipped without an error, and both "mine" and "break" become
        // BREAK.
        switch (action) {
            case "kill":
                Challenge killChallenge = new Challenge(challenge, ChallengeType.KILL, variable, number, value, week);
                ChallengeEvents.killing.add(killChallenge);
                break;

            case "collect":
                Challenge collectChallenge = new Challenge(challenge, ChallengeType.COLLECT, variable, number, value, week);
                ChallengeEvents.collecting.add(collectChallenge);
                break;

            case "place":
                Challenge placeChallenge = new Challenge(challenge, ChallengeType.PLACE, variable, number, value, week);
                ChallengeEvents.placing.add(placeChallenge);
                break;

            case "mine":
            case "break":
                Challenge breakChallenge = new Challenge(challenge, ChallengeType.BREAK, variable, number, value, week);
                ChallengeEvents.breaking.add(breakChallenge);
                break;
        }

    }

}
