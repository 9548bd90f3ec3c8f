/*
 * Provides the shared base for the Robolectric tests: the runner, a geocoder shadow with a fixed
 * city table, a per-test reset of the Firebase singletons, and helpers to step the main looper,
 * read the database once and seed a doctor. freshServices runs before every test, so writes from
 * one test never reach the next. The helpers assume main-looper delivery: both read and the
 * activities' own callbacks need idle before their results exist.
 */
package com.eltetor.doctors.medic;

import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * What every test shares: the host's part (Picasso's provider, the device's geocoding service) and
 * fresh stand-in services, so each test starts with an empty database and no signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.CityGeocoder.class)
public abstract class TestSupport {

    /** The device's geocoding service: resolves three cities, each way; a place far from them has no address. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Each row holds city, state, latitude and longitude; the other methods index into it by
         * these positions.
         */
        static final Object[][] CITIES = {
                {"Delhi", "Delhi", 28.61, 77.21},
                {"Agra", "Uttar Pradesh", 27.18, 78.01},
                {"Jaipur", "Rajasthan", 26.91, 75.79}};

        /**
         * Matches the name exactly and case-sensitively. An unknown name gives an empty list, and
         * max is ignored.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            List<Address> found = new ArrayList<>();
            for (Object[] city : CITIES) {
                if (city[0].equals(name)) {
                    found.add(address(city));
                }
            }
            return found;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Nearness is plain Euclidean distance in degrees. The strict less-than keeps the
            // earlier city on a tie, so Delhi wins an exact tie.
            Object[] nearest = CITIES[0];
            for (Object[] city : CITIES) {
                if (Math.hypot((double) city[2] - latitude, (double) city[3] - longitude)
                        < Math.hypot((double) nearest[2] - latitude, (double) nearest[3] - longitude)) {
                    nearest = city;
                }
            }
            List<Address> found = new ArrayList<>();
            // Only a nearest city within 5 degrees gives an address. For example, 28.6, 77.2 is
            // about 0.014 from Delhi and resolves, while 20.0, 60.0 gets an empty list.
            if (Math.hypot((double) nearest[2] - latitude, (double) nearest[3] - longitude) < 5) {
                found.add(address(nearest));
            }
            return found;
        }

        private static Address address(Object[] city) {
            Address address = new Address(Locale.US);
            address.setLocality((String) city[0]);
            address.setAdminArea((String) city[1]);
            address.setCountryName("India");
            // The address line is always "1 Main Road, " plus the city name, which is why the
            // sign-up form shows "1 Main Road, Delhi".
            address.setAddressLine(0, "1 Main Road, " + city[0]);
            address.setLatitude((double) city[2]);
            address.setLongitude((double) city[3]);
            return address;
        }
    }

    @Before
    public void freshServices() throws Exception {
        for (Class<?> service : new Class<?>[]{FirebaseDatabase.class, FirebaseAuth.class, FirebaseStorage.class}) {
            Field instance = service.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The Picasso provider is registered by hand, so screens that load images can use Picasso.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Runs what was posted to the main looper. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The database's snapshot at path, read once as the app reads it. */
    static DataSnapshot read(String path) {
        // A one-element array lets the anonymous listener hand the snapshot back. The result stays
        // null if delivery does not happen during idle or the read is cancelled.
        final DataSnapshot[] found = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                found[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return found[0];
    }

    /**
     * Returns the raw value at the path; a missing path throws, since read returns null then.
     */
    static Object value(String path) {
        return read(path).getValue();
    }

    /** Writes a doctor as sign-up does: Users/Doctors/<uid>, DocLogin/<number> and Number/<uid>. */
    static DoctorSignUp seedDoctor(String uid, String name, String category, String number, String password,
                                   double lat, double lng) {
        // The unused schedule, fee and rating fields get fixed values, and only the uid, name,
        // category, number, password and coordinates vary. The coordinates are stored as strings.
        DoctorSignUp doctor = new DoctorSignUp("file:///" + uid + ".jpg", name, "01/01/1980", "Male", category, "MBBS", "R1",
                "09:00  AM", "01:00  PM", "05:00  PM", "08:00  PM", false, "Sunday", "Clinic", name + " Clinic",
                "Family doctor", "Delhi", "Delhi", "1 Main Road", number, "doc@example.com", password,
                Double.toString(lat), Double.toString(lng), "10", "500", "300", 0.0, "", "0");
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // The three writes match the paths that login and password reset look up: the profile by
        // uid, the password and uid by number, and the number by uid.
        database.getReference().child("Users").child("Doctors").child(uid).setValue(doctor);
        Map<String, Object> login = new HashMap<>();
        login.put("password", password);
        login.put("uid", uid);
        database.getReference().child("DocLogin").child(number).setValue(login);
        database.getReference().child("Number").child(uid).child("phoneNumber").setValue(number);
        return doctor;
    }
}
