/*
 * Lets the user choose a location by four routes and records the choice through PreferencesUtil
 * before finishing with RESULT_OK. The stored list offers "Current Location" plus saved nearby
 * names, and the recent list shows earlier picks. The Places search bar returns a place name, and
 * the Firebase "Location" node supplies regions that open SpecificRegionActivity. Geocoded choices
 * save the city, a nearest set of locality, admin area and country, and an updated recently-used
 * set. Current location goes through statusCheck, then either straight to saveCurrentLocation or
 * via the GPS settings screen and requestLocation with a delayed read; onDestroy detaches the
 * Firebase listener and location updates.
 */
package com.eltetor.doctors.medic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.CustomisedListView;
import com.CustomisedRegionListView;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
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
import java.util.Locale;
import java.util.Set;

public class LocationActivity extends AppCompatActivity {

    private ListView listView;
    private ListView storedListView;
    private ListView recentlyUsedListView;
    /**
     * Assigned here but never read.
     */
    private int track = 0;
    private TextView recentlyUsedTextView;

    /**
     * Kept in fields so onDestroy can remove the same Firebase listener and location callback that
     * were registered.
     */
    private DatabaseReference dbRef;
    private ValueEventListener locationListener;
    private LocationCallback locationCallback;
    private AutocompleteSupportFragment autocompleteSupportFragment;

    /**
     * Four icons, the first one distinct, to go with the items list below, where "Current
     * Location" is inserted ahead of the saved nearest names.
     */
    private Integer[] image = {R.drawable.ic_my_location_black_24dp, R.drawable.ic_location_on_black_24dp, R.drawable.ic_location_on_black_24dp, R.drawable.ic_location_on_black_24dp};

    /**
     * Icons for the recently used list, which the save paths in this class keep to at most three
     * entries.
     */
    private Integer[] imageRecent = {R.drawable.ic_location_on_black_24dp, R.drawable.ic_location_on_black_24dp, R.drawable.ic_location_on_black_24dp};

    private Integer[] recentlyImage = {R.drawable.ic_navigate_next_black_24dp, R.drawable.ic_navigate_next_black_24dp, R.drawable.ic_navigate_next_black_24dp};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fadein,R.anim.fadeout);
        setContentView(R.layout.activity_location);

        // The check skips initialization when an earlier launch has already done it.
        if(!Places.isInitialized()){
            Places.initialize(getApplicationContext(),"YOUR_PLACES_API_KEY");
        }

        recentlyUsedListView = findViewById(R.id.recentlyUsedLocation);
        recentlyUsedTextView = findViewById(R.id.recentlyUsedTextView);

        listView = findViewById(R.id.listViewLocation);
        storedListView = findViewById(R.id.listViewStoredLocation);
        recentlyUsedTextView = findViewById(R.id.recentlyUsedTextView);

        // Index 0 becomes "Current Location", which the stored-list click handler below checks by
        // its exact text.
        Set<String> nearestLoc = PreferencesUtil.getNearest(LocationActivity.this);
        List<String> items = new ArrayList<String>(nearestLoc);
        items.add(0, "Current Location");
        CustomisedListView arrayAdapter = new CustomisedListView(LocationActivity.this,items,image);
        storedListView.setAdapter(arrayAdapter);

        // The recent section and its heading are set up only once a recently-used set has been
        // saved; until then the heading keeps the visibility set in the layout.
        if(PreferencesUtil.getRecentlyUsed(LocationActivity.this)!=null){
            recentlyUsedTextView.setVisibility(View.VISIBLE);
            Set<String> recentlyUsed = PreferencesUtil.getRecentlyUsed(LocationActivity.this);
            ArrayList<String> arrayList1 = new ArrayList<>(recentlyUsed);
            CustomisedListView arrayAdapter1 = new CustomisedListView(LocationActivity.this,arrayList1,imageRecent);
            recentlyUsedListView.setAdapter(arrayAdapter1);
        }

        Places.createClient(this);

        autocompleteSupportFragment = (AutocompleteSupportFragment) getSupportFragmentManager().findFragmentById(R.id.placesSearchBar);
        // Only the ID and name are requested, so the name is the one place detail the selection
        // handler uses.
        autocompleteSupportFragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME));

        autocompleteSupportFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                // This path stores the place name as the city but, unlike the geocoding paths,
                // leaves the nearest set unchanged.
                PreferencesUtil.saveCity(place.getName(),LocationActivity.this);

                // Keep at most the three most recent entries, dropping the oldest
                Set<String> recentlyUsed = PreferencesUtil.getRecentlyUsed(LocationActivity.this);
                List<String> list1 = new ArrayList<String>();
                if(recentlyUsed==null){
                    list1.add(place.getName());
                } else if(recentlyUsed.size()<3){
                    list1.addAll(recentlyUsed);
                    list1.add(place.getName());
                } else if( recentlyUsed.size() == 3){
                    list1.addAll(recentlyUsed);
                    if(!list1.remove(place.getName())){
                        list1.remove(0);
                    }
                    list1.add(place.getName());
                }

                // The LinkedHashSet removes duplicates but keeps order. For example, [A,B] plus A
                // gives [A,B]; a full list moves a name it already holds to the end instead.
                Set<String> set = new LinkedHashSet<>(list1);
                PreferencesUtil.saveRecentlyUsed(set,LocationActivity.this);

                // The result Intent carries no extras; the choice itself exists only in what was
                // just saved.
                Intent data = new Intent();
                setResult(RESULT_OK,data);
                finish();
            }

            @Override
            public void onError(Status status) {

            }
        });

        ArrayList<String> arrayList = new ArrayList<String>();
        dbRef = FirebaseDatabase.getInstance().getReference();

        // This listener stays attached until the screen is destroyed, so every change lists the
        // keys again in the cleared arrayList.
        locationListener = dbRef.child("Location").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                arrayList.clear();
                for(DataSnapshot snapshot: dataSnapshot.getChildren()){
                    arrayList.add(snapshot.getKey());
                }
                // A new adapter and click listener are installed on every change, so the list
                // always shows the latest set of keys.
                CustomisedRegionListView arrayAdapter = new CustomisedRegionListView(LocationActivity.this, arrayList, R.drawable.ic_navigate_next_black_24dp);
                listView.setAdapter(arrayAdapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The clicked key goes to SpecificRegionActivity as the "Region" extra;
                        // request code 10 brings control back to onActivityResult, which then
                        // closes this screen.
                        String txtItem = listView.getItemAtPosition(position).toString();
                        Intent intent = new Intent(LocationActivity.this,SpecificRegionActivity.class);
                        intent.putExtra("Region",txtItem);
                        startActivityForResult(intent,10);
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        storedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String txtItem = storedListView.getItemAtPosition(position).toString();
                // The special first row starts the GPS check instead of geocoding; any other row
                // is treated as an address to look up.
                if(txtItem.equals("Current Location")){
                    statusCheck();
                } else{
                    // The geocoder lookup blocks here, before finish, so the saved values already
                    // exist when the result is delivered.
                    getLocationFromAddress(LocationActivity.this, txtItem);
                    Intent data = new Intent();
                    setResult(RESULT_OK,data);
                    finish();
                }
            }
        });

        recentlyUsedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String txtItem = recentlyUsedListView.getItemAtPosition(position).toString();
                // Same lookup and save as a stored-list click. A name already in the recent set
                // keeps its place unless the set is full, in which case it moves to the end.
                getLocationFromAddress(LocationActivity.this, txtItem);
                Intent data = new Intent();
                setResult(RESULT_OK,data);
                finish();
            }
        });
    }

    /**
     * Asks before opening location settings; setCancelable(false) stops back presses and outside
     * taps from dismissing it, so the user must pick a button.
     */
    private void buildAlertMessageNoGps(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener(){
                    public void onClick(final DialogInterface dialog, final int id){
                        // Request code 3 routes the return from settings to the location refresh
                        // in onActivityResult.
                        startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 3);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener(){
                    public void onClick(final DialogInterface dialog, final int id){
                        // Declining only closes the dialog and leaves this screen open with
                        // nothing saved.
                        dialog.cancel();
                    }
                });

        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 3 runs whether or not GPS was turned on in settings, because the settings screen's
        // result is not checked.
        if(requestCode==3){

            requestLocation();

            // Give the location provider time to obtain a fix before reading it
            Handler handler = new Handler();
            // The no-argument Handler posts to the looper of the calling thread, the main thread
            // on which onActivityResult runs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    saveCurrentLocation();
                }
            }, 2500);
        } else if( requestCode == 10){
            // Code 10 is the return from SpecificRegionActivity; this screen finishes with
            // RESULT_OK whatever resultCode came back.
            Intent returnIntent = new Intent();
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    /**
     * Reads the last known device location, reverse-geocodes it to one address, and saves that
     * address's city, nearest set and recent list before closing. A geocoder IOException shows the
     * same toast as the other failures and likewise keeps the screen open for another try.
     */
    public void saveCurrentLocation(){

        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(LocationActivity.this);

        fusedLocationProviderClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
            @Override
            public void onComplete(Task<Location> task) {
                try {
                    // No location (none known yet, or no permission) or no address leaves the
                    // screen open.
                    Location location = task.isSuccessful() ? task.getResult() : null;
                    if(location==null){
                        Toast.makeText(LocationActivity.this, "Location not found, try again", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    Geocoder geocoder = new Geocoder(LocationActivity.this, Locale.getDefault());
                    // getFromLocation blocks until the lookup ends, and it runs on the main
                    // thread, where task listeners added without an executor are called.
                    List<Address> addresses = geocoder.getFromLocation(
                            latitude, longitude, 1);
                    if(addresses==null || addresses.isEmpty()){
                        Toast.makeText(LocationActivity.this, "Location not found, try again", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    PreferencesUtil.saveCity(addresses.get(0).getLocality(), LocationActivity.this);

                    // Insertion order is locality, admin area, country; a repeated value, such as
                    // a locality equal to its admin area, is kept once.
                    Set<String> set = new LinkedHashSet<>();
                    set.add(addresses.get(0).getLocality());
                    set.add(addresses.get(0).getAdminArea());
                    set.add(addresses.get(0).getCountryName());

                    PreferencesUtil.saveNearest(set, LocationActivity.this);

                    Set<String> recentlyUsed = PreferencesUtil.getRecentlyUsed(LocationActivity.this);
                    List<String> list1 = new ArrayList<String>();
                    if(recentlyUsed==null){
                        list1.add(addresses.get(0).getLocality());
                    } else if(recentlyUsed.size()<3){
                        list1.addAll(recentlyUsed);
                        list1.add(addresses.get(0).getLocality());
                    } else if( recentlyUsed.size() == 3){
                        // When three names are stored and the locality is new, the oldest is
                        // dropped: [A, B, C] with D becomes [B, C, D].
                        list1.addAll(recentlyUsed);
                        if(!list1.remove(addresses.get(0).getLocality())){
                            list1.remove(0);
                        }
                        list1.add(addresses.get(0).getLocality());
                    }

                    Set<String> set1 = new LinkedHashSet<>(list1);
                    PreferencesUtil.saveRecentlyUsed(set1,LocationActivity.this);

                    Intent data = new Intent();
                    setResult(RESULT_OK,data);
                    finish();
                } catch ( IOException e){
                    e.printStackTrace();
                    Toast.makeText(LocationActivity.this, "Location not found, try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Only the GPS provider is checked; when it is on, the last known location is read at once,
     * without first requesting fresh updates.
     */
    public void statusCheck(){
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled( LocationManager.GPS_PROVIDER )){
            buildAlertMessageNoGps();
        } else{
            saveCurrentLocation();
        }
    }

    /**
     * Forward-geocodes the chosen name to one address; if the lookup fails or finds nothing, no
     * preference changes. Unlike saveCurrentLocation, the city and the recent entry keep the name
     * exactly as clicked, and null address parts are left out of the nearest set.
     */
    private void getLocationFromAddress(Context context, String strAddress){

        Geocoder coder = new Geocoder(context);
        List<Address> address;

        try {
            address = coder.getFromLocationName(strAddress,1);
            if (address == null || address.isEmpty()) {
                return;
            }

            PreferencesUtil.saveCity(strAddress,LocationActivity.this);

            Set<String> set = new LinkedHashSet<>();

            if(address.get(0).getLocality()!=null){
                set.add(address.get(0).getLocality());
            }
            if(address.get(0).getAdminArea()!=null){
                set.add(address.get(0).getAdminArea());
            }
            if(address.get(0).getCountryName()!=null){
                set.add(address.get(0).getCountryName());
            }

            PreferencesUtil.saveNearest(set,LocationActivity.this);

            Set<String> recentlyUsed = PreferencesUtil.getRecentlyUsed(LocationActivity.this);
            List<String> list1 = new ArrayList<String>();
            // The stored set is expected to hold at most three names; a larger one matches none of
            // the branches, and list1 stays empty.
            if(recentlyUsed==null){
                list1.add(strAddress);
            } else if(recentlyUsed.size()<3){
                list1.addAll(recentlyUsed);
                list1.add(strAddress);
            } else if( recentlyUsed.size() == 3){
                list1.addAll(recentlyUsed);
                if(!list1.remove(strAddress)){
                    list1.remove(0);
                }
                list1.add(strAddress);
            }

            Set<String> set1 = new LinkedHashSet<>(list1);
            PreferencesUtil.saveRecentlyUsed(set1,LocationActivity.this);

        } catch( IOException e ){
            // An IOException is only logged, leaving the preferences as they were.
            e.printStackTrace();
        }
    }

    /**
     * Starts high-accuracy location updates at one per minute, while accepting them as often as
     * every 5 seconds.
     */
    private void requestLocation(){
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setInterval(60000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        if(locationCallback!=null){
            // a new request replaces the earlier one
            LocationServices.getFusedLocationProviderClient(LocationActivity.this).removeLocationUpdates(locationCallback);
        }
        locationCallback = new LocationCallback(){
            @Override
            public void onLocationResult(LocationResult locationResult){
                if(locationResult==null){
                    return;
                }
                for(Location location : locationResult.getLocations()){

                }
            }
        };

        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(LocationActivity.this);

        // A null looper delivers callbacks on the calling thread's looper. The updates are
        // removed in onDestroy.
        try {
            // Without location permission the request throws SecurityException, which is only
            // logged; the delayed saveCurrentLocation still runs afterwards.
            fusedLocationProviderClient.requestLocationUpdates(locationRequest,locationCallback,null);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same listener object registered in onCreate, so the region list stops
        // refreshing once the screen is gone.
        dbRef.child("Location").removeEventListener(locationListener);
        // The callback exists only if requestLocation ran, which happens only on the return from
        // the GPS settings screen.
        if(locationCallback!=null){
            LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(locationCallback);
        }
    }
}
