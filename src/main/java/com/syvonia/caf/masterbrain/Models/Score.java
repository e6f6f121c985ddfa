/*
 * Holds a user's best easy and hard scores as stored in the score table. The no-argument
 * constructor and the setters let Firebase's getValue(Score.class) fill it from the easyhighscore
 * and hardhighscore children.
 */
package com.syvonia.caf.masterbrain.Models;

public class Score {
    private int easyhighscore;
    private int hardhighscore;

    /**
     * A field missing from the snapshot stays 0, which LeadFragment treats as no score for that
     * mode.
     */
    public Score() {
    }

    public Score(int easyhighscore, int hardhighscore) {
        this.easyhighscore = easyhighscore;
        this.hardhighscore = hardhighscore;
    }

    public int getEasyhighscore() {
        return easyhighscore;
    }

    public void setEasyhighscore(int easyhighscore) {
        this.easyhighscore = easyhighscore;
    }

    public int getHardhighscore() {
        return hardhighscore;
    }

    public void setHardhighscore(int hardhighscore) {
        this.hardhighscore = hardhighscore;
    }

    @Override
    public String toString() {
        return "Score{" +
                "easyhighscore=" + easyhighscore +
                ", hardhighscore=" + hardhighscore +
                '}';
    }
}
