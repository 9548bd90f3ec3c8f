// Stand-in for Firebase Auth (firebase-auth, not served here): a plain local sign-in service for phone
// numbers. PhoneAuthProvider keeps the codes it "sends" here; signInWithCredential accepts a credential
// only when its code is the one sent for its verification id.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    // verification id -> the credential that was sent (phone number and code)
    final Map<String, PhoneAuthCredential> sentCodes = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        PhoneAuthCredential sent = sentCodes.get(credential.verificationId);
        if (sent == null || !sent.smsCode.equals(credential.smsCode)) {
            // This stub fails with a plain FirebaseException, while Firebase Auth uses
            // FirebaseAuthInvalidCredentialsException for a wrong code.
            return Tasks.forException(new FirebaseException("The verification code is invalid"));
        }
        // The same number always gets the same uid.
        String uid = UUID.nameUUIDFromBytes(sent.phoneNumber.getBytes(StandardCharsets.UTF_8)).toString();
        currentUser = new FirebaseUser(uid);
        return Tasks.forResult(new AuthResult());
    }

    public void signOut() {
        currentUser = null;
    }
}
