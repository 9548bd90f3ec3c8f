/*
 * Resets a doctor's password in three stages that share one input field and one button, with the
 * field's hint recording the current stage. "Mobile No." checks that DocLogin/+91<number> exists
 * and starts phone verification. "Enter OTP" signs in with the SMS code to learn the Firebase uid
 * and then signs out again. The last stage writes the new password to both DocLogin/<number> and
 * Users/Doctors/<uid>, then opens MemberLoginActivity. The fields number, verificationId,
 * mResendToken and uid carry state between stages and callbacks.
 */
package com.eltetor.doctors.medic;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class ForgotPasswordActivity extends AppCompatActivity {

    private EditText forgotEdittext;
    private Button forgotButton;
    private TextView resendForgot;
    /**
     * verificationId is set by onCodeSent, and uid after a successful sign-in; both are null until
     * then, and the password stage needs uid.
     */
    private String verificationId, uid;
    /**
     * Holds the number with its +91 prefix; it serves both as the DocLogin key and as the number
     * sent for verification.
     */
    private String number;
    /**
     * Saved in onCodeSent so that the resend link can force a new SMS for the same number.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        forgotEdittext = findViewById(R.id.loginTextViewForgot);
        forgotButton = findViewById(R.id.loginButtonForgot);
        resendForgot = findViewById(R.id.resendOTPForgot);
        resendForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendVerificationCode(number, mResendToken);
            }
        });
        forgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hint decides what the button does, so stage changes must update the hint
                // before the next tap.
                if (forgotEdittext.getHint().equals("Mobile No.")) {
                    // Only the length is checked; exactly 10 characters are needed before +91 is
                    // prepended.
                    if (forgotEdittext.getText().length() == 10) {
                        final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
                        number = "+91" + forgotEdittext.getText().toString();
                        databaseReference.child("DocLogin").child(number).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // The field switches to the OTP stage before verification starts,
                                // so an auto-filled code lands in the right stage.
                                if (dataSnapshot.exists()) {
                                    forgotEdittext.setText("");
                                    forgotEdittext.setHint("Enter OTP");
                                    forgotButton.setText("Verify OTP");
                                    sendVerificationCode(number);
                                } else {
                                    Toast.makeText(ForgotPasswordActivity.this, "Number is not registered", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });


                    } else {
                        Toast.makeText(ForgotPasswordActivity.this, "Enter a valid phone number", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (forgotEdittext.getHint().equals("Enter OTP")) {
                        // The code must be exactly 6 characters; otherwise the field shows an
                        // error and keeps focus.
                        if (forgotEdittext.length() != 6) {
                            forgotEdittext.setError("Enter The Code");
                            forgotEdittext.requestFocus();
                            Log.i("docTest", "5");
                        } else {
                            Log.i("docTest", "4");
                            verifyCode(forgotEdittext.getText().toString());
                        }
                    }else{
                        // An empty password is ignored without any message.
                        if(forgotEdittext.getText().toString().equals("")){
                            return;
                        }
                        String password=forgotEdittext.getText().toString();
                        DatabaseReference docLoginRef=FirebaseDatabase.getInstance().getReference();
                        HashMap<String,Object> pass=new HashMap<>();
                        HashMap<String,Object> docPass=new HashMap<>();
                        pass.put("password",password);
                        docPass.put("docPassword",password);
                        // Both writes are sent without waiting for their results. The toast and
                        // the move to the login screen happen at once, using the number and uid
                        // from the earlier stages.
                        docLoginRef.child("DocLogin").child(number).updateChildren(pass);
                        docLoginRef.child("Users").child("Doctors").child(uid).updateChildren(docPass);
                        Toast.makeText(ForgotPasswordActivity.this, "Password changed successfully", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(ForgotPasswordActivity.this,MemberLoginActivity.class));
                    }
                }
            }
        });
        // Runs once, 15 seconds after onCreate and not after the code is sent; it enables the
        // resend link only if the screen has reached the OTP stage by then.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(forgotEdittext.getHint().equals("Enter OTP")) {
                    resendForgot.setEnabled(true);
                    resendForgot.setTextColor(Color.parseColor("#084466"));
                    Toast.makeText(ForgotPasswordActivity.this, "OTP resent", Toast.LENGTH_SHORT);
                }
            }
        }, 15000);

    }

    /**
     * Pairs the code with the verificationId from onCodeSent into a phone credential, which is
     * then checked by signing in.
     */
    public void verifyCode(String otp) {
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, otp);
        Log.i("docTest", "3");
        Log.i("docTest", "2");
        signInWithCredential(credential);
    }

    /**
     * On success the field becomes a masked password input, the uid is saved for the final writes,
     * resend is turned off, and signOut leaves no session behind. On failure the stage stays
     * unchanged, so another code can be tried.
     */
    private void signInWithCredential(PhoneAuthCredential credential) {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        mAuth.signInWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    forgotEdittext.setText("");
                    forgotEdittext.setHint("Enter new Password");
                    forgotButton.setText("Change your Password");
                    forgotEdittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    uid=mAuth.getCurrentUser().getUid();
                    resendForgot.setEnabled(false);
                    mAuth.signOut();


                } else {
                    Toast.makeText(ForgotPasswordActivity.this, "Wrong code", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void sendVerificationCode(String phoneNumber) {
        // Codes time out after 60 seconds, and the callbacks run on the main thread so that they
        // can update views directly.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS, TaskExecutors.MAIN_THREAD, mCallBack);
    }


    /**
     * Field initializers run at construction, before onCreate, so this callback already exists
     * when any verification starts. onVerificationCompleted covers auto-retrieval: it fills in and
     * verifies the code, and does nothing when no SMS code is attached.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallBack = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            super.onCodeSent(s, forceResendingToken);
            verificationId = s;
            mResendToken = forceResendingToken;
        }

        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {
            String code = credential.getSmsCode();
            if (code != null) {
                forgotEdittext.setText(code);
                verifyCode(code);
            }

        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            Toast.makeText(ForgotPasswordActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Passing the activity scopes the callbacks to it, and the token makes the provider send a new
     * SMS rather than reuse the pending one.
     */
    private void resendVerificationCode(String phoneNumber, PhoneAuthProvider.ForceResendingToken token) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber
                (phoneNumber, 60, TimeUnit.SECONDS, this, mCallBack, token);

    }
}
