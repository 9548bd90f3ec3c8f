/*
 * Robolectric tests for the screens around the search: the bottom bar and its More panel, the
 * doctor's editable profile, feedback mail, the terms viewer, settings, the patient profile and
 * LayoutedTextView. A session is a saved type, uid and city, and the tests treat type "1" as a
 * doctor and "0" as a patient. Started screens are read from the application's queue with next(),
 * so each check pops one start, and a start left unread would be seen by the next check. Tab tints
 * are checked as colour filters across every icon in TABS.
 */
package com.eltetor.doctors.medic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Map;

/** The bottom bar and More panel, the doctor's profile, feedback, terms, settings, LayoutedTextView. */
public class ScreensTest extends TestSupport {

    /**
     * The five bottom-bar icons; assertTinted checks each one.
     */
    private static final int[] TABS = {R.id.homeImageView, R.id.statusImageView, R.id.chatImageView,
            R.id.notificationImageView, R.id.moreImageView};

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Saves a signed-in session of that type and uid, city Delhi. */
    private static void session(String type, String uid) {
        PreferencesUtil.saveType(type, app());
        PreferencesUtil.saveUid(uid, app());
        PreferencesUtil.saveCity("Delhi", app());
    }

    private static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The next started activity's intent, or null. */
    private static Intent next() {
        // Reads the application's queue, so starts from any activity show up, oldest first, and
        // each only once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertStarted(Class<?> screen) {
        assertEquals(screen.getName(), next().getComponent().getClassName());
    }

    /** Clicks the tab holding that icon (the view bound with android:onClick). */
    private static void tab(Activity activity, int icon) {
        View view = activity.findViewById(icon);
        // The icon has no listener of its own; the climb stops at the first ancestor that has one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    private static PorterDuffColorFilter tint(int color) {
        // The expected filter is the resource colour with SRC_ATOP, compared against each icon's
        // getColorFilter.
        return new PorterDuffColorFilter(app().getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
    }

    /** icon is tinted with colorAccent and every other tab icon black. */
    private static void assertTinted(Activity activity, int icon) {
        for (int id : TABS) {
            assertEquals(tint(id == icon ? R.color.colorAccent : R.color.black),
                    ((ImageView) activity.findViewById(id)).getColorFilter());
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void bottomBarTabsAndMorePanel() {
        seedDoctor("d1", "Asha", "Dentist", "+919800000001", "pw1", 28.6, 77.2);
        session("1", "d1");
        HomePageActivity home = launch(HomePageActivity.class, null);
        // Home while already on home starts nothing.
        tab(home, R.id.homeImageView);
        assertNull(next());
        tab(home, R.id.statusImageView);
        assertTinted(home, R.id.statusImageView);
        assertStarted(NeedHelpActivity.class);
        tab(home, R.id.notificationImageView);
        assertTinted(home, R.id.notificationImageView);
        assertStarted(NotificationActivity.class);
        tab(home, R.id.chatImageView);
        assertTinted(home, R.id.chatImageView);
        // The intent the chat tab started is used to build ChatListActivity, whose own chat icon
        // must already be tinted.
        ChatListActivity chats = launch(ChatListActivity.class, next());
        assertEquals(tint(R.color.colorAccent), ((ImageView) chats.findViewById(R.id.chatImageView)).getColorFilter());
        tab(chats, R.id.chatImageView);
        assertNull(next());
        tab(chats, R.id.homeImageView);
        assertTinted(chats, R.id.homeImageView);
        assertStarted(HomePageActivity.class);

        // More: the doctor's header and profile, then closed again
        View panel = home.findViewById(R.id.layout_to_hide);
        tab(home, R.id.moreImageView);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Asha", text(home, R.id.profileMoreNameButton));
        home.findViewById(R.id.viewProfileButton).performClick();
        assertStarted(VIewProfileActivity.class);
        tab(home, R.id.moreImageView);
        assertEquals(View.GONE, panel.getVisibility());

        // a patient gets no header and the patient profile
        PreferencesUtil.saveType("0", home);
        tab(home, R.id.moreImageView);
        assertEquals(View.GONE, home.findViewById(R.id.profileMoreButton).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.viewProfileButton).getVisibility());
        // performClick works on a GONE view, so this checks where a patient's profile click goes.
        home.findViewById(R.id.viewProfileButton).performClick();
        assertStarted(ViewProfilePatientActivity.class);

        // logout clears the session and the push token
        PreferencesUtil.saveNumber("+919800000001", home);
        PreferencesUtil.saveRecentlyUsed(Collections.singleton("Agra"), home);
        FirebaseDatabase.getInstance().getReference("UsersToken/d1").setValue("token");
        // The panel's first child holds the entries, and the last of them is logout.
        ViewGroup entries = (ViewGroup) ((ViewGroup) panel).getChildAt(0);
        entries.getChildAt(entries.getChildCount() - 1).performClick();
        idle();
        // Joining the four values and expecting "" checks that each one is empty after logout.
        assertEquals("", PreferencesUtil.getType(home) + PreferencesUtil.getUid(home)
                + PreferencesUtil.getNumber(home) + PreferencesUtil.getCity(home));
        assertNull(PreferencesUtil.getRecentlyUsed(home));
        assertNull(value("UsersToken/d1"));
        assertStarted(TheMainActivity.class);
    }

    @Test
    public void editDoctorProfileWithAndWithoutPicture() throws Exception {
        seedDoctor("d1", "Asha", "Dentist", "+919800000001", "pw1", 28.6, 77.2);
        session("1", "d1");
        launch(HomePageActivity.class, null);
        VIewProfileActivity profile = launch(VIewProfileActivity.class, null);
        assertEquals("Asha", text(profile, R.id.enterNameNewMemberViewProfile));
        // The form loads the seeded doctor: first time 09:00, Sunday checked, Monday not, clinic
        // chosen.
        assertEquals("09:00", text(profile, R.id.oneTimeViewProfile));
        assertEquals("PM", ((Spinner) profile.findViewById(R.id.secondNewMemberViewProfile)).getSelectedItem());
        assertTrue(((CheckBox) profile.findViewById(R.id.sundayViewProfile)).isChecked());
        assertFalse(((CheckBox) profile.findViewById(R.id.mondayViewProfileViewProfile)).isChecked());
        assertTrue(((RadioButton) profile.findViewById(R.id.clinicRadioViewProfile)).isChecked());

        type(profile, R.id.enterDescriptionViewProfile, "Gentle dentist");
        type(profile, R.id.enterConsultationViewProfile, "700");
        profile.findViewById(R.id.newMemberSignUpViewProfile).performClick();
        idle();
        Map<?, ?> doctor = (Map<?, ?>) value("Users/Doctors/d1");
        assertEquals("Gentle dentist", doctor.get("docDescription"));
        assertEquals("700", doctor.get("consultationFee"));
        // The first time is stored as the time, two spaces, then AM.
        assertEquals("09:00  AM", doctor.get("one"));
        assertEquals("Asha", doctor.get("docName"));
        assertEquals("file:///d1.jpg", doctor.get("userProfileImage"));
        assertStarted(HomePageActivity.class);

        // a new picture is uploaded and its copy's uri stored
        File picture = new File(app().getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        profile.findViewById(R.id.userProfilePicViewProfile).performClick();
        // The picker's start is popped by next() and answered with the file's uri.
        shadowOf(profile).receiveResult(next(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        profile.findViewById(R.id.newMemberSignUpViewProfile).performClick();
        idle();
        // The upload lands under the files dir at storage/DocProfilePic/d1.jpg, and the uri of
        // that copy is what gets stored.
        File stored = new File(app().getFilesDir(), "storage/DocProfilePic/d1.jpg");
        assertEquals(Uri.fromFile(stored).toString(), value("Users/Doctors/d1/userProfileImage"));
        assertEquals("Gentle dentist", value("Users/Doctors/d1/docDescription"));

        // saving again keeps the uploaded picture as it is
        profile.findViewById(R.id.newMemberSignUpViewProfile).performClick();
        idle();
        // Still three bytes after another save, so the picture is neither rewritten nor emptied.
        assertEquals(3, stored.length());

        // a picture that can't be uploaded is told
        profile.findViewById(R.id.userProfilePicViewProfile).performClick();
        // gone.jpg is never written, so its upload fails.
        shadowOf(profile).receiveResult(next(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(app().getCacheDir(), "gone.jpg"))));
        profile.findViewById(R.id.newMemberSignUpViewProfile).performClick();
        idle();
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileUpdateNeedsATimePairAndKeepsPictureOnCancelledPick() {
        seedDoctor("d1", "Asha", "Dentist", "+919800000001", "pw1", 28.6, 77.2);
        session("1", "d1");
        launch(HomePageActivity.class, null);
        VIewProfileActivity profile = launch(VIewProfileActivity.class, null);
        profile.findViewById(R.id.userProfilePicViewProfile).performClick();
        // A cancelled pick must leave the seeded picture uri in place.
        shadowOf(profile).receiveResult(next(), Activity.RESULT_CANCELED, null);
        // With both the first and third times cleared, the update is refused with a toast, nothing
        // is written and nothing starts.
        type(profile, R.id.oneTimeViewProfile, "");
        type(profile, R.id.thirdTimeViewProfile, "");
        type(profile, R.id.enterDescriptionViewProfile, "Changed");
        profile.findViewById(R.id.newMemberSignUpViewProfile).performClick();
        idle();
        assertEquals("Enter time", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        // Family doctor is the seeded description, unchanged after the refusal.
        assertEquals("Family doctor", value("Users/Doctors/d1/docDescription"));

        // A third time alone is enough, with the first still empty.
        type(profile, R.id.thirdTimeViewProfile, "0500");
        profile.findViewById(R.id.newMemberSignUpViewProfile).performClick();
        idle();
        assertEquals("Changed", value("Users/Doctors/d1/docDescription"));
        assertEquals("file:///d1.jpg", value("Users/Doctors/d1/userProfileImage"));
        assertStarted(HomePageActivity.class);
    }

    @Test
    public void feedbackMailOnlyWhenFilled() throws Exception {
        FeedBackActivity feedback = launch(FeedBackActivity.class, null);
        type(feedback, R.id.bodyEditText, "More doctors please");
        // First a body without a sender, then a sender without a body; neither may start a mail,
        // and the single assertNull below checks both.
        feedback.findViewById(R.id.sendMailTextView).performClick();
        type(feedback, R.id.fromEditText, "user@example.com");
        type(feedback, R.id.bodyEditText, "");
        feedback.findViewById(R.id.sendMailTextView).performClick();
        assertNull(next());
        type(feedback, R.id.bodyEditText, "More doctors please");
        feedback.findViewById(R.id.sendMailTextView).performClick();
        Intent mail = next();
        // A filled form starts ACTION_SEND with the body as EXTRA_TEXT.
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("More doctors please", mail.getStringExtra(Intent.EXTRA_TEXT));

        // with no app to send it the user is told; an app for plain text gets it
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        feedback.findViewById(R.id.sendMailTextView).performClick();
        assertEquals("No app to send the mail", ShadowToast.getTextOfLatestToast());
        ComponentName mailApp = new ComponentName("com.example.mail", "com.example.mail.Compose");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(mailApp);
        IntentFilter plainText = new IntentFilter(Intent.ACTION_SEND);
        plainText.addCategory(Intent.CATEGORY_DEFAULT);
        plainText.addDataType("text/plain");
        // A registered activity for text/plain ACTION_SEND lets the same click start.
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(mailApp, plainText);
        feedback.findViewById(R.id.sendMailTextView).performClick();
        assertEquals(Intent.ACTION_SEND, next().getAction());
    }

    @Test
    public void termsFromAgreementAndViewer() {
        UserAgreementActivity agreement = launch(UserAgreementActivity.class, null);
        agreement.findViewById(R.id.hereTextView).performClick();
        Intent intent = next();
        assertEquals(TermsAndConditionActivity.class.getName(), intent.getComponent().getClassName());
        TermsAndConditionActivity terms = launch(TermsAndConditionActivity.class, intent);
        ViewGroup content = terms.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
        WebView viewer = (WebView) content.getChildAt(0);
        // The PDF is opened through the embedded viewer link, with the document url appended.
        assertEquals("http://drive.google.com/viewerng/viewer?embedded=true&url="
                + "http://www.adobe.com/devnet/acrobat/pdfs/pdf_open_parameters.pdf", shadowOf(viewer).getLastLoadedUrl());
    }

    @Test
    public void settingsAndPatientProfile() {
        // Type "1" shows both settings entries; each click is checked against the next started
        // screen.
        PreferencesUtil.saveType("1", app());
        SettingsActivity settings = launch(SettingsActivity.class, null);
        settings.findViewById(R.id.changeCityTextView).performClick();
        assertStarted(LocationActivity.class);
        settings.findViewById(R.id.changePasswordTextView).performClick();
        assertStarted(ForgotPasswordActivity.class);

        PreferencesUtil.saveType("0", app());
        settings = launch(SettingsActivity.class, null);
        // For type "0" the change-password entry is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.changePasswordTextView).getVisibility());
        PreferencesUtil.saveNumber("+919811111111", app());
        // The patient profile shows the saved number.
        assertEquals("+919811111111", text(launch(ViewProfilePatientActivity.class, null), R.id.patientNumberTextView));
    }

    @Test
    public void layoutedTextViewTellsAfterLayout() {
        LayoutedTextView view = new LayoutedTextView(app());
        final TextView[] told = new TextView[1];
        view.setOnLayoutListener(new LayoutedTextView.OnLayoutListener() {
            @Override
            public void onLayouted(TextView textView) {
                told[0] = textView;
            }
        });
        view.setText("Hello");
        // Setting text alone does not call the listener.
        assertNull(told[0]);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 100);
        // After layout the listener receives the very same view.
        assertSame(view, told[0]);
    }
}
