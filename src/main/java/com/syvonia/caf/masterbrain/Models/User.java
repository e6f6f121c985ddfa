/*
 * Plain bean of three strings with getter and setter pairs; nothing checks or converts what is
 * stored.
 */
package com.syvonia.caf.masterbrain.Models;

/**
 * Database model for one user's profile node, read by the leaderboard. Firebase maps snapshots
 * through the empty constructor and the setters; children without a field are ignored.
 */
public class User {
    /**
     * Holds the stored string as it is, including the text null that registration writes when
     * there is no photo.
     */
    private String image;
    private String gender;
    private String username;

    public User() {
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
