/*
 * Hosts the bottom navigation bar and a "more" panel, with handlers wired from layout onClick
 * attributes. Each tab handler does nothing when the saved current page already names its tab.
 * Otherwise it tints its own icon with the accent colour and the others black, then starts that
 * tab's activity. morePage saves "More" as the page, fills the profile header from the database
 * for doctors or hides the profile items for others, and then toggles the panel. logout deletes
 * the device token record, clears the saved user preferences, signs out of Firebase Auth if a user
 * is signed in, and opens TheMainActivity.
 */
package com.eltetor.doctors.medic;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class BottomActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom);
        init();
    }

    /**
     * Looks up the navigation layouts and labels, then the icons through initImageView.
     */
    private void init(){
        chatLayout = findViewById(R.id.chatLayout);
        bottomNavigationLayout = findViewById(R.id.bottomNavigationLayout);
        homeTextView = findViewById(R.id.homeTextView);
        needHelpTextView = findViewById(R.id.statusTextView);
        chatTextView = findViewById(R.id.chatTextView);
        notificaionTextView = findViewById(R.id.notificationTextView);
        moreTextView = findViewById(R.id.moreTextView);
        statusLayout = findViewById(R.id.statusLayout);
        countChatTextView = findViewById(R.id.countChatTextView);
        initImageView();
    }

    /**
     * Every tab handler calls this again before tinting, so the static icon fields point at this
     * activity's views.
     */
    private void initImageView(){
        homeImageView = findViewById(R.id.homeImageView);
        needHelpImageView = findViewById(R.id.statusImageView);
        chatImageView = findViewById(R.id.chatImageView);
        notificationImageView = findViewById(R.id.notificationImageView);
        moreImageView = findViewById(R.id.moreImageView);
        countChatTextView = findViewById(R.id.countChatTextView);

    }

    /**
     * Looks the badge up itself instead of relying on init, then shows it with the count; for
     * example, 3 displays "3".
     */
    public void setCount(int count){
        countChatTextView = findViewById(R.id.countChatTextView);
        countChatTextView.setVisibility(View.VISIBLE);
        countChatTextView.setText(String.valueOf(count));
    }

    public void homePage(View view){
        // The saved page values checked by the handlers are "Home", "Help", "Chat" and
        // "Notification"; a match means that tab is already open.
        if(!PreferencesUtil.getPage(this).equals("Home")){
            initImageView();
            homeImageView.setColorFilter(getResources().getColor(R.color.colorAccent));
            needHelpImageView.setColorFilter(getResources().getColor(R.color.black));
            chatImageView.setColorFilter(getResources().getColor(R.color.black));
            notificationImageView.setColorFilter(getResources().getColor(R.color.black));
            moreImageView.setColorFilter(getResources().getColor(R.color.black));
            // Only the home tab hides the chat count badge.
            countChatTextView.setVisibility(View.INVISIBLE);
            startActivity(new Intent(this,HomePageActivity.class));
        }
    }

    public void statusPage(View view){
        if(!PreferencesUtil.getPage(this).equals("Help")){
            initImageView();
            homeImageView.setColorFilter(getResources().getColor(R.color.black));
            needHelpImageView.setColorFilter(getResources().getColor(R.color.colorAccent));
            chatImageView.setColorFilter(getResources().getColor(R.color.black));
            notificationImageView.setColorFilter(getResources().getColor(R.color.black));
            moreImageView.setColorFilter(getResources().getColor(R.color.black));
            startActivity(new Intent(this,NeedHelpActivity.class));
        }
    }

    public void chatPage(View view){
        if(!PreferencesUtil.getPage(this).equals("Chat")){
            initImageView();
            homeImageView.setColorFilter(getResources().getColor(R.color.black));
            needHelpImageView.setColorFilter(getResources().getColor(R.color.black));
            chatImageView.setColorFilter(getResources().getColor(R.color.colorAccent));
            notificationImageView.setColorFilter(getResources().getColor(R.color.black));
            moreImageView.setColorFilter(getResources().getColor(R.color.black));
            startActivity(new Intent(this,ChatListActivity.class));
        }
    }

    public void notificationPage(View view){
        if(!PreferencesUtil.getPage(this).equals("Notification")){
            initImageView();
            homeImageView.setColorFilter(getResources().getColor(R.color.black));
            needHelpImageView.setColorFilter(getResources().getColor(R.color.black));
            chatImageView.setColorFilter(getResources().getColor(R.color.black));
            notificationImageView.setColorFilter(getResources().getColor(R.color.colorAccent));
            moreImageView.setColorFilter(getResources().getColor(R.color.black));
            startActivity(new Intent(this,NotificationActivity.class));
        }
    }

    /**
     * Views and the image URL used by morePage, looked up on each call.
     */
    private RelativeLayout layoutToHide;
    private CircleImageView moreImage;
    private TextView moreName;
    private String imageUri;

    public void morePage(View view){
        // Unlike the tab handlers, this saves the page itself and has no guard, so each tap
        // toggles the panel.
        PreferencesUtil.savePage("More",this);
        initImageView();
        homeImageView.setColorFilter(getResources().getColor(R.color.black));
        needHelpImageView.setColorFilter(getResources().getColor(R.color.black));
        chatImageView.setColorFilter(getResources().getColor(R.color.black));
        notificationImageView.setColorFilter(getResources().getColor(R.color.black));
        moreImageView.setColorFilter(getResources().getColor(R.color.colorAccent));
        layoutToHide=findViewById(R.id.layout_to_hide);
        moreImage = findViewById(R.id.profileMoreImageButton);
        moreName = findViewById(R.id.profileMoreNameButton);

        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        // Only doctors (type "1") get a profile header loaded from their Doctors record.
        if(PreferencesUtil.getType(HomePageActivity.context).equals("1")){
            databaseReference.child("Users").child("Doctors")
                    .child(PreferencesUtil.getUid(HomePageActivity.context))
                    .addListenerForSingleValueEvent(
                            new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                            if(dataSnapshot.exists()){

                                // Both userProfileImage and docName must be present, because each
                                // value is converted with toString.
                                imageUri = dataSnapshot.child("userProfileImage").getValue().toString();
                                String userName = dataSnapshot.child("docName").getValue().toString();

                                Picasso.get().load(imageUri).into(moreImage);
                                moreName.setText(userName);
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
        } else{
            // Non-doctors get neither the profile header nor the view-profile item.
            TextView viewProfileButton = findViewById(R.id.viewProfileButton);
            LinearLayout profileMoreButton = findViewById(R.id.profileMoreButton);
            profileMoreButton.setVisibility(View.GONE);
            viewProfileButton.setVisibility(View.GONE);
        }
        // Toggles the panel, so a second tap hides what the first one showed.
        if (layoutToHide.getVisibility() == View.VISIBLE) {
            layoutToHide.setVisibility(View.GONE);
        }
        else{
            layoutToHide.setVisibility(View.VISIBLE);
        }
    }

    public void viewProfile(View view){

        // Type "1" opens the doctor profile screen, and any other type opens the patient profile
        // screen.
        if(PreferencesUtil.getType(this).equalsIgnoreCase("1"))
        {
            startActivity(new Intent(BottomActivity.this,VIewProfileActivity.class));
        } else{
            startActivity(new Intent(BottomActivity.this,ViewProfilePatientActivity.class));
        }
    }

    public void myNeedHelp(View view){
         // Opens story posting, which leaves again at once if the user still has an active story.
         startActivity(new Intent(this,AddStoryActivity.class));
    }

    public void termsAndCondition(View view){
        startActivity(new Intent(BottomActivity.this,TermsAndConditionActivity.class));
    }

    public void helpAndFeedback(View view){
        startActivity(new Intent(BottomActivity.this,FeedBackActivity.class));
    }

    public void settings(View view){
        startActivity(new Intent(BottomActivity.this,SettingsActivity.class));
    }

    public void logout(View view){

        // Reads the UsersToken entry for the current uid and deletes it through the snapshot's own
        // reference. The uid is taken before the preferences are cleared below, and the deletion
        // is not awaited before leaving.
        FirebaseDatabase.getInstance().getReference().child("UsersToken").child(PreferencesUtil.getUid(this)).addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        dataSnapshot.getRef().removeValue();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                }
        );
        // Both branches clear the same preferences; only the signed-in branch also calls signOut.
        if(FirebaseAuth.getInstance().getCurrentUser() == null) {
            //user not logged in
            PreferencesUtil.saveType("", HomePageActivity.context);
            PreferencesUtil.saveUid("", HomePageActivity.context);
            PreferencesUtil.saveNumber("", HomePageActivity.context);
            PreferencesUtil.savePassword("", HomePageActivity.context);
            PreferencesUtil.saveCity("", HomePageActivity.context);
            // The recently used and nearest lists are reset by saving null rather than an empty
            // value.
            PreferencesUtil.saveRecentlyUsed(null,HomePageActivity.context);
            PreferencesUtil.saveNearest(null,HomePageActivity.context);
            PreferencesUtil.saveReception("",HomePageActivity.context);

        } else{
            FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
            PreferencesUtil.saveType("", HomePageActivity.context);
            PreferencesUtil.saveUid("", HomePageActivity.context);
            PreferencesUtil.saveNumber("", HomePageActivity.context);
            PreferencesUtil.savePassword("", HomePageActivity.context);
            PreferencesUtil.saveCity("", HomePageActivity.context);
            PreferencesUtil.saveRecentlyUsed(null,HomePageActivity.context);
            PreferencesUtil.saveNearest(null,HomePageActivity.context);
            PreferencesUtil.saveReception("",HomePageActivity.context);
            firebaseAuth.signOut();
        }
        // Returns to the entry screen; this activity is not finished here.
        startActivity(new Intent(this, TheMainActivity.class));
    }

    public void bottomNavigation(View view){
        // Only logs the id of the clicked view.
        Log.i("idbottomnavigation",Integer.toString(view.getId()));
    }

    private LinearLayout bottomNavigationLayout;
    private LinearLayout chatLayout;
    /**
     * Static, so these are shared by every BottomActivity instance and hold the views from the
     * most recent lookup.
     */
    public static ImageView homeImageView;
    public static ImageView needHelpImageView;
    public static ImageView chatImageView;
    public static ImageView notificationImageView;
    public static ImageView moreImageView;
    public static TextView countChatTextView;
    private TextView viewProfile;
    private TextView aboutUs;
    private TextView homeTextView;
    private TextView needHelpTextView;
    private TextView myNeddHelp;
    private TextView chatTextView;
    private TextView notificaionTextView;
    private TextView moreTextView;
    private TextView termsAndConditions;
    private TextView helpAndFeedBack;
    private TextView settingsButton;
    private LinearLayout statusLayout;
}
