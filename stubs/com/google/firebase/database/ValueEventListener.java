// Stand-in for Firebase Realtime Database (ValueEventListener of firebase-database): a small working
// replacement, one in-memory JSON tree for the process. Calls come on the main looper.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
