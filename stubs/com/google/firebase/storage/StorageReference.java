// Stand-in for Firebase Storage, which no registry here serves: the app calls nothing on it.
package com.google.firebase.storage;

public class StorageReference {
    StorageReference() {
    }
}
