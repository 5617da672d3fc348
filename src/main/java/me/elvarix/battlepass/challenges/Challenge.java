/*
 * Holds one parsed challenge with no setters: its whole source line as title, its action type,
 * target name, required action count, point value and unlock week. Only the package can construct
 * it, as ChallengeParser does.
 */
package me.elvarix.battlepass.challenges;

public class Challenge {

    private String title;
    private ChallengeType type;
    private String variable;
    /**
     * The required count read by getActionAmount, such as 5 in "kill 5 ZOMBIE 5 1".
     */
    private int number;
    private int value;
    private int week;

    Challenge(String title, ChallengeType type, String variable, int number, int value, int week) {
        this.title = title;
        this.type = type;
        this.variable = variable;
        this.number = number;
        this.value = value;
        this.week = week;
    }

    public String getTitle() {
        return this.title;
    }

    public ChallengeType getChallengeType() {
        return this.type;
    }

    public String getVariable() {
        return this.variable;
    }

    public int getActionAmount() {
        return this.number;
    }

    public int getValue() {
        return this.value;
    }
    
    public int getWeekAvailable() {
    	return this.week;
    }

}
