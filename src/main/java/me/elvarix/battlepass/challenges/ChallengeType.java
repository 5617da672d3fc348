/*
 * The four challenge actions, each with its own ChallengeEvents list.
 */
package me.elvarix.battlepass.challenges;

public enum ChallengeType {

    KILL,
    COLLECT,
    PLACE,
    BREAK

}
