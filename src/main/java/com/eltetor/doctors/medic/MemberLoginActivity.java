/*
 * Doctor login screen. It first checks the number's length, then reads DocLogin/+91<number> once
 * and compares that node's password child with the typed text. On a match, it saves through
 * PreferencesUtil the type "1", the uid from that node, the number and the password. It then opens
 * HomePageActivity as the only screen of a new task. The two text links open NewMemberActivity for
 * sign-up and ForgotPasswordActivity.
 */
package com.eltetor.doctors.medic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Doctor login: the mobile number and password are checked against DocLogin/+91<number>.
 */
public class MemberLoginActivity extends AppCompatActivity {

    private EditText mobileEditText, passwordEditText;
    private Button loginButton;
    private TextView signUpTextView, forgotTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_login);

        mobileEditText = findViewById(R.id.memberLoginMobile);
        passwordEditText = findViewById(R.id.memberLoginPassword);
        loginButton = findViewById(R.id.memberLoginButton);
        signUpTextView = findViewById(R.id.memberSignUpTextView);
        forgotTextView = findViewById(R.id.memberForgotTextView);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops before any database read when the number is not exactly 10 characters.
                if (mobileEditText.getText().length() != 10) {
                    Toast.makeText(MemberLoginActivity.this, "Enter a valid phone number", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Declared final so the callback can use them. The prefixed number is both the
                // database key and the value saved on success.
                final String number = "+91" + mobileEditText.getText().toString();
                final String password = passwordEditText.getText().toString();
                FirebaseDatabase.getInstance().getReference().child("DocLogin").child(number).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // No node under that key means the number was never registered.
                        if (!dataSnapshot.exists()) {
                            Toast.makeText(MemberLoginActivity.this, "Number is not registered", Toast.LENGTH_SHORT).show();
                        } else if (!dataSnapshot.child("password").getValue().toString().equals(password)) {
                            Toast.makeText(MemberLoginActivity.this, "Wrong password", Toast.LENGTH_SHORT).show();
                        } else {
                            PreferencesUtil.saveType("1", MemberLoginActivity.this);
                            // HomePageActivity reads this uid back through PreferencesUtil.getUid
                            // into homePageUid, which the chat screens then use.
                            PreferencesUtil.saveUid(dataSnapshot.child("uid").getValue().toString(), MemberLoginActivity.this);
                            PreferencesUtil.saveNumber(number, MemberLoginActivity.this);
                            PreferencesUtil.savePassword(password, MemberLoginActivity.this);
                            Intent intent = new Intent(MemberLoginActivity.this, HomePageActivity.class);
                            // Clearing the task means Back from the home page does not return to
                            // this login screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
            }
        });

        signUpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-up happens in NewMemberActivity, which builds the DoctorSignUp record.
                startActivity(new Intent(MemberLoginActivity.this, NewMemberActivity.class));
            }
        });

        forgotTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MemberLoginActivity.this, ForgotPasswordActivity.class));
            }
        });
    }
}
