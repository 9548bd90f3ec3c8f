/*
 * Settings screen with two entries: changing the city opens LocationActivity for every user, while
 * changing the password opens ForgotPasswordActivity only when the saved type is "1" and is hidden
 * for anyone else.
 */
package com.eltetor.doctors.medic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // The type is read once here, so the password entry's visibility follows the type saved
        // when the screen was created.
        TextView changeCity = findViewById(R.id.changeCityTextView);
        TextView changePassword = findViewById(R.id.changePasswordTextView);

        changeCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, LocationActivity.class));
            }
        });

        // Only doctors sign in with a password.
        if (PreferencesUtil.getType(this).equals("1")) {
            changePassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(SettingsActivity.this, ForgotPasswordActivity.class));
                }
            });
        } else {
            // GONE also frees the row's space in the layout.
            changePassword.setVisibility(View.GONE);
        }
    }
}
