// Stand-in for Firebase Auth's AuthResult (firebase-auth, not served here): the result of a sign-in.
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }
}
