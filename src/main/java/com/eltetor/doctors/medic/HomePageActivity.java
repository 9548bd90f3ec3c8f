/*
 * Runs the home tab. onCreate publishes the activity and the saved uid in static fields for other
 * screens. It then wires the city label to LocationActivity, the name search to
 * SpecificDocActivity and the specialities button to SpecialitiesActivity, and fills the
 * horizontal services strip. Finally it loads nearby doctors for the speciality passed in, if
 * there is one. initNearMeRecyclerView reads all doctors once, keeps those in the speciality,
 * geocodes the saved city, measures each doctor's distance in km, sorts them nearest first and
 * installs a new adapter. When the city picker returns OK, the list is rebuilt for the new city
 * with the same speciality.
 */
package com.eltetor.doctors.medic;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.maps.android.SphericalUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The home tab: the saved city, a doctor-name search, the specialities, the services strip and the
 * doctors near the saved city, nearest first.
 */
public class HomePageActivity extends BottomActivity {

    /**
     * Request code for the city picker, matched in onActivityResult.
     */
    private static final int CHOOSE_CITY = 1;

    /**
     * The running home page, read by the other screens and the adapters.
     */
    public static Context context;
    /**
     * Set from PreferencesUtil.getUid in onCreate and read by ChatActivity and ChatListActivity.
     */
    public static String homePageUid;

    /**
     * Static because HorizontalAdapter calls initNearMeRecyclerView on an instance that was never
     * started; the list and the speciality shown belong to the running home page.
     */
    private static RecyclerView nearMeRecyclerView;
    /**
     * The speciality last loaded, where null means every doctor. Keeping it lets a city change
     * repeat the same filter.
     */
    private static String nearMeType;

    private TextView cityTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initNearMeRecyclerView runs, because its callback geocodes and builds
        // the layout manager with this static context.
        context = this;
        homePageUid = PreferencesUtil.getUid(this);
        setContentView(R.layout.activity_home_page);
        ((ImageView) findViewById(R.id.homeImageView)).setColorFilter(getResources().getColor(R.color.colorAccent));

        cityTextView = findViewById(R.id.cityTextView);
        final EditText searchDocEditText = findViewById(R.id.searchDocEditText);
        Button searchDocButton = findViewById(R.id.searchDocButton);
        Button allSpecialitiesButton = findViewById(R.id.allSpecialitiesButton);
        RecyclerView servicesRecyclerView = findViewById(R.id.servicesRecyclerView);
        nearMeRecyclerView = findViewById(R.id.nearMeRecyclerView);

        cityTextView.setText(PreferencesUtil.getCity(this));
        cityTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(HomePageActivity.this, LocationActivity.class), CHOOSE_CITY);
            }
        });

        searchDocButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so a name made only of spaces counts as empty and shows the
                // toast.
                String docName = searchDocEditText.getText().toString().trim();
                if (docName.isEmpty()) {
                    Toast.makeText(HomePageActivity.this, "Enter a doctor's name", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(HomePageActivity.this, SpecificDocActivity.class);
                intent.putExtra("docName", docName);
                startActivity(intent);
            }
        });

        allSpecialitiesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomePageActivity.this, SpecialitiesActivity.class));
            }
        });

        // The order must match the position chain in HorizontalAdapter's click listener.
        String[] services = {"Ambulance", "Anesthesiologist", "Blood Bank", "Cardiologist", "Dentist",
                "Dermatologist", "E.N.T", "Gastroenterologist", "General Physician", "General Surgeon",
                "Gynecologist", "Nephrologist", "Neurologist", "Oncologist", "Ophthalmologist", "Orthopedic",
                "Pathologist", "Pediatrician", "Pharmacist", "Physiotherapist", "Plastic Surgeon",
                "Psychiatrist", "Radiologist", "Sexologist", "Urologist"};
        List<ServicesClass> servicesList = new ArrayList<>();
        // Every service gets the same icon; only the name differs.
        for (String service : services) {
            servicesList.add(new ServicesClass(R.drawable.ic_service, service));
        }
        servicesRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        servicesRecyclerView.setAdapter(new HorizontalAdapter(servicesList));

        // SpecialitiesActivity sends the speciality; without it every doctor is listed.
        initNearMeRecyclerView(getIntent().getStringExtra("docType"));

        // A new user has no city yet, so the picker opens by itself.
        if (PreferencesUtil.getCity(this).equals("")) {
            startActivityForResult(new Intent(this, LocationActivity.class), CHOOSE_CITY);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PreferencesUtil.savePage("Home", this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the city and the list as they were.
        if (requestCode == CHOOSE_CITY && resultCode == RESULT_OK) {
            cityTextView.setText(PreferencesUtil.getCity(this));
            // Passes the stored speciality so that the filter survives the city change.
            initNearMeRecyclerView(nearMeType);
        }
    }

    /**
     * Lists the doctors whose category is type (ignoring case), or every doctor when type is null,
     * nearest to the saved city first. Reaches only static state (see nearMeRecyclerView).
     */
    public void initNearMeRecyclerView(final String type) {
        // Saved before the read starts, so onActivityResult can repeat this filter even while the
        // read is still pending.
        nearMeType = type;
        FirebaseDatabase.getInstance().getReference().child("Users").child("Doctors").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                List<DocList> docList = new ArrayList<>();
                // The city is geocoded once per load, and the result is reused for every doctor. A
                // null result leaves every distance at 0.
                LatLng currentLocation = getLocationFromAddress(context, PreferencesUtil.getCity(context));

                for (DataSnapshot dataSnapshot2 : dataSnapshot.getChildren()) {
                    // Each child is mapped to DoctorSignUp through its getters and setters.
                    DoctorSignUp docSignUpDetails = dataSnapshot2.getValue(DoctorSignUp.class);
                    // equalsIgnoreCase returns false for a null category, so when a filter is set,
                    // doctors without a category are left out. For example, type "dentist" matches
                    // the category "Dentist".
                    if (type == null || type.equalsIgnoreCase(docSignUpDetails.getDocCategory())) {
                        // In km; 0 when the saved city could not be found.
                        double distance = 0;
                        if (currentLocation != null) {
                            // computeDistanceBetween returns metres on the sphere, so dividing by
                            // 1000 gives km; for example, 2500 m becomes 2.5.
                            distance = (SphericalUtil.computeDistanceBetween(currentLocation, new LatLng(Double.parseDouble(docSignUpDetails.getDocLat()), Double.parseDouble(docSignUpDetails.getDocLang())))) / 1000;
                        }
                        docList.add(new DocList(docSignUpDetails.getUserProfileImage(), docSignUpDetails.getDocCategory(), docSignUpDetails.getDocName(), docSignUpDetails.getDocDegree(), docSignUpDetails.getOne(), docSignUpDetails.getTwo(), docSignUpDetails.getThree(), docSignUpDetails.getFour(), docSignUpDetails.getDoc24Hours(), docSignUpDetails.getDocHoliday(), docSignUpDetails.getDocTypeName(), docSignUpDetails.getDocCity(), docSignUpDetails.getDocMobNumber(), docSignUpDetails.getDocLat(), docSignUpDetails.getDocLang(), docSignUpDetails.getDocExperience(), distance, docSignUpDetails.getReceptionNumber()));
                    }
                }
                // Nearest first
                Collections.sort(docList, new Comparator<DocList>() {
                    @Override
                    public int compare(DocList o1, DocList o2) {
                        // Sorts in ascending order. Collections.sort is stable, so when the city
                        // was not found and every distance is 0, the doctors keep their database
                        // order.
                        return Double.compare(o1.getDistance(), o2.getDistance());
                    }
                });
                nearMeRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                // A new adapter replaces the old one on every load, so the list never mixes rows
                // from two reads.
                nearMeRecyclerView.setAdapter(new DoctorsVerticalAdapter(docList));
                nearMeRecyclerView.setNestedScrollingEnabled(false);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * The first geocoder match for strAddress, or null when there is none.
     */
    static LatLng getLocationFromAddress(Context context, String strAddress) {
        Geocoder coder = new Geocoder(context);
        try {
            // Up to five matches are requested, but only the first is used.
            List<Address> address = coder.getFromLocationName(strAddress, 5);
            if (address == null || address.isEmpty()) {
                return null;
            }
            return new LatLng(address.get(0).getLatitude(), address.get(0).getLongitude());
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
