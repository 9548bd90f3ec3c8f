/*
 * Reads one doctor record once from Users/Doctors/<docUid> and copies its fields into the detail
 * screen's text views, some with a label prefix. All views are looked up before the read starts,
 * so the listener, which runs later on the database callback, can write into them through captured
 * final locals. The read is single-shot, so changes made to the record afterwards only appear when
 * the activity is created again.
 */
package com.eltetor.doctors.medic;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * All the details of the doctor whose uid is the "docUID" extra.
 */
public class MoreDocActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_doc);

        // Declared final so the anonymous listener below can capture them.
        final TextView name = findViewById(R.id.moreDocName);
        final TextView category = findViewById(R.id.moreDocCategory);
        final TextView degree = findViewById(R.id.moreDocDegree);
        final TextView experience = findViewById(R.id.moreDocExperience);
        final TextView description = findViewById(R.id.moreDocDescription);
        final TextView clinicName = findViewById(R.id.moreDocClinicName);
        final TextView clinicType = findViewById(R.id.moreDocClinicType);
        final TextView address = findViewById(R.id.moreDocAddress);
        final TextView cityState = findViewById(R.id.moreDocCityState);
        final TextView one = findViewById(R.id.moreDocOne);
        final TextView two = findViewById(R.id.moreDocTwo);
        final TextView three = findViewById(R.id.moreDocThree);
        final TextView four = findViewById(R.id.moreDocFour);
        final TextView holiday = findViewById(R.id.moreDocHoliday);
        final TextView consultationFee = findViewById(R.id.moreDocConsultationFee);
        final TextView emergencyFee = findViewById(R.id.moreDocEmergencyFee);
        final TextView reception = findViewById(R.id.moreDocReception);

        // Used as a child key, so the extra must be present for the reference to be built.
        String docUid = getIntent().getStringExtra("docUID");
        FirebaseDatabase.getInstance().getReference().child("Users").child("Doctors").child(docUid).addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // The database maps the record's keys onto DoctorSignUp's properties by
                        // name.
                        DoctorSignUp doc = dataSnapshot.getValue(DoctorSignUp.class);
                        name.setText(doc.getDocName());
                        category.setText(doc.getDocCategory());
                        degree.setText(doc.getDocDegree());
                        // The value is placed between fixed words: an experience of 5 shows as
                        // "Experience: 5 years".
                        experience.setText("Experience: " + doc.getDocExperience() + " years");
                        description.setText(doc.getDocDescription());
                        clinicName.setText(doc.getDocTypeName());
                        clinicType.setText(doc.getDocType());
                        address.setText(doc.getDocAddress());
                        // City A and state B show as "A, B".
                        cityState.setText(doc.getDocCity() + ", " + doc.getDocState());
                        // one and two fill the first From/To pair, three and four the second.
                        one.setText("From: " + doc.getOne());
                        two.setText("To: " + doc.getTwo());
                        three.setText("From: " + doc.getThree());
                        four.setText("To: " + doc.getFour());
                        holiday.setText("Holidays: " + doc.getDocHoliday());
                        consultationFee.setText("Consultation fee: " + doc.getConsultationFee());
                        emergencyFee.setText("Emergency fee: " + doc.getEmergencyFee());
                        reception.setText("Reception: " + doc.getReceptionNumber());
                    }

                    // A failed read is ignored, so the views keep whatever text the layout gave
                    // them.
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
    }
}
