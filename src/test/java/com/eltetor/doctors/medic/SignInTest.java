/*
 * Drives the sign-in screens through Robolectric as a user would: typing into fields, tapping
 * buttons, answering the picture pick and stepping the main looper. Each screen is checked by the
 * intent it starts next, and that intent is fed into the following screen, so one test follows the
 * whole chain from form to code entry to agreement to home. Results are read back from the
 * database paths sign-up writes, from PreferencesUtil and from toasts. Codes are taken from the
 * last "SmsCode" log line, so the order is always request a code, read it with code, then enter
 * it.
 */
package com.eltetor.doctors.medic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.UUID;

/** The entry screen, doctor sign-up, doctor login, patient sign-in, forgot password. */
public class SignInTest extends TestSupport {

    /**
     * With no saved number, launching the entry screen starts nothing; only the two buttons start
     * the doctor and patient logins.
     */
    @Test
    public void entryButtonsOpenTheLoginsAndASavedNumberGoesHome() {
        allowLocation();
        TheMainActivity main = Robolectric.buildActivity(TheMainActivity.class).setup().get();
        // getNextStartedActivity removes the intent it returns, so each later started call sees
        // only what the following click launched.
        assertNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.loginDoctorButton).performClick();
        started(main, MemberLoginActivity.class);
        main.findViewById(R.id.loginPatientButton).performClick();
        started(main, LoginActivity.class);

        // Once a number is saved, a freshly launched entry screen goes straight to
        // HomePageActivity without any tap.
        PreferencesUtil.saveNumber("+919800000000", main);
        started(Robolectric.buildActivity(TheMainActivity.class).setup().get(), HomePageActivity.class);
    }

    /**
     * The form is submitted twice: first without a picture, which must be refused with a toast,
     * then with one. The DocData extra is checked field by field. The code page is then driven
     * with the code logged for the number, and the test checks the written login, profile and
     * number records, the session and the stored image.
     */
    @Test
    public void doctorSignsUpWithLocationPictureCodeAndAgreement() throws Exception {
        NewMemberActivity form = fillForm("9811111111", 28.6, 77.2);
        // The device is put at 28.6, 77.2, which CityGeocoder resolves to Delhi, so the city,
        // state and address fields are filled from the found address.
        assertEquals("Delhi Delhi 1 Main Road, Delhi", text(form, R.id.enterCityNewMember) + " "
                + text(form, R.id.enterStateNewMember) + " " + text(form, R.id.enterAddress));
        form.findViewById(R.id.newMemberSignUp).performClick();
        idle();
        assertEquals("Select a Profile pic", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());

        pickPicture(form);
        form.findViewById(R.id.newMemberSignUp).performClick();
        idle();
        Intent toCode = started(form, PhoneVerificationActivity.class);
        DoctorSignUp doc = (DoctorSignUp) toCode.getSerializableExtra("DocData");
        // The expected string shows how the typed values come out: updateDate month 0 gives
        // 15/01/1980, "0900" and "0100" become "09:00  AM" and "01:00  PM", and the bare number
        // gains the +91 prefix. The type extra is "1" for a doctor, where the patient flow uses
        // "0".
        assertEquals("1 +919811111111 Asha CARDIOLOGIST 15/01/1980 09:00  AM 01:00  PM Sunday Female Clinic Delhi 28.6",
                String.join(" ", toCode.getStringExtra("type"), toCode.getStringExtra("docPhoneNumber"),
                        doc.getDocName(), doc.getDocCategory(), doc.getDocDOB(), doc.getOne(), doc.getTwo(),
                        doc.getDocHoliday(), doc.getDocGender(), doc.getDocType(), doc.getDocCity(), doc.getDocLat()));

        PhoneVerificationActivity verify = Robolectric.buildActivity(PhoneVerificationActivity.class, toCode).setup().get();
        enterCode(verify, code("+919811111111"));
        Intent toAgreement = started(verify, UserAgreementActivity.class);
        assertEquals(1, ShadowToast.shownToastCount()); // the form's number check does not fire again
        // The uid under DocLogin ties together the profile, the Number record and the saved
        // session, so the other reads are keyed by it.
        String uid = (String) value("DocLogin/+919811111111/uid");
        assertEquals("pass123 Asha +919811111111 1 " + uid, value("DocLogin/+919811111111/password") + " "
                + value("Users/Doctors/" + uid + "/docName") + " " + value("Number/" + uid + "/phoneNumber") + " "
                + PreferencesUtil.getType(verify) + " " + PreferencesUtil.getUid(verify));
        Uri image = Uri.parse((String) value("Users/Doctors/" + uid + "/userProfileImage"));
        // The picked file holds 3 bytes, so a stored file of length 3 at DocProfilePic/<uid>.jpg
        // shows the picture itself was copied there.
        assertTrue(image.getPath().endsWith("DocProfilePic/" + uid + ".jpg") && new File(image.getPath()).length() == 3);

        UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class, toAgreement).setup().get();
        agreement.findViewById(R.id.acceptingAndSigningUp).performClick();
        started(agreement, HomePageActivity.class);
    }

    // A place with no address found keeps its coordinates; the address is typed in.
    @Test
    public void doctorSignsUpWhereNoAddressIsFound() throws Exception {
        // At 20.0, 60.0 the nearest city, Delhi, is about 19.2 degrees away by hypot(8.61, 17.21),
        // beyond CityGeocoder's limit of 5, so no address comes back and the city field stays
        // empty.
        NewMemberActivity form = fillForm("9877777777", 20.0, 60.0);
        assertEquals("", text(form, R.id.enterCityNewMember));
        ((EditText) form.findViewById(R.id.enterCityNewMember)).setText("Pune");
        ((EditText) form.findViewById(R.id.enterStateNewMember)).setText("Maharashtra");
        ((EditText) form.findViewById(R.id.enterAddress)).setText("2 Hill Road");
        pickPicture(form);
        form.findViewById(R.id.newMemberSignUp).performClick();
        idle();
        DoctorSignUp doc = (DoctorSignUp) started(form, PhoneVerificationActivity.class).getSerializableExtra("DocData");
        // The typed city is used, while the latitude and longitude still come from the device fix.
        assertEquals("Pune 20.0 60.0", doc.getDocCity() + " " + doc.getDocLat() + " " + doc.getDocLang());
    }

    @Test
    public void doctorLogsInAndAWrongPasswordIsRefused() {
        // The doctor is seeded directly in the database rather than signed up, so this test only
        // exercises the login lookup by DocLogin/<number>.
        seedDoctor("doc1", "Ravi", "DENTIST", "+919822222222", "secret", 28.6, 77.2);
        MemberLoginActivity login = Robolectric.buildActivity(MemberLoginActivity.class).setup().get();
        logIn(login, "9822222222", "wrong");
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // Concatenating the two values gives "" only when both type and uid are empty strings, so
        // a refused login leaves no session.
        assertEquals("", PreferencesUtil.getType(login) + PreferencesUtil.getUid(login));

        logIn(login, "9822222222", "secret");
        started(login, HomePageActivity.class);
        assertEquals("1 doc1 +919822222222", PreferencesUtil.getType(login) + " " + PreferencesUtil.getUid(login)
                + " " + PreferencesUtil.getNumber(login));
    }

    /**
     * The patient flow sends type "0" and the +91 number to the code page. A wrong code must leave
     * the session empty, and the right one opens home and saves a session.
     */
    @Test
    public void patientSignsInWithTheCodeAndAWrongCodeIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginMobile)).setText("9833333333");
        login.findViewById(R.id.loginSendOtpButton).performClick();
        Intent toCode = started(login, PhoneVerificationActivity.class);
        assertEquals("0 +919833333333", toCode.getStringExtra("type") + " " + toCode.getStringExtra("docPhoneNumber"));

        PhoneVerificationActivity verify = Robolectric.buildActivity(PhoneVerificationActivity.class, toCode).setup().get();
        String code = code("+919833333333");
        // The wrong code is chosen to differ from the real one in its first digit, so it can never
        // match by chance.
        enterCode(verify, code.startsWith("1") ? "200000" : "100000");
        assertEquals("Wrong code", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(verify).getNextStartedActivity());
        assertEquals("", PreferencesUtil.getType(verify));

        enterCode(verify, code);
        started(verify, HomePageActivity.class);
        // The saved uid must equal uidOf of the number, the uid that the sign-in gives.
        assertEquals("0 " + uidOf("+919833333333") + " +919833333333", PreferencesUtil.getType(verify) + " "
                + PreferencesUtil.getUid(verify) + " " + PreferencesUtil.getNumber(verify));
    }

    /**
     * The same ForgotPasswordActivity field takes the number, then the code, then the new
     * password, and forgotStep submits each one in turn. The new password must land in both
     * DocLogin and the doctor's profile.
     */
    @Test
    public void forgottenPasswordIsResetWithTheCodeAndLogsIn() {
        // Seeding the doctor under uidOf(number) makes the profile uid match the one that the code
        // sign-in during reset will produce.
        String uid = uidOf("+919844444444");
        seedDoctor(uid, "Meera", "DENTIST", "+919844444444", "old", 28.6, 77.2);
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        forgotStep(forgot, "9844444444");
        assertEquals("Enter OTP", ((EditText) forgot.findViewById(R.id.loginTextViewForgot)).getHint().toString());
        // Advancing the main looper by 15 seconds is what enables the resend link here. Without
        // it, the isEnabled check below fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        TextView resend = forgot.findViewById(R.id.resendOTPForgot);
        assertTrue(resend.isEnabled());
        resend.performClick();
        idle();
        // Two logged codes are expected: the first request and the resend. code then returns the
        // newer one.
        assertEquals(2, ShadowLog.getLogsForTag("SmsCode").size());
        forgotStep(forgot, code("+919844444444"));
        forgotStep(forgot, "fresh1");
        Intent toLogin = started(forgot, MemberLoginActivity.class);
        assertEquals("fresh1 fresh1", value("DocLogin/+919844444444/password") + " " + value("Users/Doctors/" + uid + "/docPassword"));

        MemberLoginActivity login = Robolectric.buildActivity(MemberLoginActivity.class, toLogin).setup().get();
        logIn(login, "9844444444", "fresh1");
        started(login, HomePageActivity.class);
        assertEquals(uid, PreferencesUtil.getUid(login));
    }

    /**
     * An unregistered number is refused by both login and password reset, and the reset sends no
     * code. A number already present in DocLogin is refused at sign-up before any code page
     * starts.
     */
    @Test
    public void unknownAndTakenNumbersAreRefused() throws Exception {
        MemberLoginActivity login = Robolectric.buildActivity(MemberLoginActivity.class).setup().get();
        logIn(login, "9855555555", "secret");
        assertEquals("Number is not registered", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        forgotStep(forgot, "9855555555");
        assertEquals("Number is not registered", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("SmsCode").isEmpty());

        seedDoctor("doc3", "Ravi", "DENTIST", "+919866666666", "secret", 28.6, 77.2);
        NewMemberActivity form = fillForm("9866666666", 28.6, 77.2);
        pickPicture(form);
        form.findViewById(R.id.newMemberSignUp).performClick();
        idle();
        assertEquals("Number already registered", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /** NewMemberActivity with the device at lat, lng and every field but the picture filled as a user would. */
    private NewMemberActivity fillForm(String phone, double lat, double lng) {
        // GPS is enabled and permission is granted before the activity is built, and the fix is
        // simulated only after setup. This way it reaches whatever location request the activity
        // made while starting. idle then lets the address lookup fill the fields.
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        allowLocation();
        NewMemberActivity form = Robolectric.buildActivity(NewMemberActivity.class).setup().get();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        shadowOf(locations).simulateLocation(here);
        idle();

        // Tapping the age field opens a DatePickerDialog, and the test takes it as the latest
        // dialog.
        form.findViewById(R.id.enterNewMemberAge).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 0 is January.
        date.updateDate(1980, 0, 15);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        ((Spinner) form.findViewById(R.id.categoryNewMember)).setSelection(4);
        ((Spinner) form.findViewById(R.id.secondNewMember)).setSelection(1);
        form.findViewById(R.id.femaleRadio).performClick();
        form.findViewById(R.id.clinicRadio).performClick();
        form.findViewById(R.id.sunday).performClick();
        // The fields and values arrays are paired by index and must stay the same length and
        // order.
        int[] fields = {R.id.enterNameNewMember, R.id.enterDegree, R.id.enterRegNumber, R.id.oneTime, R.id.secondTime,
                R.id.enterNewMemberEmailPhoneNumber, R.id.enterEmailNewMember, R.id.enterNewMemberPassword};
        String[] values = {"Asha", "MBBS", "R77", "0900", "0100", phone, "asha@example.com", "pass123"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
        return form;
    }

    private static void allowLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Taps the picture and answers the pick with a small file. */
    private static void pickPicture(Activity form) throws Exception {
        // The 3-byte file is written into the app cache dir so that the file Uri handed back can
        // be read by the activity.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        form.findViewById(R.id.userProfilePic).performClick();
        // The pick result is answered to the very intent the tap started, so the activity's result
        // handling matches its own request.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
    }

    private static Intent started(Activity activity, Class<?> screen) {
        // This returns null and then throws when no activity was started, so callers that expect
        // nothing use assertNull instead.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void logIn(MemberLoginActivity login, String number, String password) {
        ((EditText) login.findViewById(R.id.memberLoginMobile)).setText(number);
        ((EditText) login.findViewById(R.id.memberLoginPassword)).setText(password);
        login.findViewById(R.id.memberLoginButton).performClick();
        idle();
    }

    private static void enterCode(PhoneVerificationActivity verify, String code) {
        ((EditText) verify.findViewById(R.id.verificationCodeEditText)).setText(code);
        verify.findViewById(R.id.verifyCodeButton).performClick();
        idle();
    }

    private static void forgotStep(ForgotPasswordActivity forgot, String entry) {
        ((EditText) forgot.findViewById(R.id.loginTextViewForgot)).setText(entry);
        forgot.findViewById(R.id.loginButtonForgot).performClick();
        idle();
    }

    /** The last code the stand-in "sent", checked to be for this number. */
    private static String code(String number) {
        // idle runs first so that a code requested just before is logged. The prefix check ties
        // the code to the number, and the code is the last 6 characters of the log message.
        idle();
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SmsCode");
        String text = sms.get(sms.size() - 1).msg;
        assertTrue(text.startsWith("SMS to " + number + ":"));
        return text.substring(text.length() - 6);
    }

    /** The uid sign-in gives a number (the stand-in's rule), as the doctor's sign-up got. */
    private static String uidOf(String number) {
        // nameUUIDFromBytes is deterministic, so the same number always gives the same uid string.
        return UUID.nameUUIDFromBytes(number.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
