/*
 * Collects a new provider's registration details on one form, checks them, and hands them on to
 * phone verification. onCreate binds the views through init, asks for location permission, starts
 * two location sources (the platform network provider and the fused client), and attaches
 * listeners to the spinners, the image, the date field and the sign-up text. Fixes from either
 * source arrive in onLocationChanged, which stores latitude and longitude in shared fields and
 * fills city, state and address from a geocoder. Sign-up validates the form and reads the Firebase
 * "Number" node once to reject a phone number already stored. Only when coordinates exist does it
 * build a DoctorSignUp and start PhoneVerificationActivity with it.
 */
package com.eltetor.doctors.medic;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.sapereaude.maskedEditText.MaskedEditText;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.FileDescriptor;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Registers itself as the platform LocationListener, so getLocation passes this and onDestroy
 * unregisters this; network-provider fixes and fused-client fixes both end up in the same
 * onLocationChanged.
 */
public class NewMemberActivity extends AppCompatActivity implements LocationListener {

    /**
     * Built in onCreate and reused by every date dialog opened from enterAge; it writes the picked
     * date into myCalendar.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener;
    /**
     * Set to the current date in init; after each pick it holds the chosen date, so the next
     * dialog opens on that date.
     */
    private Calendar myCalendar;
    /**
     * Request code for the gallery picker; onActivityResult matches on it to tell an image result
     * from the settings-screen result, which uses 2.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    private RelativeLayout goneRelativeLayout;
    private EditText enterName, enterAge,
            enterDegree, enterRegNumber, enterTypeName, enterDescription,
            enterState, enterCity, enterAddress, docPhoneNumber, enterEmail
            , enterPassword, enterExperience, consultationFee, emergencyFee, recptionNumber;
    private MaskedEditText enterTimeOS, enterTimeOE, enterTimeSS, enterTimeSE;
    private CircleImageView userProfilePic;
    private Spinner categorySpinner, oneTime, secondTime, thirdTime, fourthTime;
    private RadioGroup genderType, hospitalType;
    private RadioButton hospitalButton, genderButton;
    private CheckBox monday, tuesday, wednesday, thursday, friday, saturday, sunday, yesCheck;
    /**
     * Holds the picked image's content URI as text; the empty string means no image yet and fails
     * the first sign-up check.
     */
    private String userProfileImageLink = "";
    private LocationManager locationManager;
    /**
     * Both are empty until the first fix arrives; sign-up tests them for emptiness to decide
     * whether coordinates are available, so "12.9" and "77.5" pass while "" blocks.
     */
    private String latitude = "", longitude = "";
    private TextView signUpTextView;
    private ProgressDialog loadingBar;

    /**
     * Duplicate flag for the phone lookup: reset to 0 at the start of each database read and set
     * to 1 when a match is found.
     */
    private int track = 0;
    /**
     * Current fused-location callback; requestLocation swaps it out and onDestroy passes it to
     * removeLocationUpdates.
     */
    private LocationCallback locationCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default window transition with the fade in and fade out animations.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_new_member);
        disableAutoFill();
        // Must run before anything below, since the adapters and listeners use the view fields it
        // fills.
        init();

        // The request is made only when both fine and coarse are denied; if either is already
        // granted the dialog is skipped. The answer comes back in onRequestPermissionsResult under
        // code 101.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(NewMemberActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    101);
        }

        // Called right away, before the permission answer: without permission both paths hit a
        // SecurityException that is caught and printed, and onRequestPermissionsResult registers
        // them again once fine location is granted.
        getLocation();
        statusCheck();

        // Index 0 is a placeholder: choosing it hides the extra section, and validation rejects it
        // with "Select a category".
        String[] categories = {"SELECT", "AMBULANCE", "ANESTHESIOLOGIST", "BLOOD BANK", "CARDIOLOGIST", "DERMATOLOGIST",
                "DENTIST", "E.N.T", "GYNECOLOGIST", "GASTROENTEROLOGIST", "GENERAL SURGEON", "GENERAL PHYSICIAN", "NEPHROLOGIST", "NEUROLOGIST",
                "OPHTHALMOLOGIST", "ORTHOPEDIC", "ONCOLOGIST", "PHARMACIST", "PEDIATRICIAN", "PATHOLOGIST", "PLASTIC SURGEON",
                "PHYSIOTHERAPIST", "PSYCHIATRIST", "RADIOLOGIST", "SEXOLOGIST", "UROLOGIST"};
        // One adapter over these two values is shared by all four time spinners, each paired with
        // one masked time field.
        String[] time = {"AM", "PM"};

        ArrayAdapter categoryArrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, categories);
        ArrayAdapter timeArrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, time);

        categorySpinner.setAdapter(categoryArrayAdapter);
        oneTime.setAdapter(timeArrayAdapter);
        secondTime.setAdapter(timeArrayAdapter);
        thirdTime.setAdapter(timeArrayAdapter);
        fourthTime.setAdapter(timeArrayAdapter);

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Compared by text, not by position, so the placeholder is recognised wherever it
                // sits in the list.
                if (adapterView.getItemAtPosition(i).toString().equalsIgnoreCase("SELECT")) {
                    goneRelativeLayout.setVisibility(View.GONE);
                } else {
                    goneRelativeLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        userProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the gallery; the chosen image comes back in onActivityResult under
                // RESULT_LOAD_IMAGE.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(intent, RESULT_LOAD_IMAGE);
            }
        });


        signUpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String error = "";
                // Shown before validation and dismissed on every exit path: each failed check, the
                // duplicate number, a missing location, the cancelled read and the start of
                // verification.
                final ProgressDialog progressDialog = new ProgressDialog(NewMemberActivity.this);
                progressDialog.setIndeterminate(true);
                progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_bar, null));
                progressDialog.setMessage("Wait...Sending you the OTP");
                progressDialog.show();
                // Prefixes the country code to the digits typed, so 9876543210 becomes
                // +919876543210; this form is both compared with stored numbers and passed on.
                final String docPhoneNumber1 = "+91" + docPhoneNumber.getText().toString();
                // getCheckedRadioButtonId returns -1 when nothing is chosen, which the checks
                // below treat as missing.
                final int genderId = genderType.getCheckedRadioButtonId(),
                        hospitalTypeId = hospitalType.getCheckedRadioButtonId();
                final String category = categorySpinner.getSelectedItem().toString();

                // The combined test and the else-if chain below list the same fields in the same
                // order, so only the first missing field is reported. The phone needs exactly 10
                // characters and the other fields only need to be non-empty; experience, fees,
                // reception number, clinic name and description are not checked.
                if (userProfileImageLink.equals("") || enterName.getText().toString().equals("") || enterAge.getText().toString().equals("") ||
                        genderId == -1 || category.equals("SELECT") || enterDegree.getText().toString().equals("") ||
                        enterRegNumber.getText().toString().equals("") || hospitalTypeId == -1 || enterState.getText().toString().equals("") ||
                        enterCity.getText().toString().equals("") || enterAddress.getText().toString().equals("") || docPhoneNumber.getText().length() != 10 ||
                        enterEmail.getText().toString().equals("") || enterPassword.getText().toString().equals("")) {
                    if (userProfileImageLink.equals("")) {
                        error = "Select a Profile pic";
                    } else if (enterName.getText().toString().equals("")) {
                        error = "Enter the name";
                    } else if (enterAge.getText().toString().equals("")) {
                        error = "Enter the age";
                    } else if (genderId == -1) {
                        error = "Select gender";
                    } else if (category.equals("SELECT")) {
                        error = "Select a category";
                    } else if (enterDegree.getText().toString().equals("")) {
                        error = "Enter the degree";
                    } else if (enterRegNumber.getText().toString().equals("")) {
                        error = "Enter the registration number";
                    } else if (hospitalTypeId == -1) {
                        error = "Select hospital/clinic/other";
                    } else if (enterState.getText().toString().equals("")) {
                        error = "Enter the state";
                    } else if (enterCity.getText().toString().equals("")) {
                        error = "Enter the city";
                    } else if (enterAddress.getText().toString().equals("")) {
                        error = "Enter the address";
                    } else if (docPhoneNumber.getText().length() != 10) {
                        error = "Enter correct mobile number";
                    } else if (enterEmail.getText().toString().equals("")) {
                        error = "Enter the email";
                    } else if (enterPassword.getText().toString().equals("")) {
                        error = "Enter the password";
                    }

                    Toast.makeText(NewMemberActivity.this, error, Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                } else if (!(!TextUtils.isEmpty(enterTimeOS.getText().toString()) && !TextUtils.isEmpty(enterTimeOE.getText().toString())
                            || !TextUtils.isEmpty(enterTimeSS.getText().toString()) && !TextUtils.isEmpty(enterTimeSE.getText().toString()))){
                    // At least one complete time slot (start and end) is required
                    progressDialog.dismiss();
                    Toast.makeText(NewMemberActivity.this, "Enter time", Toast.LENGTH_SHORT).show();
                }else {
                    // Reads the whole Number node once and compares each child's phoneNumber with
                    // the prefixed number. The result arrives asynchronously, so the progress
                    // dialog stays up until one of the two callbacks dismisses it.
                    FirebaseDatabase.getInstance().getReference().child("Number").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // Reset here because the field outlives each read; otherwise a match
                            // from an earlier tap would block every later attempt.
                            track = 0;
                            for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                                String ph = dataSnapshot1.child("phoneNumber").getValue().toString();
                                if (ph.equals(docPhoneNumber1)) {
                                    Toast.makeText(NewMemberActivity.this, "Number already registered", Toast.LENGTH_SHORT).show();
                                    track = 1;
                                    break;
                                }
                            }

                            if (track == 1) {
                                progressDialog.dismiss();
                            } else {

                                // Holidays come back in Sunday-to-Saturday order, whatever order
                                // they were ticked in.
                                List<String> holidays = getCheckedHolidays();

                                // Looks up the chosen buttons from the ids captured at tap time;
                                // neither id is -1 here because validation already passed.
                                genderButton = findViewById(genderId);
                                hospitalButton = findViewById(hospitalTypeId);
                                boolean weeklyHoliday = yesCheck.isChecked();
                                String holidayList = "";

                                // Joins the names with commas and no trailing comma: Sunday and
                                // Friday give "Sunday,Friday", and no ticked boxes give the empty
                                // string.
                                for (int i = 0; i < holidays.size(); i++) {
                                    if (i != holidays.size() - 1) {
                                        holidayList = holidayList + holidays.get(i) + ",";
                                    } else {
                                        holidayList = holidayList + holidays.get(i);
                                    }
                                }
                                // Coordinates come only from onLocationChanged, so sign-up waits
                                // for at least one fix even when the address fields were typed by
                                // hand.
                                if (!latitude.equals("") && !longitude.equals("")) {
                                    // Each time value is the masked text, two spaces, then its
                                    // AM/PM spinner, such as "09:30  AM", so a slot left blank
                                    // still carries its spinner value. The trailing 0.0 and "0"
                                    // are fixed values passed for every new record.
                                    DoctorSignUp doctorDetails = new DoctorSignUp(userProfileImageLink, enterName.getText().toString(), enterAge.getText().toString()
                                            , genderButton.getText().toString(), category, enterDegree.getText().toString(), enterRegNumber.getText().toString()
                                            , enterTimeOS.getText().toString() + "  " + oneTime.getSelectedItem().toString(), enterTimeOE.getText().toString() + "  " + secondTime.getSelectedItem().toString()
                                            , enterTimeSS.getText().toString() + "  " + thirdTime.getSelectedItem().toString(), enterTimeSE.getText() + "  " + fourthTime.getSelectedItem().toString()
                                            , weeklyHoliday, holidayList, hospitalButton.getText().toString(), enterTypeName.getText().toString(), enterDescription.getText().toString()
                                            , enterState.getText().toString(), enterCity.getText().toString(), enterAddress.getText().toString(), docPhoneNumber1
                                            , enterEmail.getText().toString(), enterPassword.getText().toString()
                                            , latitude, longitude, enterExperience.getText().toString(), emergencyFee.getText().toString()
                                            , consultationFee.getText().toString(), 0.0, recptionNumber.getText().toString(), "0");

                                    // putExtra with an object requires DoctorSignUp to be
                                    // Serializable or Parcelable; the next screen receives it as
                                    // DocData, along with type "1" and the prefixed number.
                                    Intent intent = new Intent(NewMemberActivity.this, PhoneVerificationActivity.class);
                                    intent.putExtra("type", "1");
                                    intent.putExtra("docPhoneNumber", docPhoneNumber1);
                                    intent.putExtra("DocData", doctorDetails);
                                    progressDialog.dismiss();
                                    startActivity(intent);
                                }else{
                                    Toast.makeText(NewMemberActivity.this, "Wait location is being fetched", Toast.LENGTH_SHORT).show();

                                    progressDialog.dismiss();
                                }


                            }
                        }

                        // Runs when the read is refused or fails; nothing is sent, and the user
                        // can tap sign-up again.
                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            progressDialog.dismiss();
                            Toast.makeText(NewMemberActivity.this, "Could not check the number, try again", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });


        // Copies year, month and day into myCalendar; DatePicker's month is zero-based, which
        // matches Calendar.MONTH.
        mDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                updateLabel();
            }
        };

        enterAge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens on myCalendar's date: today the first time, the last pick afterwards.
                new DatePickerDialog(NewMemberActivity.this, mDateSetListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

    }

    /**
     * Returns the ticked day names as a new list, empty when none are ticked; yesCheck is read
     * separately and is not part of this list.
     */
    private List<String> getCheckedHolidays() {
        List<String> selectedItemNames = new ArrayList<String>();
        if (sunday.isChecked()) {
            selectedItemNames.add("Sunday");
        }
        if (monday.isChecked()) {
            selectedItemNames.add("Monday");
        }
        if (tuesday.isChecked()) {
            selectedItemNames.add("Tuesday");
        }
        if (wednesday.isChecked()) {
            selectedItemNames.add("Wednesday");
        }
        if (thursday.isChecked()) {
            selectedItemNames.add("Thursday");
        }
        if (friday.isChecked()) {
            selectedItemNames.add("Friday");
        }
        if (saturday.isChecked()) {
            selectedItemNames.add("Saturday");
        }
        return selectedItemNames;
    }

    /**
     * Finds the top-level views, then calls the grouped helpers; it has to run after
     * setContentView, or every lookup returns null.
     */
    private void init() {
        myCalendar = Calendar.getInstance();
        goneRelativeLayout = findViewById(R.id.goneRelativeLayout);
        userProfilePic = findViewById(R.id.userProfilePic);
        signUpTextView = findViewById(R.id.newMemberSignUp);

        editTextInit();
        spinnerInit();
        checkBoxInit();
        radioGroupInit();
        radioButtonInit();
    }

    /**
     * Binds the text fields; the four time fields are masked inputs and the rest are plain
     * EditText.
     */
    public void editTextInit() {
        enterName = findViewById(R.id.enterNameNewMember);
        enterAge = findViewById(R.id.enterNewMemberAge);
        enterDegree = findViewById(R.id.enterDegree);
        enterRegNumber = findViewById(R.id.enterRegNumber);
        enterTimeOS = findViewById(R.id.oneTime);
        enterTimeOE = findViewById(R.id.secondTime);
        enterTimeSS = findViewById(R.id.thirdTime);
        enterTimeSE = findViewById(R.id.fourthTime);
        enterTypeName = findViewById(R.id.enterNameOfClinic);
        enterDescription = findViewById(R.id.enterDescription);
        enterState = findViewById(R.id.enterStateNewMember);
        enterCity = findViewById(R.id.enterCityNewMember);
        enterAddress = findViewById(R.id.enterAddress);
        docPhoneNumber = findViewById(R.id.enterNewMemberEmailPhoneNumber);
        enterEmail = findViewById(R.id.enterEmailNewMember);
        enterPassword = findViewById(R.id.enterNewMemberPassword);
        enterExperience = findViewById(R.id.enterExperience);
        consultationFee = findViewById(R.id.enterConsultation);
        emergencyFee = findViewById(R.id.enterEmergency);
        recptionNumber = findViewById(R.id.enterNewMemberRecptionPhoneNumber);
    }

    /**
     * Binds the category spinner and the four AM/PM spinners, in the same slot order as the masked
     * time fields.
     */
    public void spinnerInit() {
        categorySpinner = findViewById(R.id.categoryNewMember);
        oneTime = findViewById(R.id.oneNewMember);
        secondTime = findViewById(R.id.secondNewMember);
        thirdTime = findViewById(R.id.thirdNewMember);
        fourthTime = findViewById(R.id.fouthNewMember);
    }

    /**
     * Binds the seven day boxes read by getCheckedHolidays, plus yesCheck, which is stored as the
     * weekly-holiday flag.
     */
    public void checkBoxInit() {
        sunday = findViewById(R.id.sunday);
        monday = findViewById(R.id.monday);
        tuesday = findViewById(R.id.tuesday);
        wednesday = findViewById(R.id.wednesday);
        thursday = findViewById(R.id.thursday);
        friday = findViewById(R.id.friday);
        saturday = findViewById(R.id.saturday);
        yesCheck = findViewById(R.id.yesCheck);
    }

    public void radioButtonInit() {
    }

    /**
     * Binds the two groups whose checked ids sign-up reads; the buttons themselves are looked up
     * later from those ids.
     */
    public void radioGroupInit() {
        genderType = findViewById(R.id.genderRadioButton);
        hospitalType = findViewById(R.id.enterType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns without RESULT_OK, so the previous image and link stay
        // unchanged.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            Picasso.get().load(selectedImage).into(userProfilePic);
            // The URI string, not the image bytes, is what goes into DoctorSignUp.
            userProfileImageLink = selectedImage.toString();
        } else if (requestCode == 2) {
            requestLocation();
            FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            mFusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    // getResult can be null when no location is cached; onLocationChanged then
                    // throws inside its try block, and nothing changes.
                    Location location = task.getResult();
                    onLocationChanged(location);
                }
            });
        }
    }

    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor =
                getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return image;
    }

    /**
     * Writes the chosen date into enterAge as dd/MM/yyyy, so 5 March 1990 shows as 05/03/1990;
     * Locale.US keeps the digits ASCII whatever the device locale is.
     */
    private void updateLabel() {

        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat dateFormat = new SimpleDateFormat(myFormat, Locale.US);
        enterAge.setText(dateFormat.format(myCalendar.getTime()));
    }

    /**
     * Registers this activity for network-provider updates at most every 5000 ms or every 5 m of
     * movement; without permission the SecurityException is printed and nothing is registered.
     */
    void getLocation() {
        try {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 5, this);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from three places: the platform network provider, the fused callback, and the
     * last-location read after the settings screen. Any failure, including a null location, an
     * empty geocoder result or a geocoder IOException, ends in the empty catch, and fields already
     * filled keep their values.
     */
    @Override
    public void onLocationChanged(Location location) {
        try {
            // The coordinates are kept even when no address is found, which is then typed in.
            latitude = Double.toString(location.getLatitude());
            longitude = Double.toString(location.getLongitude());
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            // Only the first match is used; an empty list throws on get(0) before any address
            // field is changed.
            enterCity.setText(addresses.get(0).getLocality());
            enterState.setText(addresses.get(0).getAdminArea());
            enterAddress.setText(addresses.get(0).getAddressLine(0));
            // After a successful lookup the three fields can no longer take focus, so the user
            // cannot edit them, while later fixes still overwrite them.
            enterAddress.setFocusable(false);
            enterState.setFocusable(false);
            enterCity.setFocusable(false);
        } catch (Exception e) {

        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Starts fused updates first, then shows the settings dialog only when the GPS provider is
     * off; the network provider used by getLocation is not checked.
     */
    public void statusCheck() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        requestLocation();
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        }
    }

    /**
     * The dialog cannot be dismissed by touch or back, so the user must choose: Yes opens location
     * settings with request code 2, and No just closes it.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 2);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Asks the fused client for high-accuracy fixes every 60000 ms, accepting them as often as
     * every 5000 ms. It is called from statusCheck, after the settings screen and after permission
     * is granted, so it can run several times.
     */
    private void requestLocation() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setInterval(60000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        if (locationCallback != null) {
            // a new request replaces the earlier one
            LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(locationCallback);
        }
        // Each fix in a batch is forwarded in turn, so when a batch holds several fixes, the last
        // one decides the stored coordinates.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null)
                    return;
                for (Location location : locationResult.getLocations()) {
                    if (location != null) {
                        onLocationChanged(location);
                    }
                }
            }
        };
        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        try {
            // A null Looper is passed; without permission the SecurityException is printed, and
            // the new callback stays unregistered.
            mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which is fine location given the order requested in
        // onCreate; a grant of coarse location alone does not restart updates.
        if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getLocation();
            requestLocation();
        }
    }

    /**
     * Removes both the network-provider listener and the fused callback, so no fix reaches this
     * activity once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationManager.removeUpdates(this);
        LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(locationCallback);
    }

    /**
     * Replaces the default back handling with a confirmation; super is not called, so back alone
     * never closes the form. Yes starts MemberLoginActivity in a fresh task and clears this one,
     * while No only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to go back")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        Intent intent = new Intent(NewMemberActivity.this, MemberLoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * On API 26 and above, marks the root view and all its descendants as not important for
     * autofill; older versions are left unchanged.
     */
    public void disableAutoFill() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
    }

}
