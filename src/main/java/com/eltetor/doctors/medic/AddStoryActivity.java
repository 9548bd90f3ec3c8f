/*
 * Lets the signed-in user post one story, made of text and a picked image, under Story/<uid> in
 * the database. onCreate looks up the poster's name and checks for an existing story: an unexpired
 * one sends the user home, an expired one is deleted, and only then is the image button enabled.
 * Tapping the button saves the text and opens an image chooser. onActivityResult passes the chosen
 * Uri to publishStory, which uploads the file, gets its download URL and writes the story record.
 * The city's coordinates are then geocoded on a background thread and merged into the same record.
 */
package com.eltetor.doctors.medic;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class AddStoryActivity extends AppCompatActivity {
    /**
     * Copied from the text field when the chooser opens; publishStory reads it later.
     */
    private String storyText="";
    /**
     * Set from the chooser result; while it is null, publishStory only shows a toast.
     */
    private Uri mImageUri;
    private StorageTask storageTask;
    private StorageReference storageReference;
    /**
     * Filled in asynchronously for doctors, so a story published before the lookup returns stores
     * an empty name.
     */
    private String userName="";
    /**
     * track becomes 1 when an unexpired story is found, but that happens inside an async callback
     * that usually runs after onCreate has already checked it, so that callback also closes the screen
     * and the button stays disabled until it has run.
     */
    private int track=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        setContentView(R.layout.activity_add_story);

        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        // Type "1" marks a doctor, whose name comes from the Doctors record; other users get their
        // saved phone number as the name.
        if(PreferencesUtil.getType(HomePageActivity.context).equals("1")){
            databaseReference.child("Users").child("Doctors").child(PreferencesUtil.getUid(HomePageActivity.context)).addListenerForSingleValueEvent(
                    new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            DoctorSignUp doctorSignUpDatabase = dataSnapshot.getValue(DoctorSignUp.class);
                            userName=doctorSignUpDatabase.getDocName();
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    }
            );
        } else{
            userName=PreferencesUtil.getNumber(this);
        }

        // Uploaded story images go under the "story" folder of storage.
        storageReference = FirebaseStorage.getInstance().getReference("story");
       FirebaseDatabase.getInstance().getReference().child("Story")
               .child(PreferencesUtil.getUid(HomePageActivity.context))
               .addListenerForSingleValueEvent(
               new ValueEventListener() {
                   @Override
                   public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                       if(dataSnapshot.exists()){
                           StoryDatabase storyDatabase = dataSnapshot.getValue(StoryDatabase.class);
                            Log.i("timeCurrent",Long.toString(System.currentTimeMillis()));
                            Log.i("timeStory",Long.toString(storyDatabase.getTimeEnd()));
                           // A story counts as active while timeEnd is at or after the current
                           // time. With timeEnd 1000, now 1000 is still active and now 1001 is
                           // expired.
                           if(!(storyDatabase.getTimeEnd()<System.currentTimeMillis()))
                           {
                               Toast.makeText(AddStoryActivity.this,"You have already posted a story, you can post a new story after 10 days",Toast.LENGTH_SHORT).show();
                               startActivity(new Intent(AddStoryActivity.this,HomePageActivity.class));
                               finish();
                               track=1;
                           } else{
                               // the previous story has expired
                               FirebaseDatabase.getInstance().getReference().child("Story")
                                       .child(PreferencesUtil.getUid(HomePageActivity.context)).removeValue();
                           }
                       }
                       if(track==0){
                           addImage.setEnabled(true);
                       }
                   }

                   @Override
                   public void onCancelled(@NonNull DatabaseError databaseError) {

                   }
               }
       );

        // In the usual case track is still 0 here, so the button is wired up disabled and waits
        // for the story check to enable it.
        if(track==0) {
            addImage = findViewById(R.id.addImageStoryButton);
            addText = findViewById(R.id.addStoryText);
            addImage.setEnabled(false);
            addImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty text stops the chooser from opening; the text is captured before the
                    // chooser starts.
                    if (!TextUtils.isEmpty(addText.getText().toString())) {
                        // 438 is the request code that onActivityResult checks, so both places
                        // must use the same number.
                        int TAKE_PICTURE = 438;
                        storyText = addText.getText().toString();
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        startActivityForResult(Intent.createChooser(intent, "Select Image"), TAKE_PICTURE);

                    } else {
                        Toast.makeText(AddStoryActivity.this, "You need to add text", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Shows an indeterminate progress dialog, then chains upload, download URL and database write.
     * The dialog is dismissed on success, in the unsuccessful branch of onComplete, and in the
     * failure listener.
     */
    private void publishStory(){
        final ProgressDialog mDialog = new ProgressDialog(this);
        mDialog.setIndeterminate(true);
        mDialog.setIndeterminateDrawable(  getResources().getDrawable(R.drawable.progress_bar,null));
        mDialog.setMessage("Wait....posting");
        mDialog.show();

        if(mImageUri!=null){
            // The file name is the current time in milliseconds plus .jpg; for example, a time of
            // 12345 gives 12345.jpg.
            final StorageReference fileReference = storageReference.child(System.currentTimeMillis()+".jpg");

            storageTask = fileReference.putFile(mImageUri);
            // If the upload failed, its exception is rethrown so the chain fails too. Otherwise
            // the download-URL task is returned, and its result reaches onComplete.
            storageTask.continueWithTask(new Continuation() {
                @Override
                public Task<Uri> then(@NonNull Task task) throws Exception {
                    if(!task.isSuccessful()){
                        throw task.getException();
                    }
                    //Storage Task is completed here
                    return fileReference.getDownloadUrl();
                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(@NonNull Task<Uri> task) {
                    if(task.isSuccessful()){
                        Uri downloadUri=task.getResult();
                        myUrl=downloadUri.toString();

                        String id = PreferencesUtil.getUid(HomePageActivity.context);
                                // The story is written directly at Story/<uid>, one record per
                                // user, which is why onCreate can read it back as a single
                                // StoryDatabase.
                                DatabaseReference StoryImageReference = FirebaseDatabase.getInstance().getReference().child("Story").child(id);
                                // push() is used only to generate a unique key, which is stored as
                                // storyId; nothing is written under that key.
                                String pushId = StoryImageReference.push().getKey();
                                // timeEnd comes from the device clock, while timeStart is the
                                // server timestamp. 864000000 ms is 10 × 24 × 60 × 60 × 1000, or
                                // ten days.
                                long mPublishTime = System.currentTimeMillis();
                                // the story stays visible for 10 days
                                long mHideTime=mPublishTime+864000000L;

                        HashMap<String, Object> updateImageMap = new HashMap<>();

                        updateImageMap.put("imageUrl",myUrl);
                                        // ServerValue.TIMESTAMP is replaced with the server's time
                                        // when the write is applied.
                                        updateImageMap.put("timeStart", ServerValue.TIMESTAMP);
                                        updateImageMap.put("timeEnd",mHideTime);
                                        updateImageMap.put("storyId",pushId);
                                        updateImageMap.put("userId",id);
                                        updateImageMap.put("text",storyText);
                                        updateImageMap.put("userName",userName);
                                        updateImageMap.put("distance",0.0);
                                        updateImageMap.put("type",PreferencesUtil.getType(HomePageActivity.context));

                                        // setValue replaces the whole record, so the record has no
                                        // userLat or userLong until the geocoding below adds them.
                                        StoryImageReference.setValue(updateImageMap);

                                        //get Coordinates
                                        AsyncTask.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Geocoding does network I/O, so it runs off the
                                                // main thread; if the saved city gives no match, the
                                                // story keeps no coordinates.
                                                String city = PreferencesUtil.getCity(AddStoryActivity.this);
                                                LatLng coordinates = getLocationFromAddress(AddStoryActivity.this,city);
                                                if (coordinates == null) {
                                                    return;
                                                }

                                                HashMap<String, Object> updateCoordinatesMap = new HashMap<>();
                                                updateCoordinatesMap.put("userLat",coordinates.latitude);
                                                updateCoordinatesMap.put("userLong",coordinates.longitude);

                                                // updateChildren merges only the two coordinate
                                                // fields into the record written above, leaving the
                                                // rest untouched.
                                                FirebaseDatabase.getInstance().getReference().child("Story").child(id).updateChildren(updateCoordinatesMap);
                                            }
                                        });
                                // The screen closes without waiting for the database write or the
                                // geocoding, which go on in the background.
                                mDialog.dismiss();
                                finish();

                    } else {
                        mDialog.dismiss();
                        Toast.makeText(AddStoryActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                    }
                }
            }).addOnFailureListener(
                    new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    mDialog.dismiss();
                    Toast.makeText(AddStoryActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else{
            Toast.makeText(this, "No Image was selected", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int TAKE_PICTURE = 438;

        // Any other outcome, including a cancelled chooser, shows an error and sends the user
        // home.
        if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
            mImageUri = data.getData();
            publishStory();

        } else{
            Toast.makeText(this,"An error occurred..Try Again.",Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this,HomePageActivity.class));
            finish();
        }
    }

    /**
     * Returns the first of up to five geocoder matches. It returns null when there is no match or
     * when the lookup throws IOException.
     */
    private LatLng getLocationFromAddress(Context context, String address) {

        Geocoder coder = new Geocoder(context);
        List<Address> address1;
        LatLng p1 = null;
        int maxResults=5;

        try {
            address1 = coder.getFromLocationName(address, maxResults);
            if (address1 == null || address1.isEmpty()) {
                return null;
            }
            Address location = address1.get(0);
            p1 = new LatLng(location
                    .getLatitude(), location.getLongitude());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return p1;
    }

    /**
     * Assigned in onCreate only while track is 0; the story check callback enables it.
     */
    private Button addImage;
    private EditText addText;
    /**
     * Holds the download URL of the uploaded image, which is written as imageUrl.
     */
    private String myUrl="";
}
