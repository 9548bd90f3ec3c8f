/*
 * Lets the user choose a city, either from the sub-locations stored under Location/<region> in
 * Firebase or from a Places autocomplete search, and records the choice in PreferencesUtil before
 * finishing with RESULT_OK. A picked list entry is geocoded so that its locality, admin area and
 * country are saved as the nearest set, while an autocomplete pick saves only the city name. Both
 * paths update a recently used list of at most three names, with the newest last. The Firebase
 * listener registered in onCreate is removed in onDestroy through the fields that hold its path
 * and handle.
 */
package com.eltetor.doctors.medic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SpecificRegionActivity extends AppCompatActivity {


    private TextView allRegionTextView;
    private ListView allRegionListView;
    private AutocompleteSupportFragment autocompleteSupportFragment;
    /**
     * Kept together with placesListener so that onDestroy can remove the listener from the same
     * location.
     */
    private DatabaseReference getDatabaseReference;
    private ValueEventListener placesListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specific_region);

        // The guard stops Places from being initialized a second time when the activity is created
        // again, since Places initialization applies to the whole process.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(),"YOUR_PLACES_API_KEY");
        }

        allRegionTextView = findViewById(R.id.allRegionTexView);
        Intent intent = getIntent();
        // The region sets both the header text and the Firebase child under Location, so the list
        // shows the direct children of that node.
        final String region = intent.getStringExtra("Region");
        allRegionTextView.setText("All in "+region);

        allRegionListView = findViewById(R.id.allRegionListView);

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference databaseReference = firebaseDatabase.getReference();

        getDatabaseReference = databaseReference.child("Location").child(region);
        placesListener = getDatabaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Only the child keys are used, not their values, so a node Location/<region>/X
                // adds the entry "X".
                ArrayList<String> hierachy = new ArrayList<>();

                for(DataSnapshot dataSnapshot1 : dataSnapshot.getChildren())
                {
                    hierachy.add(dataSnapshot1.getKey());
                }

                // The adapter and the item click listener are replaced on every change, so the
                // list always shows the latest snapshot.
                ArrayAdapter arrayAdapter = new ArrayAdapter(SpecificRegionActivity.this,R.layout.listview_layout,hierachy);
                allRegionListView.setAdapter(arrayAdapter);

                allRegionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Reads the tapped label back from the list, which is the Firebase key,
                        // and geocodes that text.
                        String selectedItemText = allRegionListView.getItemAtPosition(position).toString();
                        getLocationFromAddress(SpecificRegionActivity.this,selectedItemText);
                    }
                });

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        Places.createClient(this);

        autocompleteSupportFragment = (AutocompleteSupportFragment) getSupportFragmentManager().findFragmentById(R.id.placesSearchBarSpecificRegion);

        // Only ID and NAME are requested, and getName is the only field read below.
        autocompleteSupportFragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME));

        autocompleteSupportFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                // This path saves the city name but, unlike a list pick, saves no nearest set.
                PreferencesUtil.saveCity(place.getName(),SpecificRegionActivity.this);
                Set<String> set = PreferencesUtil.getRecentlyUsed(SpecificRegionActivity.this);
                List<String> list = new ArrayList<>();
                if (set==null)
                {
                    list.add(place.getName());
                }
                else if(set.size()<3)
                {
                    // With fewer than three entries the new name is simply appended. A name
                    // already present keeps its old position, because the LinkedHashSet built
                    // below keeps the first copy.
                    list.addAll(set);
                    list.add(place.getName());
                }else if(set.size()==3)
                {
                    list.addAll(set);
                    // Order depends on the set that getRecentlyUsed returns; if it is not ordered,
                    // the entry removed is arbitrary. A name already held is moved to the end.
                    if(!list.remove(place.getName()))
                    {
                        // With [A, B, C] held and D chosen, A is dropped, giving [B, C, D].
                        list.remove(0);
                    }
                    list.add(place.getName());
                }
                PreferencesUtil.saveRecentlyUsed(new LinkedHashSet<String>(list), SpecificRegionActivity.this);

                // The result intent has no extras, so the chosen city reaches other screens only
                // through PreferencesUtil.
                Intent returnIntentC = new Intent();
                setResult(Activity.RESULT_OK,returnIntentC);
                finish();
            }

            @Override
            public void onError(@NonNull Status status) {

            }
        });
    }

    /**
     * Geocodes the picked name and, on a match, saves the first result's parts, the city and the
     * recent list, then finishes with RESULT_OK. When there is no match it returns silently and
     * the screen stays open. An IOException shows a toast instead, and the screen stays open so
     * the user can pick again.
     */
    private void getLocationFromAddress(Context context, String strAddress){

        Geocoder coder = new Geocoder(context);
        List<Address> address;
        try {
            address = coder.getFromLocationName(strAddress,5);
            if (address==null || address.isEmpty()) {
                return;
            }

            // The LinkedHashSet keeps locality, admin area and country in that order and drops
            // repeats, so a place whose locality and admin area share a name is stored once. Null
            // parts are skipped, so the set holds anywhere from zero to three entries.
            Set<String> set = new LinkedHashSet<>();

            if(address.get(0).getLocality()!=null)
            {
                set.add(address.get(0).getLocality());
            }

            if(address.get(0).getAdminArea()!=null)
            {
                set.add(address.get(0).getAdminArea());
            }

            if(address.get(0).getCountryName()!=null)
            {
                set.add(address.get(0).getCountryName());
            }
            PreferencesUtil.saveNearest(set,SpecificRegionActivity.this);
            // The saved city is the list text the user tapped, not the locality that the geocoder
            // returned.
            PreferencesUtil.saveCity(strAddress, SpecificRegionActivity.this);

            Set<String> set1 = PreferencesUtil.getRecentlyUsed(SpecificRegionActivity.this);
            List<String> list1 = new ArrayList<>();
            if (set1==null)
            {
                list1.add(strAddress);
            }
            else if(set1.size()<3)
            {
                list1.addAll(set1);
                list1.add(strAddress);
            }else if(set1.size()==3)
            {
                list1.addAll(set1);
                // Drop the oldest entry, or the same name, as the autocomplete branch does.
                if(!list1.remove(strAddress))
                {
                    list1.remove(0);
                }
                list1.add(strAddress);
            }
            PreferencesUtil.saveRecentlyUsed(new LinkedHashSet<String>(list1), SpecificRegionActivity.this);

            Intent intent = new Intent();
            setResult(RESULT_OK,intent);
            finish();

        } catch (IOException ex) {

            ex.printStackTrace();
            Toast.makeText(SpecificRegionActivity.this, "Location not found, try again", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener so that a later database change does not rebuild the list of a
        // destroyed activity.
        getDatabaseReference.removeEventListener(placesListener);
    }
}
