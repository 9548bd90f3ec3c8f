// Stand-in for Firebase Auth's FirebaseUser (firebase-auth, not served here): the signed-in phone user.
package com.google.firebase.auth;

public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
