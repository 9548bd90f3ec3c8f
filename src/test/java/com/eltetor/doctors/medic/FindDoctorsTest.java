/*
 * Robolectric tests that drive the doctor-finding screens end to end: the home near-me list, the
 * speciality and service filters, name search, the doctor card's actions, and the city picker with
 * its region and recent lists. Every test starts from the same seed: city Delhi, uid "me" and
 * three doctors, two of them Cardiologist. Screens are built with Robolectric and settled with
 * idle(). Results are then read back from laid-out RecyclerView rows, started intents, toasts and
 * PreferencesUtil. Several tests pass one screen's started intent to the next screen, or feed
 * results back with receiveResult, so the order of steps inside a test matters.
 */
package com.eltetor.doctors.medic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/** The home list, specialities, name search, the doctor card and choosing the city. */
public class FindDoctorsTest extends TestSupport {

    /**
     * The Robolectric application, set in seed before each test and used for every PreferencesUtil
     * read and write.
     */
    private Context app;

    /**
     * Runs before each test, so every test sees city Delhi, uid "me" and doctors d1 to d3; a test
     * that needs more adds it on top, such as d4 or a reception number.
     */
    @Before
    public void seed() {
        app = RuntimeEnvironment.getApplication();
        PreferencesUtil.saveCity("Delhi", app);
        PreferencesUtil.saveUid("me", app);
        // Asha and Meera share the Cardiologist speciality, which the service and speciality
        // filters below rely on; Ravi is the only Dentist.
        seedDoctor("d1", "Asha", "Cardiologist", "+919000000001", "pw", 27.18, 78.01);
        seedDoctor("d2", "Ravi", "Dentist", "+919000000002", "pw", 26.91, 75.79);
        seedDoctor("d3", "Meera", "Cardiologist", "+919000000003", "pw", 28.61, 77.21);
    }

    // Nearest first, then a services tile narrows the list.
    @Test
    public void homeListsNearestFirstAndServiceTileNarrows() {
        // With the city Delhi the expected distances put Meera at 0.0 km, then Asha at 177.4 and
        // Ravi at 235.1, so the list is sorted by ascending km.
        HomePageActivity home = home(null);
        assertEquals(Arrays.asList("Meera 0.0 KM", "Asha 177.4 KM", "Ravi 235.1 KM"), rows(home, R.id.nearMeRecyclerView));
        RecyclerView services = home.findViewById(R.id.servicesRecyclerView);
        // A wide exact measure lays out enough tiles for position 3 to have an attached view
        // holder; findViewHolderForAdapterPosition gives null for a position with no laid-out
        // view.
        layout(services, 10000);
        // The tile at position 3 is expected to keep only the Cardiologist doctors, dropping Ravi
        // while the km order stays.
        services.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle();
        assertEquals(Arrays.asList("Meera 0.0 KM", "Asha 177.4 KM"), rows(home, R.id.nearMeRecyclerView));
    }

    @Test
    public void specialityTileOpensHomeWithThatSpeciality() {
        AppCompatActivity specialities = Robolectric.buildActivity(SpecialitiesActivity.class).setup().get();
        specialities.findViewById(R.id.cardiologistSpecialitiesLayout).performClick();
        // The intent the tile started is popped here and then used to build the home screen
        // itself.
        Intent intent = shadowOf(specialities).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Cardiologist", intent.getStringExtra("docType"));
        assertEquals(Arrays.asList("Meera 0.0 KM", "Asha 177.4 KM"), rows(home(intent), R.id.nearMeRecyclerView));
    }

    @Test
    public void nameSearchListsThoseDoctorsOnly() {
        // MEERA is a Dentist at Ravi's coordinates, so a match must ignore case, and her km equals
        // Ravi's 235.1.
        seedDoctor("d4", "MEERA", "Dentist", "+919000000004", "pw", 26.91, 75.79);
        HomePageActivity home = home(null);
        ((EditText) home.findViewById(R.id.searchDocEditText)).setText("meera");
        home.findViewById(R.id.searchDocButton).performClick();
        // The search button opens SpecificDocActivity with the typed text as docName, lower case
        // unchanged.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SpecificDocActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("meera", intent.getStringExtra("docName"));
        Activity search = Robolectric.buildActivity(SpecificDocActivity.class, intent).setup().get();
        idle();
        assertEquals(Arrays.asList("Meera 0.0 KM", "MEERA 235.1 KM"), rows(search, R.id.nearMeSpecificDocRecyclerView));
        // a later change lists them anew, not twice
        db().child("Users").child("Doctors").child("d2").child("docDegree").setValue("BDS");
        idle();
        assertEquals(Arrays.asList("Meera 0.0 KM", "MEERA 235.1 KM"), rows(search, R.id.nearMeSpecificDocRecyclerView));

        // a saved city the geocoder does not know gives 0 km
        PreferencesUtil.saveCity("Atlantis", app);
        // A fresh screen from the same intent is built so that it starts with the changed city;
        // both rows then show 0.0 km.
        search = Robolectric.buildActivity(SpecificDocActivity.class, intent).setup().get();
        idle();
        assertEquals(Arrays.asList("Meera 0.0 KM", "MEERA 0.0 KM"), rows(search, R.id.nearMeSpecificDocRecyclerView));
    }

    // Chat now, call now (reception, else mobile), more, directions.
    @Test
    public void doctorCardActions() {
        // Only Meera gets a reception number, so her call button and Asha's cover the two sources
        // of the dialled number.
        db().child("Users").child("Doctors").child("d3").child("receptionNumber").setValue("9876543210");
        HomePageActivity home = home(null);
        // rows lays the list out so getChildAt below returns real cards; by the km order child 0
        // is Meera and child 1 is Asha.
        rows(home, R.id.nearMeRecyclerView);
        RecyclerView list = home.findViewById(R.id.nearMeRecyclerView);
        View meera = list.getChildAt(0);

        // Chat now is expected to save the contact both ways, under Contacts/me/d3 and
        // Contacts/d3/me, and to open ChatActivity with the doctor's id, name and image.
        meera.findViewById(R.id.chatNowButton).performClick();
        idle();
        assertEquals("{Contacts=Saved}", value("Contacts/me/d3") + "");
        assertEquals("{Contacts=Saved}", value("Contacts/d3/me") + "");
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("d3 Meera file:///d3.jpg", chat.getStringExtra("visit_user_id") + " "
                + chat.getStringExtra("visit_user_name") + " " + chat.getStringExtra("visit_user_image"));

        meera.findViewById(R.id.callNowButton).performClick();
        // The ten-digit reception number 9876543210 is dialled as tel:+919876543210, with +91 in
        // front; Asha has no reception number, so her stored mobile is dialled as it is.
        assertEquals("tel:+919876543210", started(home, Intent.ACTION_DIAL));
        list.getChildAt(1).findViewById(R.id.callNowButton).performClick();
        assertEquals("tel:+919000000001", started(home, Intent.ACTION_DIAL));

        meera.findViewById(R.id.moreNearMeTextView).performClick();
        idle();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(MoreDocActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("d3", more.getStringExtra("docUID"));
        // the doctor's login record changing later opens nothing again
        db().child("DocLogin").child("+919000000003").child("password").setValue("new");
        idle();
        // Null here also shows that opening More earlier queued only one start.
        assertNull(shadowOf(home).getNextStartedActivity());

        // a doctor without a login record cannot be reached
        db().child("DocLogin").child("+919000000001").removeValue();
        // Asha's DocLogin record, keyed by her number +919000000001, is gone, so chat only shows
        // the toast, and the latest dialog must not be left showing.
        list.getChildAt(1).findViewById(R.id.chatNowButton).performClick();
        idle();
        assertEquals("Doctor not found", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        list.getChildAt(1).findViewById(R.id.moreNearMeTextView).performClick();
        idle();
        // More for the same doctor starts nothing either.
        assertNull(shadowOf(home).getNextStartedActivity());

        meera.findViewById(R.id.layoutMaps).performClick();
        // Directions open a maps link whose daddr is Meera's seeded latitude and longitude.
        assertEquals("http://maps.google.com/maps?daddr=28.61,77.21", started(home, Intent.ACTION_VIEW));
    }

    // A recycled card shows the 24-hour badge and holidays of the doctor it now holds.
    @Test
    public void recycledCardShowsItsOwnBadgeAndHolidays() {
        // Meera gets the 24-hour flag and an empty holiday string; Asha keeps what seedDoctor gave
        // her.
        db().child("Users").child("Doctors").child("d3").child("doc24Hours").setValue(true);
        db().child("Users").child("Doctors").child("d3").child("docHoliday").setValue("");
        RecyclerView list = home(null).findViewById(R.id.nearMeRecyclerView);
        DoctorsVerticalAdapter adapter = (DoctorsVerticalAdapter) list.getAdapter();
        // One holder is bound to positions 0, 1 and 0 in turn, as recycling would do; each bind
        // must set every visibility, or a value left from the previous doctor would show.
        DoctorsVerticalAdapter.VerticalViewHolder card = adapter.onCreateViewHolder(list, 0);
        for (int position : new int[]{0, 1, 0}) {
            adapter.onBindViewHolder(card, position);
            boolean meera = position == 0;
            // Meera shows the 24-hour badge and hides off days and holidays; Asha shows the
            // reverse.
            assertEquals(meera ? View.VISIBLE : View.GONE, card.itemView.findViewById(R.id.twentyFourHoursLayout).getVisibility());
            assertEquals(meera ? View.GONE : View.VISIBLE, card.itemView.findViewById(R.id.offDaysTextView).getVisibility());
            assertEquals(meera ? View.GONE : View.VISIBLE, card.itemView.findViewById(R.id.holidayLayoutTextView).getVisibility());
        }
    }

    // Current location: no fix, or a fix with no address, keeps the picker open; its updates stop with it.
    @Test
    public void currentLocationNeedsAFixAndAnAddressAndStopsItsUpdates() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is off at first, so choosing current location has to ask for it to be turned on.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityController<LocationActivity> controller = Robolectric.buildActivity(LocationActivity.class).setup();
        LocationActivity location = controller.get();
        idle();
        // Row 0 of the stored list is the current-location entry.
        click(location, R.id.listViewStoredLocation, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        shadowOf(location).receiveResult(shadowOf(location).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // The main looper is advanced three seconds before the toast is read; the test expects the
        // message within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Location not found, try again", ShadowToast.getTextOfLatestToast());
        assertFalse(location.isFinishing());
        // The picker stays registered for location updates while it is open; the destroy at the
        // end checks that they are removed.
        assertFalse(shadowOf(manager).getLocationUpdateListeners().isEmpty());

        gps();
        // A new Location has latitude and longitude 0, a fix the test expects to give no address.
        Location sea = new Location(LocationManager.GPS_PROVIDER);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, sea);
        // The toast is reset so the next assertion can only pass on a new toast.
        ShadowToast.reset();
        click(location, R.id.listViewStoredLocation, 0);
        idle();
        assertEquals("Location not found, try again", ShadowToast.getTextOfLatestToast());
        assertFalse(location.isFinishing());

        // gps() puts back the 27.2, 78.0 fix, which the test expects to resolve to Agra.
        gps();
        click(location, R.id.listViewStoredLocation, 0);
        idle();
        chosen(location, "Agra");
        // Destroying the screen must unregister every location listener.
        controller.destroy();
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    // Current location, a stored name, a recent one and a region's place each save the city.
    @Test
    public void locationPickerPathsSaveTheCity() {
        gps();
        LocationActivity location = location();
        click(location, R.id.listViewStoredLocation, 0);
        idle();
        chosen(location, "Agra");
        // The current-location path also saves the nearest names in order: city first, then Uttar
        // Pradesh and India.
        assertEquals(Arrays.asList("Agra", "Uttar Pradesh", "India"), new ArrayList<>(PreferencesUtil.getNearest(app)));

        PreferencesUtil.saveNearest(new LinkedHashSet<>(Arrays.asList("Delhi", "Jaipur")), app);
        location = location();
        // The stored list shows current location at row 0 and the saved nearest names after it, so
        // row 2 is Jaipur.
        click(location, R.id.listViewStoredLocation, 2);
        chosen(location, "Jaipur");

        location = location();
        // Agra heads the recent list because of the first pick in this test.
        click(location, R.id.recentlyUsedLocation, 0);
        chosen(location, "Agra");

        // A place under Location/North makes North appear at row 0 of the region list.
        db().child("Location").child("North").child("Delhi").setValue("1");
        location = location();
        click(location, R.id.listViewLocation, 0);
        IntentForResult toRegion = shadowOf(location).getNextStartedActivityForResult();
        assertEquals(SpecificRegionActivity.class.getName(), toRegion.intent.getComponent().getClassName());
        assertEquals("North", toRegion.intent.getStringExtra("Region"));
        Activity places = region(toRegion.intent);
        click(places, R.id.allRegionListView, 0);
        chosen(places, "Delhi");
        // Returning RESULT_OK from the region screen is enough for the picker to finish too, with
        // Delhi already saved by the region screen.
        shadowOf(location).receiveResult(toRegion.intent, Activity.RESULT_OK, new Intent());
        chosen(location, "Delhi");
    }

    // The city label, a typed search, and the list following the new city.
    @Test
    public void cityLabelTypedSearchAndListFollows() {
        HomePageActivity home = home(null);
        home.findViewById(R.id.cityTextView).performClick();
        IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LocationActivity.class.getName(), pick.intent.getComponent().getClassName());
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, pick.intent).setup().get();
        // Typing in the places search fragment and pressing search picks the city directly.
        type(location, R.id.placesSearchBar, "Jaipur");
        chosen(location, "Jaipur");
        // The home screen gets the picker's OK back, then must update its city label and re-sort
        // the list around Jaipur, where Ravi is 0.0 km.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals("Jaipur", ((TextView) home.findViewById(R.id.cityTextView)).getText().toString());
        assertEquals("Ravi 0.0 KM", rows(home, R.id.nearMeRecyclerView).get(0));
    }

    // The recent list keeps three, dropping the oldest, on each path that adds to it.
    @Test
    public void recentListKeepsThreeDroppingTheOldest() {
        gps();
        // Jaipur under North gives the region screen one place, at row 0.
        db().child("Location").child("North").child("Jaipur").setValue("1");
        Intent north = new Intent(app, SpecificRegionActivity.class).putExtra("Region", "North");
        // Each pick starts from A, B, C and must end with B, C and the pick, so the oldest name
        // falls out once there are three.
        recentAfter("Agra", () -> type(location(), R.id.placesSearchBar, "Agra"));
        recentAfter("Agra", () -> click(location(), R.id.listViewStoredLocation, 0));
        // This line depends on the one above: the GPS pick there saved Agra, Uttar Pradesh and
        // India as nearest names, so stored row 1 is Agra.
        recentAfter("Agra", () -> click(location(), R.id.listViewStoredLocation, 1)); // a name the GPS path saved
        recentAfter("Jaipur", () -> click(region(north), R.id.allRegionListView, 0));
        recentAfter("Delhi", () -> type(region(north), R.id.placesSearchBarSpecificRegion, "Delhi"));
    }

    /**
     * Seeds a full recent list of three before the pick; the expected order is insertion order,
     * which LinkedHashSet keeps.
     */
    private void recentAfter(String picked, Runnable pick) {
        PreferencesUtil.saveRecentlyUsed(new LinkedHashSet<>(Arrays.asList("A", "B", "C")), app);
        pick.run();
        idle();
        assertEquals(Arrays.asList("B", "C", picked), new ArrayList<>(PreferencesUtil.getRecentlyUsed(app)));
    }

    /**
     * Turns GPS on with a last known fix at 27.2, 78.0, which the tests expect to resolve to Agra.
     */
    private void gps() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(27.2);
        here.setLongitude(78.0);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private static SpecificRegionActivity region(Intent intent) {
        SpecificRegionActivity region = Robolectric.buildActivity(SpecificRegionActivity.class, intent).setup().get();
        idle();
        return region;
    }

    /**
     * A null intent builds the screen with no docType extra, which gives the unfiltered list.
     */
    private HomePageActivity home(Intent intent) {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        idle();
        return home;
    }

    private LocationActivity location() {
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class).setup().get();
        idle();
        return location;
    }

    private static DatabaseReference db() {
        return FirebaseDatabase.getInstance().getReference();
    }

    /**
     * Exact measure and layout in pixels; the height of 5000 leaves room for every seeded row.
     */
    private static void layout(View view, int width) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(5000, MeasureSpec.EXACTLY));
        view.layout(0, 0, width, 5000);
    }

    /** The near-me rows as "name km". */
    private static List<String> rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // getChildAt only sees views the RecyclerView has laid out, so the list is laid out first
        // at a phone width.
        layout(list, 1080);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.docNameTextView)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.kmTextView)).getText());
        }
        return rows;
    }

    private static void click(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        // performItemClick takes a row view, so one is made from the adapter for that position;
        // the position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void type(AppCompatActivity activity, int fragmentId, String text) {
        // The search bar is a fragment whose root view is the EditText itself.
        EditText search = (EditText) activity.getSupportFragmentManager().findFragmentById(fragmentId).getView();
        search.setText(text);
        // Sends IME_ACTION_SEARCH, as the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private void chosen(Activity activity, String city) {
        // A finishing screen with RESULT_OK and the city in preferences is what the callers count
        // as a choice made.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(city, PreferencesUtil.getCity(app));
    }

    /** The started intent's data, checking its action. */
    private static String started(Activity activity, String action) {
        // Pops the oldest started intent, so each call uses up one start.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        return intent.getDataString();
    }
}
