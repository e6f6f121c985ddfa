/*
 * Holds the database node names and child field names shared by the reads. scoreEasyHigh and
 * scoreHardHigh must match the Score field names, because LeadFragment orders by them and Firebase
 * maps those children onto Score.
 */
package com.syvonia.caf.masterbrain.Other;

public class FirebaseTables {

    //Table Names
    public static final String userTable = "user";
    public static final String scoreTable = "score";

    //User table attributes
    public static final String userName = "name";
    public static final String userSurname = "surname";
    public static final String userEmail = "email";
    public static final String userUsername = "username";
    public static final String userGender = "gender";
    public static final String userImage = "image";

    //Score
    public static final String scoreEasyHigh = "easyhighscore";
    public static final String scoreHardHigh = "hardhighscore";

    //Storage
    public static final String profileImageFolder = "profile_image";

}
