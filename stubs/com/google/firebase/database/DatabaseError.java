// Stand-in for Firebase Realtime Database, which no registry here serves: reads here never fail.
package com.google.firebase.database;

public class DatabaseError {
    DatabaseError() {
    }
}
