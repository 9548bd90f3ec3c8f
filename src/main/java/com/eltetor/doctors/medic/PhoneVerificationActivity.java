/*
 * Runs phone-number sign-in. onCreate asks PhoneAuthProvider to send a code, mCallBack stores the
 * verification id it gets back, and verifyCode combines that id with the typed or auto-read code
 * into a credential and signs in. After sign-in, type "0" saves the session in PreferencesUtil and
 * opens HomePageActivity as a new task; type "1" goes through signUpDoctor, which uploads the
 * profile picture, swaps the doctor's image for its download link, writes three database nodes and
 * opens UserAgreementActivity. verifyCode uses the id saved in onCodeSent, so the code can only be
 * checked after that callback has run.
 */
package com.eltetor.doctors.medic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Sends a code to the number and signs in with it. Type "1" finishes a doctor's sign-up
 * (extra "DocData"), type "0" logs a patient in.
 */
public class PhoneVerificationActivity extends AppCompatActivity {

    private TextView infoTextView;
    private EditText codeEditText;
    private Button verifyButton;
    /**
     * type is "1" or "0" from the "type" extra; number comes from the "docPhoneNumber" extra for
     * both types; verificationId is only filled by onCodeSent.
     */
    private String type, number, verificationId;
    /**
     * Only set when type is "1", which is also the only path into signUpDoctor that reads it.
     */
    private DoctorSignUp doc;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verification);

        infoTextView = findViewById(R.id.verificationInfoTextView);
        codeEditText = findViewById(R.id.verificationCodeEditText);
        verifyButton = findViewById(R.id.verifyCodeButton);

        type = getIntent().getStringExtra("type");
        number = getIntent().getStringExtra("docPhoneNumber");
        // equals is called on the extra, so "type" must always be passed.
        if (type.equals("1")) {
            doc = (DoctorSignUp) getIntent().getSerializableExtra("DocData");
        }
        infoTextView.setText("Enter the code sent to " + number);

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked: exactly six characters go on to sign-in.
                if (codeEditText.getText().length() != 6) {
                    codeEditText.setError("Enter The Code");
                    codeEditText.requestFocus();
                } else {
                    verifyCode(codeEditText.getText().toString());
                }
            }
        });

        // Codes time out after 60 seconds and callbacks run on the main thread, so they can touch
        // views directly. mCallBack is a field initializer, so it is already set when onCreate
        // runs.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(number, 60, TimeUnit.SECONDS, TaskExecutors.MAIN_THREAD, mCallBack);
    }

    private void verifyCode(String code) {
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                // Every sign-in failure is reported as a wrong code, whatever its cause.
                if (!task.isSuccessful()) {
                    Toast.makeText(PhoneVerificationActivity.this, "Wrong code", Toast.LENGTH_SHORT).show();
                    return;
                }
                // After a successful sign-in the current user is present.
                String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                if (type.equals("1")) {
                    signUpDoctor(uid);
                } else {
                    PreferencesUtil.saveType("0", PhoneVerificationActivity.this);
                    PreferencesUtil.saveUid(uid, PhoneVerificationActivity.this);
                    PreferencesUtil.saveNumber(number, PhoneVerificationActivity.this);
                    Intent intent = new Intent(PhoneVerificationActivity.this, HomePageActivity.class);
                    // Clearing the task removes this screen and everything under it, so back does
                    // not return to verification.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });
    }

    // Uploads the picked picture, then stores the doctor with its download link.
    private void signUpDoctor(final String uid) {
        // Not cancellable so the user cannot leave mid-upload; the completion listener dismisses
        // it on success and on failure.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_bar, null));
        progressDialog.setMessage("Wait...Creating your profile");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Stored as DocProfilePic/<uid>.jpg, so a second sign-up with the same uid replaces the
        // picture.
        final StorageReference picReference = FirebaseStorage.getInstance().getReference().child("DocProfilePic").child(uid + ".jpg");
        // At this point the profile image holds the picked local picture's uri string; it is
        // swapped for the download link once the upload finishes.
        picReference.putFile(Uri.parse(doc.getUserProfileImage())).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
            @Override
            public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                if (!task.isSuccessful()) {
                    // Rethrowing fails the chained task, so the listener below gets the upload
                    // error instead of a download link.
                    throw task.getException();
                }
                return picReference.getDownloadUrl();
            }
        }).addOnCompleteListener(new OnCompleteListener<Uri>() {
            @Override
            public void onComplete(@NonNull Task<Uri> task) {
                progressDialog.dismiss();
                if (!task.isSuccessful()) {
                    Toast.makeText(PhoneVerificationActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Swapped before setValue so the stored record holds the link, not the local uri.
                doc.setUserProfileImage(task.getResult().toString());

                DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();
                // The writes below are started without waiting for them; the screen moves on
                // regardless of their outcome.
                rootRef.child("Users").child("Doctors").child(uid).setValue(doc);
                HashMap<String, Object> login = new HashMap<>();
                login.put("password", doc.getDocPassword());
                login.put("uid", uid);
                // DocLogin is keyed by phone number and gives password and uid; Number is keyed by
                // uid and gives the phone number back, so either can be found from the other.
                rootRef.child("DocLogin").child(number).setValue(login);
                HashMap<String, Object> phone = new HashMap<>();
                phone.put("phoneNumber", number);
                rootRef.child("Number").child(uid).setValue(phone);

                PreferencesUtil.saveType("1", PhoneVerificationActivity.this);
                PreferencesUtil.saveUid(uid, PhoneVerificationActivity.this);
                PreferencesUtil.saveNumber(number, PhoneVerificationActivity.this);
                PreferencesUtil.savePassword(doc.getDocPassword(), PhoneVerificationActivity.this);
                startActivity(new Intent(PhoneVerificationActivity.this, UserAgreementActivity.class));
                // Finishing removes this screen, so back from UserAgreementActivity does not
                // return here.
                finish();
            }
        });
    }

    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallBack = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            super.onCodeSent(s, forceResendingToken);
            verificationId = s;
        }

        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {
            // When the credential carries no SMS code nothing is done here and the user has to
            // type the code.
            String code = credential.getSmsCode();
            if (code != null) {
                codeEditText.setText(code);
                // Shows the code and signs in through the same path a typed code takes.
                verifyCode(code);
            }
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            // The error is only shown; the screen stays open and no new code is requested.
            Toast.makeText(PhoneVerificationActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    };
}
