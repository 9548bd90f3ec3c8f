/*
 * Shows a doctor's stored profile in a form and writes the editable parts back to the Firebase
 * Realtime Database. onCreate binds the views, fills the four AM/PM spinners and attaches a
 * listener on Users/Doctors/<uid>. That listener's onDataChange copies the stored DoctorSignUp
 * into the widgets, locking the identity fields and leaving hours, holidays, description, fees and
 * reception number editable. Picking a gallery image goes through onActivityResult, which shows
 * the image and records its local URI with track set to 1. The save tap checks the time pairs,
 * uploads the picture to Firebase Storage first when track is 1, then calls updateChildren with
 * the edited keys and opens the home page; onDestroy detaches the listener.
 */
package com.eltetor.doctors.medic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import br.com.sapereaude.maskedEditText.MaskedEditText;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * The fields track, userProfileImageLink and doctorSignUp are shared by the database listener, the
 * picker result and the save handler, all of which run on the main thread through callbacks.
 */
public class VIewProfileActivity extends AppCompatActivity {
    /**
     * Request code passed to startActivityForResult and checked again in onActivityResult to
     * recognise the gallery result.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    private CircleImageView userProfilePic;
    private TextView signUpTextView;
    private RadioGroup genderType;
    private RadioButton genderButton;
    private RadioGroup hospitalType;
    private RadioButton hospitalButton;
    private RelativeLayout goneRelativeLayout;
    private Spinner oneTime;
    private Spinner secondTime;
    private Spinner thirdTime;
    private Spinner fourthTime;
    private CheckBox monday;
    private CheckBox tuesday;
    private CheckBox wednesday;
    private CheckBox thursday;
    private CheckBox friday;
    private CheckBox saturday;
    private CheckBox sunday;
    private CheckBox yesCheck;
    private EditText enterName;
    private EditText enterAge;
    private EditText enterDegree;
    private EditText enterRegNumber;
    private MaskedEditText enterTimeOS;
    private MaskedEditText enterTimeOE;
    private MaskedEditText enterTimeSS;
    private MaskedEditText enterTimeSE;
    private EditText enterTypeName;
    private EditText enterDescription;
    private EditText enterState;
    private EditText enterCity;
    private EditText enterAddress;
    private EditText docPhoneNumber;
    private EditText enterEmail;
    private EditText enterPassword;
    private EditText enterCategory;
    private EditText enterExperience;
    private EditText consultationFee;
    private EditText emergencyFee;
    private EditText receptionNumber;
    private Calendar myCalendar;
    DatabaseReference dbRef;
    private DoctorSignUp doctorSignUp;
    /**
     * 0 while the shown picture is the one from the database, 1 after a new one was picked; the
     * save handler uploads only when it is 1.
     */
    private int track=0;
    /**
     * Holds either the stored download URL or, after a pick, the local content URI string that
     * putFile parses back into a Uri.
     */
    private String userProfileImageLink="";
    /**
     * Kept as fields so onDestroy can detach exactly this listener from exactly this reference.
     */
    private DatabaseReference profileRef;
    private ValueEventListener profileListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_profile);
        init();
        // One adapter backs all four spinners, so position 0 is AM and 1 is PM in each, and
        // getPosition in the listener turns a stored suffix back into a selection.
        String[] values={"AM","PM"};
        ArrayAdapter<String> arrayAdapter=new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, values);
        oneTime.setAdapter(arrayAdapter);
        secondTime.setAdapter(arrayAdapter);
        thirdTime.setAdapter(arrayAdapter);
        fourthTime.setAdapter(arrayAdapter);
        dbRef= FirebaseDatabase.getInstance().getReference();
        // This listener is registered for continuing updates, not a single read. Every server
        // change, including the update saved from this screen, runs onDataChange again and reloads
        // the form, until the screen is destroyed.
        profileRef = dbRef.child("Users").child("Doctors").child(PreferencesUtil.getUid(HomePageActivity.context));
        // addValueEventListener returns the listener it was given, which is stored here so it can
        // be removed later.
        profileListener = profileRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The snapshot is mapped onto the DoctorSignUp bean, so each stored key is read
                // through the matching getter below.
                doctorSignUp=dataSnapshot.getValue(DoctorSignUp.class);
                // Name, birth date, category, phone, degree, experience, registration number, type
                // name, state, city, address and email are shown read-only, and the save handler
                // never writes any of them.
                enterName.setText(doctorSignUp.getDocName());
                enterName.setEnabled(false);
                enterAge.setText(doctorSignUp.getDocDOB());
                enterAge.setEnabled(false);
                enterCategory.setText(doctorSignUp.getDocCategory());
                enterCategory.setEnabled(false);

                docPhoneNumber.setText(doctorSignUp.getDocMobNumber());
                docPhoneNumber.setEnabled(false);
                // Reception number, description and the two fees stay enabled, matching keys that
                // the save handler sends back.
                receptionNumber.setText(doctorSignUp.getReceptionNumber());
                enterDegree.setText(doctorSignUp.getDocDegree());
                enterDegree.setEnabled(false);
                enterExperience.setText(doctorSignUp.getDocExperience());
                enterExperience.setEnabled(false);
                enterRegNumber.setText(doctorSignUp.getDocRegNumber());
                enterRegNumber.setEnabled(false);
                // Each slot is stored as time, two spaces, then AM or PM, the layout the save
                // handler writes. Splitting "09:30  PM" on a single space gives "09:30", "" and
                // "PM", which is why the suffix is read from index 2 and not 1.
                String oneDataSplit[]=doctorSignUp.getOne().split(" ");
                // The time part is split on the colon; "09:30" gives "09" and "30", joined to
                // "0930" for the masked field. Without a colon only the hint is set, and the field
                // keeps whatever text it already had.
                String time1[]=oneDataSplit[0].split(":");
                if(time1.length>1) {
                    enterTimeOS.setText(time1[0] + time1[1]);
                }
                else{
                    enterTimeOS.setHint("00:00");
                }
                // getPosition maps the suffix to its index in the shared adapter, for example "PM"
                // to 1.
                oneTime.setSelection(arrayAdapter.getPosition(oneDataSplit[2]));



                // The same parse is repeated for the second, third and fourth slots, each with its
                // own masked field and spinner.
                String twoDataSplit[]=doctorSignUp.getTwo().split(" ");
                String time2[]=twoDataSplit[0].split(":");
                if(time2.length>1) {
                    enterTimeOE.setText(time2[0] + time2[1]);
                }
                else {
                    enterTimeOE.setHint("00:00");
                }
                secondTime.setSelection(arrayAdapter.getPosition(twoDataSplit[2]));

                String threeDataSplit[]=doctorSignUp.getThree().split(" ");
                String time3[]=threeDataSplit[0].split(":");
                if(time3.length>1) {
                    enterTimeSS.setText(time3[0] + time3[1]);
                }
                else {
                    enterTimeSS.setHint("00:00");
                }
                thirdTime.setSelection(arrayAdapter.getPosition(threeDataSplit[2]));

                String fourDataSplit[]=doctorSignUp.getFour().split(" ");
                String time4[]=fourDataSplit[0].split(":");
                if(time4.length>1) {
                    enterTimeSE.setText(time4[0] + time4[1]);

                }
                else {
                    enterTimeSE.setHint("00:00");
                }
                fourthTime.setSelection(arrayAdapter.getPosition(fourDataSplit[2]));
                // The stored 24-hour flag sets the yes check box either way, so a reload also
                // unticks it.
                if(doctorSignUp.getDoc24Hours()) {
                    yesCheck.setChecked(true);
                }
                else {
                    yesCheck.setChecked(false);
                }
                // Holidays are stored as day names joined by commas, for example "Sunday,Friday",
                // which splits into two names.
                String holiday[]=doctorSignUp.getDocHoliday().split(",");
                // All seven boxes are cleared first because this listener runs again on every
                // change; without the reset a day removed on the server would stay ticked from the
                // earlier load.
                for(CheckBox day : new CheckBox[]{sunday, monday, tuesday, wednesday, thursday, friday, saturday}){
                    day.setChecked(false);
                }

                // Names are compared ignoring case; a value that matches no day, such as the
                // single empty string that an empty holiday value splits into, ticks nothing.
                for(int i=0;i<holiday.length;i++){
                    if(holiday[i].equalsIgnoreCase("Sunday")){
                        sunday.setChecked(true);
                    }
                   else if(holiday[i].equalsIgnoreCase("Monday")){
                        monday.setChecked(true);
                    }
                   else if(holiday[i].equalsIgnoreCase("Tuesday")){
                        tuesday.setChecked(true);
                    }
                   else if(holiday[i].equalsIgnoreCase("Wednesday")){
                        wednesday.setChecked(true);
                    }
                   else if(holiday[i].equalsIgnoreCase("Thursday")){
                        thursday.setChecked(true);
                    }
                   else if(holiday[i].equalsIgnoreCase("Friday")){
                        friday.setChecked(true);
                    }
                   else if(holiday[i].equalsIgnoreCase("Saturday")){
                        saturday.setChecked(true);
                    }
                }
                // Only one type button is checked, chosen by the stored type; a value other than
                // Clinic, Hospital or Other leaves the group as it was.
                if(doctorSignUp.getDocType().equalsIgnoreCase("Clinic")){
                    hospitalButton=findViewById(R.id.clinicRadioViewProfile);
                    hospitalButton.setChecked(true);
                }
                else if(doctorSignUp.getDocType().equalsIgnoreCase("Hospital")){
                    hospitalButton=findViewById(R.id.hospitalRadioViewProfile);
                    hospitalButton.setChecked(true);
                }
                else if(doctorSignUp.getDocType().equalsIgnoreCase("Other")){
                    hospitalButton=findViewById(R.id.otherRadioViewProfile);
                    hospitalButton.setChecked(true);
                }
                // Whatever the type, all three buttons are then made unclickable so the place type
                // cannot be changed here; hospitalButton is only reused as a temporary handle.
                hospitalButton=findViewById(R.id.clinicRadioViewProfile);
                hospitalButton.setClickable(false);
                hospitalButton=findViewById(R.id.hospitalRadioViewProfile);
                hospitalButton.setClickable(false);
                hospitalButton=findViewById(R.id.otherRadioViewProfile);
                hospitalButton.setClickable(false);
                enterTypeName.setText(doctorSignUp.getDocTypeName());
                enterTypeName.setEnabled(false);
                enterDescription.setText(doctorSignUp.getDocDescription());
                enterState.setText(doctorSignUp.getDocState());
                enterState.setEnabled(false);
                enterCity.setText(doctorSignUp.getDocCity());
                enterCity.setEnabled(false);
                enterAddress.setText(doctorSignUp.getDocAddress());
                enterAddress.setEnabled(false);
                enterEmail.setText(doctorSignUp.getDocEmail());
                enterEmail.setEnabled(false);
                emergencyFee.setText(doctorSignUp.getEmergencyFee());
                consultationFee.setText(doctorSignUp.getConsultationFee());
                // userProfileImageLink is the server link again, so track goes back to 0. It
                // changes only when a new picture is picked, which also sets track.
                Picasso.get().load( doctorSignUp.getUserProfileImage()).into(userProfilePic);
                userProfileImageLink=doctorSignUp.getUserProfileImage();
                track=0;
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        userProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_PICK on the external images collection opens a gallery picker whose
                // result returns to onActivityResult under RESULT_LOAD_IMAGE.
                Intent intent=new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, RESULT_LOAD_IMAGE);
            }
        });
        // Save handler: time validation, an optional picture upload, then a partial update of the
        // doctor node.
        signUpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At least one complete time pair (first or second) is required
                if((TextUtils.isEmpty(enterTimeOS.getText().toString()) || TextUtils.isEmpty(enterTimeOE.getText().toString()))


                        &&(TextUtils.isEmpty(enterTimeSS.getText().toString()) || TextUtils.isEmpty(enterTimeSE.getText().toString()))){

                            // With the first pair filled and the second empty the save goes ahead,
                            // and likewise the other way round; only when each pair has an empty
                            // field does this toast show and nothing is saved.
                            Toast.makeText(VIewProfileActivity.this, "Enter time",Toast.LENGTH_SHORT).show();
                }
                else {

                    // With a new picture the upload must finish first, because the stored
                    // userProfileImage has to be the Storage download URL and not the local URI
                    // the picker returned.
                    if (track == 1) {
                        // The object is named by uid plus .jpg, so each new upload replaces the
                        // doctor's previous picture at the same path.
                        final StorageReference userProfileImage = FirebaseStorage.getInstance().getReference().child("DocProfilePic").child(PreferencesUtil.getUid(HomePageActivity.context)+".jpg");
                        userProfileImage.putFile(Uri.parse(userProfileImageLink)).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                                if (task.isSuccessful()) {
                                    // The download URL comes from the uploaded object's reference
                                    // in a second asynchronous step, and the update map is built
                                    // only inside its success callback.
                                    task.getResult().getMetadata().getReference().getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                        @Override
                                        public void onSuccess(Uri uri) {
                                            String imageLink = uri.toString();
                                            Log.i("Image Link is:", imageLink);
                                            HashMap hashMap = new HashMap();
                                            // Checked days are joined with commas and no trailing
                                            // comma, so Sunday and Friday become "Sunday,Friday",
                                            // the format the listener splits again; no checked
                                            // days give an empty string.
                                            List<String> holiDayList = getCheckedHolidays();
                                            String holiDays = "";

                                            for (int i = 0; i < holiDayList.size(); i++) {
                                                if (i != (holiDayList.size() - 1)) {
                                                    holiDays += (holiDayList.get(i) + ",");
                                                } else {
                                                    holiDays += holiDayList.get(i);
                                                }

                                            }
                                                                                       if(enterTimeOS.getText().equals("")||enterTimeOE.getText().equals("")){
                                                                                       }
                                            else {
                                                // Only the keys put into this map are sent;
                                                // updateChildren leaves every other stored field,
                                                // such as name or address, as it is.
                                                hashMap.put("doc24Hours", yesCheck.isChecked());
                                                hashMap.put("docDescription", enterDescription.getText().toString());
                                                hashMap.put("docHoliday", holiDays);
                                                // Each slot is written as the field text, two spaces
                                                // and the spinner's AM or PM, the layout the
                                                // listener parses back with index 2.
                                                hashMap.put("one", enterTimeOS.getText().toString() + "  " + oneTime.getSelectedItem().toString());
                                                hashMap.put("two", enterTimeOE.getText().toString() + "  " + secondTime.getSelectedItem().toString());
                                                hashMap.put("three", enterTimeSS.getText().toString() + "  " + thirdTime.getSelectedItem().toString());
                                                hashMap.put("four", enterTimeSE.getText() + "  " + fourthTime.getSelectedItem().toString());
                                                // This key is set only in the upload branch; the
                                                // other branch omits it, so the stored picture link
                                                // stays unchanged there.
                                                hashMap.put("userProfileImage", imageLink);
                                                hashMap.put("consultationFee", consultationFee.getText().toString());
                                                hashMap.put("emergencyFee", emergencyFee.getText().toString());

                                                hashMap.put("receptionNumber",receptionNumber.getText().toString());
                                                // The reception number is also written to local
                                                // preferences through PreferencesUtil before the
                                                // database write begins, so it is saved locally even
                                                // if that write fails.
                                                PreferencesUtil.saveReception(receptionNumber.getText().toString(),VIewProfileActivity.this);
                                                // The write targets the node the listener watches,
                                                // so a success also fires onDataChange and reloads
                                                // the form, resetting track to 0.
                                                FirebaseDatabase.getInstance().getReference().child("Users").child("Doctors").child(PreferencesUtil.getUid(HomePageActivity.context)).updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {
                                                        // On failure only a toast is shown and the screen
                                                        // stays open with the edits still in the fields.
                                                        if (!task.isSuccessful()) {
                                                            Toast.makeText(VIewProfileActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                                                            return;
                                                        }
                                                        Toast.makeText(VIewProfileActivity.this, "Data Updated Successfully", Toast.LENGTH_SHORT).show();
                                                        // After saving, the home page is opened.
                                                        startActivity(new Intent(VIewProfileActivity.this, HomePageActivity.class));
                                                    }
                                                });
                                            }
                                        }
                                    }).addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            // Reached when the download URL cannot be fetched
                                            // after a finished upload; nothing is written to the
                                            // database.
                                            Toast.makeText(VIewProfileActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else {
                                    // The upload itself failed, so the database is not touched and
                                    // track stays 1, which makes the next tap try the upload
                                    // again.
                                    Toast.makeText(VIewProfileActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        // No new picture: the same map is built and written at once, without the
                        // Storage step and without userProfileImage.
                        HashMap hashMap = new HashMap();
                        List<String> holiDayList = getCheckedHolidays();
                        String holiDays = "";

                        for (int i = 0; i < holiDayList.size(); i++) {
                            if (i != (holiDayList.size() - 1)) {
                                holiDays += (holiDayList.get(i) + ",");
                            } else {
                                holiDays += holiDayList.get(i);
                            }

                        }
                        boolean yes = yesCheck.isChecked();
                        if(enterTimeOS.getText().equals("")||enterTimeOE.getText().equals("")){
                           }
                        else {
                            Log.i("timeCheck", enterTimeOS.getText().toString());
                            hashMap.put("doc24Hours", yes);
                            hashMap.put("docDescription", enterDescription.getText().toString());
                            hashMap.put("docHoliday", holiDays);
                            hashMap.put("one", enterTimeOS.getText().toString() + "  " + oneTime.getSelectedItem().toString());
                            hashMap.put("two", enterTimeOE.getText().toString() + "  " + secondTime.getSelectedItem().toString());
                            hashMap.put("three", enterTimeSS.getText().toString() + "  " + thirdTime.getSelectedItem().toString());
                            hashMap.put("four", enterTimeSE.getText() + "  " + fourthTime.getSelectedItem().toString());
                            hashMap.put("consultationFee", consultationFee.getText().toString());
                            hashMap.put("emergencyFee", emergencyFee.getText().toString());
                            hashMap.put("receptionNumber",receptionNumber.getText().toString());
                            PreferencesUtil.saveReception(receptionNumber.getText().toString(),VIewProfileActivity.this);

                            // Same update and completion handling as in the upload branch, ending
                            // on the home page after a success.
                            FirebaseDatabase.getInstance().getReference().child("Users").child("Doctors").child(PreferencesUtil.getUid(HomePageActivity.context)).updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (!task.isSuccessful()) {
                                        Toast.makeText(VIewProfileActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    Toast.makeText(VIewProfileActivity.this, "Data Updated Successfully", Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(VIewProfileActivity.this, HomePageActivity.class));
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Binds every view the activity uses; it has to run right after setContentView and before
     * onCreate sets adapters and listeners on these fields.
     */
    private void init(){
        myCalendar=Calendar. getInstance();
        userProfilePic=findViewById(R.id.userProfilePicViewProfile);
        signUpTextView=findViewById(R.id.newMemberSignUpViewProfile);
        editTextInit();
        spinnerInit();
        checkBoxInit();
        radioGroupInit();
        radioButtonInit();
    }

    private void editTextInit(){
        enterName=findViewById(R.id.enterNameNewMemberViewProfile);
        enterAge=findViewById(R.id.enterNewMemberAgeViewProfile);
        enterDegree=findViewById(R.id.enterDegreeViewProfile);
        enterRegNumber=findViewById(R.id.enterRegNumberViewProfile);
        enterTimeOS=findViewById(R.id.oneTimeViewProfile);
        enterTimeOE=findViewById(R.id.secondTimeViewProfile);
        enterTimeSS=findViewById(R.id.thirdTimeViewProfile);
        enterTimeSE=findViewById(R.id.fourthTimeViewProfile);
        enterTypeName=findViewById(R.id.enterNameOfClinicViewProfile);
        enterDescription=findViewById(R.id.enterDescriptionViewProfile);
        enterState=findViewById(R.id.enterStateNewMemberViewProfile);
        enterCity=findViewById(R.id.enterCityNewMemberViewProfile);
        enterAddress=findViewById(R.id.enterAddressViewProfile);
        docPhoneNumber=findViewById(R.id.enterNewMemberEmailPhoneNumberViewProfile);
       enterEmail=findViewById(R.id.enterEmailNewMemberViewProfile);
        enterPassword=findViewById(R.id.enterNewMemberPasswordViewProfile);
         enterCategory=findViewById(R.id.categoryNewMemberViewProfile);
        enterExperience=findViewById(R.id.enterExperienceViewProfile);
        consultationFee=findViewById(R.id.enterConsultationViewProfile);
                emergencyFee=findViewById(R.id.enterEmergencyViewProfile)  ;
                receptionNumber=findViewById(R.id.enterReceptionNumberViewProfile);
    }

    private void spinnerInit(){
        oneTime=findViewById(R.id.oneNewMemberViewProfile);
        secondTime=findViewById(R.id.secondNewMemberViewProfile);
        thirdTime=findViewById(R.id.thirdNewMemberViewProfile);
        fourthTime=findViewById(R.id.fouthNewMemberViewProfile);
    }

    private void checkBoxInit(){
        sunday=findViewById(R.id.sundayViewProfile);
        monday=findViewById(R.id.mondayViewProfileViewProfile);
        tuesday=findViewById(R.id.tuesdayViewProfile);
        wednesday=findViewById(R.id.wednesdayViewProfile);
        thursday=findViewById(R.id.thursdayViewProfile);
        friday=findViewById(R.id.fridayViewProfile);
        saturday=findViewById(R.id.saturdayViewProfile);
        yesCheck=findViewById(R.id.yesCheckViewProfile);
    }
    private void radioGroupInit(){
        genderType=findViewById(R.id.genderRadioButtonViewProfile);
        hospitalType=findViewById(R.id.enterTypeViewProfile);
    }
    private void radioButtonInit(){



    }
    /**
     * Returns checked days in the fixed order Sunday to Saturday, whatever order they were ticked
     * in, or an empty list when none is checked.
     */
    private List<String> getCheckedHolidays(){
        List<String> checkedList=new ArrayList<>();
        if(sunday.isChecked()){
            checkedList.add("Sunday");
        }
        if(monday.isChecked()){
            checkedList.add("Monday");
        }
        if(tuesday.isChecked()){
            checkedList.add("Tuesday");
        }
        if(wednesday.isChecked()){
            checkedList.add("Wednesday");
        }
        if(thursday.isChecked()){
            checkedList.add("Thursday");
        }
        if(friday.isChecked()){
            checkedList.add("Friday");
        }
        if(saturday.isChecked()){
            checkedList.add("Saturday");
        }
        return checkedList;
    }
    /**
     * Detaching here stops onDataChange from writing into the views of an activity that no longer
     * exists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference of onCreate: the saved uid may have been cleared by a logout since.
        profileRef.removeEventListener(profileListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a null result leaves track and the link
        // unchanged, so the stored picture is kept.
        if (requestCode==RESULT_LOAD_IMAGE&&resultCode==RESULT_OK&&data!=null){
            Uri imageUri=data.getData();
            Picasso.get().load(imageUri).into(userProfilePic);
            // Marks the picture for upload on the next save; a later onDataChange before saving
            // puts the stored picture back and clears this flag.
            track=1;
            userProfileImageLink=imageUri.toString();
        }

    }

}
