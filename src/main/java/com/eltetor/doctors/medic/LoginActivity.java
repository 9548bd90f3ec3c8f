/*
 * Patient login screen. After checking the number's length, it adds the prefix +91 and opens
 * PhoneVerificationActivity with type "0" and the full number as docPhoneNumber. No database
 * access happens on this screen.
 */
package com.eltetor.doctors.medic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Patient login: takes the mobile number and sends the user on to the code check.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText mobileEditText;
    private Button sendOtpButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mobileEditText = findViewById(R.id.loginMobile);
        sendOtpButton = findViewById(R.id.loginSendOtpButton);

        sendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked: exactly 10 characters, whatever they are.
                if (mobileEditText.getText().length() == 10) {
                    Intent intent = new Intent(LoginActivity.this, PhoneVerificationActivity.class);
                    // MemberLoginActivity stores type "1" for doctors; this screen sends "0"
                    // instead.
                    intent.putExtra("type", "0");
                    intent.putExtra("docPhoneNumber", "+91" + mobileEditText.getText().toString());
                    startActivity(intent);
                } else {
                    Toast.makeText(LoginActivity.this, "Enter a valid phone number", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
