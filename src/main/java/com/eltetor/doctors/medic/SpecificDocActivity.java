/*
 * Lists the doctors whose stored name matches a value from the starting intent, ordered from
 * nearest to farthest from the user's saved city. onCreate reads the "docName" extra and registers
 * a Firebase listener on Users/Doctors. Each data change geocodes the saved city, filters the
 * doctor records, computes a distance for each match, sorts them with docListSort and attaches a
 * new adapter. The listener handle is kept in doctorsListener so that onDestroy can detach it, and
 * until then every database change redraws the list.
 */
package com.eltetor.doctors.medic;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.maps.android.SphericalUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SpecificDocActivity extends AppCompatActivity {


    private RecyclerView specifiDocRecyclerView;

    /**
     * Holds the "docName" extra. It is null when the intent lacks that extra, and
     * equalsIgnoreCase(null) then returns false, so no doctor matches.
     */
    private String name = "";
    /**
     * This is the object that addValueEventListener returned, and removal works on that listener
     * instance.
     */
    private ValueEventListener doctorsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fadein,R.anim.fadeout);
        setContentView(R.layout.activity_specific_doc);

        specifiDocRecyclerView = findViewById(R.id.nearMeSpecificDocRecyclerView);

        Intent intent = getIntent();

        name = intent.getStringExtra("docName");

        initNearMeRecyclerView(name);
    }

    private void initNearMeRecyclerView(final String type)
    {
        final List<DocList> docList = new ArrayList<>();
        final FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        final DatabaseReference databaseReference = firebaseDatabase.getReference();
        // One-element arrays let the anonymous listener below write to these locals, which must be
        // effectively final to be captured.
        final String[] docNearMEName = new String[1];
        final String[] docCategory = new String[1];
        docNearMEName[0]="";
        docCategory[0]="";

        DatabaseReference databaseReferenceDoc = databaseReference.child("Users").child("Doctors");
        final ValueEventListener[] valueEventListener = new ValueEventListener[1];


        valueEventListener[0] = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // The city name comes from PreferencesUtil through HomePageActivity's static
                // context and is geocoded again on every data change.
                String currentLocationName = PreferencesUtil.getCity(HomePageActivity.context);
                // The result is null when geocoding finds nothing or fails; the distance is then 0.
                LatLng currentLocation = getLocationFromAddress(HomePageActivity.context,currentLocationName);

                docCategory[0] = "";
                docNearMEName[0] = "";
                // The listener stays registered, so each change under Users/Doctors runs this
                // again and lists the doctors anew.
                docList.clear();
                for (DataSnapshot dataSnapshot2 : dataSnapshot.getChildren()) {
                    DoctorSignUp docSignUpDetails = dataSnapshot2.getValue(DoctorSignUp.class);
                    // The match is on the doctor's name field and ignores case, unlike a plain
                    // equals check.
                    if(docSignUpDetails.getDocName().equalsIgnoreCase(type)) {
                        // computeDistanceBetween returns metres, and dividing by 1000 gives
                        // kilometres, so 2500 m becomes 2.5. Both stored coordinates must be
                        // decimal text, because Double.parseDouble throws NumberFormatException
                        // otherwise.
                        double distance = currentLocation == null ? 0 : (SphericalUtil.computeDistanceBetween(currentLocation, new LatLng(Double.parseDouble(docSignUpDetails.getDocLat()), Double.parseDouble(docSignUpDetails.getDocLang())))) / 1000;
                        docList.add(new DocList(docSignUpDetails.getUserProfileImage(), docSignUpDetails.getDocCategory(), docSignUpDetails.getDocName(), docSignUpDetails.getDocDegree(), docSignUpDetails.getOne(), docSignUpDetails.getTwo(), docSignUpDetails.getThree(), docSignUpDetails.getFour(), docSignUpDetails.getDoc24Hours(), docSignUpDetails.getDocHoliday(), docSignUpDetails.getDocTypeName(), docSignUpDetails.getDocCity(), docSignUpDetails.getDocMobNumber(), docSignUpDetails.getDocLat(), docSignUpDetails.getDocLang(), docSignUpDetails.getDocExperience(), distance,docSignUpDetails.getReceptionNumber()));
                    }
                }
                // Collections.sort is stable, so when the city could not be geocoded and every
                // distance is 0, the doctors keep the order that Firebase returned.
                Collections.sort(docList, new docListSort());
                // A new layout manager and a new adapter are attached on every change instead of
                // updating the previous adapter.
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(SpecificDocActivity.this, RecyclerView.VERTICAL, false);
                DoctorsVerticalAdapter specificDoctorAdapter = new DoctorsVerticalAdapter(docList);
                specifiDocRecyclerView.setLayoutManager(layoutManager);
                specifiDocRecyclerView.setAdapter(specificDoctorAdapter);
                specifiDocRecyclerView.setNestedScrollingEnabled(false);
            }


            @Override
            public void onCancelled(DatabaseError error) {

            }

        };

        doctorsListener = databaseReferenceDoc.addValueEventListener(valueEventListener[0]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A new reference to the same path is enough here, because Firebase removes a listener by
        // its object at that location.
        FirebaseDatabase.getInstance().getReference().child("Users").child("Doctors").removeEventListener(doctorsListener);
    }

    /**
     * Asks the Geocoder for up to five matches and keeps only the first. It returns null when
     * there is no match, and also after an IOException, because p1 is still null at that point.
     */
    private LatLng getLocationFromAddress(Context context,String strAddress){

        Geocoder coder = new Geocoder(context);
        List<Address> address;
        LatLng p1 = null;

        try {
            address = coder.getFromLocationName(strAddress,5);
            if (address==null || address.isEmpty()) {
                return null;
            }
            Address location=address.get(0);

            p1 = new LatLng(location.getLatitude(), location.getLongitude() );


        } catch (IOException ex) {

            ex.printStackTrace();
        }

        return p1;
    }

    // Orders doctors by ascending distance
    public class docListSort implements Comparator<DocList>
    {
        @Override
        public int compare(DocList o1, DocList o2) {
            // Double.compare gives ascending order, so 1.2 km sorts before 3.0 km, and equal
            // distances compare as 0.
            return Double.compare(o1.getDistance(), o2.getDistance());
        }
    }
}
