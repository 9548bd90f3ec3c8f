/*
 * Shows a screen of speciality entries and turns a tap on one into a start of HomePageActivity
 * that carries that entry's label. The layout supplies the tappable views, and specialitiesOnClick
 * maps each view id to a fixed string under the "docType" extra. Nothing is kept between taps,
 * because each click builds its own intent, so the screen holds no state of its own.
 */
package com.eltetor.doctors.medic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.FirebaseDatabase;

public class SpecialitiesActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default window animation with the fade pair for the transition that opened
        // this activity.
        overridePendingTransition(R.anim.fadein,R.anim.fadeout);
        setContentView(R.layout.activity_specialities);
    }

    /**
     * One click handler serves every speciality view, and its public void (View) form is the shape
     * that a layout android:onClick binding expects. The tapped view's id picks the label: a tap
     * on cardiologistSpecialitiesLayout, for example, starts HomePageActivity with docType set to
     * "Cardiologist". A view whose id matches no case falls through the switch and starts nothing.
     */
    public void specialitiesOnClick(View view)
    {
        FirebaseDatabase.getInstance().getReference();
        // The intent is built before the switch and gets its extra only inside the matching case,
        // so one click starts at most one activity.
        Intent intent = new Intent(this,HomePageActivity.class);
        switch (view.getId())
        {
            case R.id.anestheticSpecialitiesLayout:
            {
                // Every case uses the same "docType" key and only the value changes, so the
                // receiving screen reads one key whatever was tapped.
                intent.putExtra("docType","Anesthesiologist");
                startActivity(intent);
                break;
            }
            case R.id.bloodbankSpecialitiesLayout:
            {
                intent.putExtra("docType","Blood Bank");
                startActivity(intent);
                break;
            }
            case R.id.cardiologistSpecialitiesLayout:
            {
                intent.putExtra("docType","Cardiologist");
                startActivity(intent);
                break;
            }
            case R.id.dentistSpecialitiesLayout:
            {
                intent.putExtra("docType","Dentist");
                startActivity(intent);
                break;
            }
            case R.id.dermatologistSpecialitiesLayout:
            {
                intent.putExtra("docType","Dermatologist");
                startActivity(intent);
                break;
            }
            case R.id.entSpecialitiesLayout:
            {
                // Values are passed exactly as written, so the dotted "E.N.T" here and the
                // all-capitals gastroenterology value below reach the receiver in these spellings.
                // A receiver that compares case-sensitively must use the same spellings.
                intent.putExtra("docType","E.N.T");
                startActivity(intent);
                break;
            }
            case R.id.gastroentrologistSpecialitiesLayout:
            {
                intent.putExtra("docType","GASTROENTEROLOGIST");
                startActivity(intent);
                break;
            }
            case R.id.GynecologistSpecialitiesLayout:
            {
                intent.putExtra("docType","Gynecologist");
                startActivity(intent);
                break;
            }
            case R.id.generalPhysicianSpecialitiesLayout:
            {
                intent.putExtra("docType","General Physician");
                startActivity(intent);
                break;
            }
            case R.id.generalSurgeonSpecialitiesLayout:
            {
                intent.putExtra("docType","General Surgeon");
                startActivity(intent);
                break;
            }
            case R.id.nephrologistSpecialitiesLayout:
            {
                intent.putExtra("docType","Nephrologist");
                startActivity(intent);
                break;
            }
            case R.id.neurologistSpecialitiesLayout:
            {
                intent.putExtra("docType","Neurologist");
                startActivity(intent);
                break;
            }
            case R.id.oncologistSpecialitiesLayout:
            {
                intent.putExtra("docType","Oncologist");
                startActivity(intent);
                break;
            }
            case R.id.opthamologistSpecialitiesLayout:
            {
                intent.putExtra("docType","Ophthalmologist");
                startActivity(intent);
                break;
            }
            case R.id.orthopedicSpecialitiesLayout:
            {
                intent.putExtra("docType","Orthopedic");
                startActivity(intent);
                break;
            }
            case R.id.pathologistSpecialitiesLayout:
            {
                intent.putExtra("docType","Pathologist");
                startActivity(intent);
                break;
            }
            case R.id.pediatricianSpecialitiesLayout:
            {
                intent.putExtra("docType","Pediatrician");
                startActivity(intent);
                break;
            }
            // The ambulance, blood bank and pharmacist entries go through the same docType path as
            // the medical specialities and carry no separate marker.
            case R.id.ambulanceSpecialitiesLayout:
            {
                intent.putExtra("docType","Ambulance");
                startActivity(intent);
                break;
            }
            case R.id.pharmacistSpecialitiesLayout:
            {
                intent.putExtra("docType","Pharmacist");
                startActivity(intent);
                break;
            }
            case R.id.physiotherapistSpecialitiesLayout:
            {
                intent.putExtra("docType","Physiotherapist");
                startActivity(intent);
                break;
            }
            case R.id.plasticSurgeonSpecialitiesLayout:
            {
                intent.putExtra("docType","Plastic Surgeon");
                startActivity(intent);
                break;
            }
            case R.id.psychiatristSpecialitiesLayout:
            {
                intent.putExtra("docType","Psychiatrist");
                startActivity(intent);
                break;
            }
            case R.id.radiologistSpecialitiesLayout:
            {
                intent.putExtra("docType","Radiologist");
                startActivity(intent);
                break;
            }
            case R.id.sexologistSpecialitiesLayout:
            {
                intent.putExtra("docType","Sexologist");
                startActivity(intent);
                break;
            }
            case R.id.urologistSpecialitiesLayout:
            {
                intent.putExtra("docType","Urologist");
                startActivity(intent);
                break;
            }
        }

    }
}
