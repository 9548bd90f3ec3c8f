/*
 * Shows the signed-in patient's phone number and saved city, both read from PreferencesUtil as the
 * screen is created.
 */
package com.eltetor.doctors.medic;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A patient's profile: the number they signed in with and their saved city.
 */
public class ViewProfilePatientActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_profile_patient);

        TextView number = findViewById(R.id.patientNumberTextView);
        TextView city = findViewById(R.id.patientCityTextView);
        // Both values are read once here, so a value saved later shows only when the screen is
        // created again.
        number.setText(PreferencesUtil.getNumber(this));
        city.setText(PreferencesUtil.getCity(this));
    }
}
