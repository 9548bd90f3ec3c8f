// Stand-in for Firebase Realtime Database (DatabaseError of firebase-database): a small working
// replacement, one in-memory JSON tree for the process. The in-memory tree never refuses a read,
// so onCancelled is not called; the class is here for the listeners' signature.
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
