/*
 * Shows the user agreement, opens the terms screen when the "here" text is tapped, and on
 * acceptance shows a review notice and moves to HomePageActivity.
 */
package com.eltetor.doctors.medic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class UserAgreementActivity extends AppCompatActivity {
    private TextView hereTextView;
    private Button signUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);

        hereTextView = findViewById(R.id.hereTextView);

        signUp = findViewById(R.id.acceptingAndSigningUp);

        hereTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserAgreementActivity.this,TermsAndConditionActivity.class));
            }
        });

        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(UserAgreementActivity.this,"Your profile is being reviewed. It will be done by next 48 hours",Toast.LENGTH_LONG).show();
                Intent intent = new Intent(UserAgreementActivity.this,HomePageActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the current task before
                // HomePageActivity starts, so Back cannot return to this agreement or to any
                // earlier screen in that task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }


}
