/*
 * Entry screen that asks for location permission, then sends the user to the doctor or the patient
 * login screen and records which one in the static typeOfLogin. onStart skips this screen and
 * opens HomePageActivity whenever PreferencesUtil holds a non-empty number. Back sends the user to
 * the device home screen instead of returning to an earlier activity.
 */
package com.eltetor.doctors.medic;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class TheMainActivity extends AppCompatActivity {

    private Button loginCustomer, loginDoc;
    /**
     * This public static value can be read from any class. It holds "1" after the doctor button,
     * "0" after the patient button, and stays empty until either button is pressed.
     */
    public static String typeOfLogin = "";

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fadein,R.anim.fadeout);
        setContentView(R.layout.activity_the_main);

        // Permission is requested only when neither fine nor coarse location is granted. The
        // request runs asynchronously with code 101, and onCreate continues at once without
        // waiting for the answer.
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    101);
        }


        // init must run before the listeners are set, because loginDoc and loginCustomer stay null
        // until findViewById fills them.
        init(); // Initialize the components in TheMainActivity.java

        // On clicking the doctor button navigate to MemberLoginActivity.java
        loginDoc.setOnClickListener(new View.OnClickListener(){

            // Once clicked we are redirected to MemberLoginActivity.java for processing
            @Override
            public void onClick(View v){
                Intent loginIntent = new Intent(TheMainActivity.this, MemberLoginActivity.class);
                typeOfLogin = "1";
                startActivity(loginIntent);
            }
        });

        // On clicking the patient button navigate to LoginActivity.java
        loginCustomer.setOnClickListener(new View.OnClickListener(){

            // Once clicked we are redirected to LoginActivity.java for processing
            @Override
            public void onClick(View v){
                Intent loginIntent = new Intent(TheMainActivity.this, LoginActivity.class);
                typeOfLogin = "0";
                startActivity(loginIntent);
            }
        });
    }

    // Its used to initialize the components of this class TheMainActivity.java
    private void init(){
        loginDoc = findViewById(R.id.loginDoctorButton);
        loginCustomer = findViewById(R.id.loginPatientButton);
    }
        @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from a login screen, so a saved number sends the
        // user straight on. getNumber must not return null, because equals is called on its
        // result.
        if(!PreferencesUtil.getNumber(this).equals("")){
            startActivity(new Intent(this, HomePageActivity.class));

        }
    }

    @Override
    public void onBackPressed(){
        // The home intent starts the launcher in its own task, so this activity is left in the
        // background rather than finished.
        Intent a = new Intent(Intent.ACTION_MAIN);
        a.addCategory(Intent.CATEGORY_HOME);
        a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(a);
    }

}
