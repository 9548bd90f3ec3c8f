/*
 * Builds the chat tab's contact list from two one-time reads: first Contacts/<uid>, then all of
 * Users/Doctors. Each contact key is matched against the doctors' keys. For each contact, the code
 * appends the uid, a display name and an image link to three parallel lists, then shows the names
 * in a ListView. A tap reads the same position from all three lists and passes them as the extras
 * ChatActivity expects. onResume records "Chat" through PreferencesUtil.savePage.
 */
package com.eltetor.doctors.medic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat tab: everyone in Contacts/<my uid>, shown by the doctor's name when the contact is a
 * doctor and by the uid otherwise. A tap opens the conversation.
 */
public class ChatListActivity extends BottomActivity {

    private ListView chatListView;
    /**
     * contactIds, contactNames and contactImages always grow together, one entry per contact in
     * the same order, so one list position indexes all three.
     */
    private final List<String> contactIds = new ArrayList<>();
    private final List<String> contactNames = new ArrayList<>();
    private final List<String> contactImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list);
        ((ImageView) findViewById(R.id.chatImageView)).setColorFilter(getResources().getColor(R.color.colorAccent));

        chatListView = findViewById(R.id.chatListView);
        final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        // Uses the uid the home page stored, so HomePageActivity must already have set homePageUid
        // in this process.
        databaseReference.child("Contacts").child(HomePageActivity.homePageUid).addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull final DataSnapshot contactsSnapshot) {
                        // The doctors read is nested so that both snapshots are at hand together.
                        // All doctors are read once, instead of one read per contact.
                        databaseReference.child("Users").child("Doctors").addListenerForSingleValueEvent(
                                new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot doctorsSnapshot) {
                                        for (DataSnapshot contact : contactsSnapshot.getChildren()) {
                                            String uid = contact.getKey();
                                            // For a contact who is not a doctor this is an empty
                                            // snapshot, so both hasChild checks fail and the
                                            // fallbacks below apply.
                                            DataSnapshot doctor = doctorsSnapshot.child(uid);
                                            contactIds.add(uid);
                                            if (doctor.hasChild("docName")) {
                                                contactNames.add(doctor.child("docName").getValue().toString());
                                            } else {
                                                contactNames.add(uid);
                                            }
                                            if (doctor.hasChild("userProfileImage")) {
                                                contactImages.add(doctor.child("userProfileImage").getValue().toString());
                                            } else {
                                                // An empty link makes ChatActivity skip loading a
                                                // picture.
                                                contactImages.add("");
                                            }
                                        }
                                        // The adapter is set only after both reads finish. Until
                                        // then the list is empty and nothing can be tapped.
                                        chatListView.setAdapter(new ArrayAdapter<String>(ChatListActivity.this, R.layout.listview_layout, contactNames));
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {

                                    }
                                });
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

        chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ChatListActivity.this, ChatActivity.class);
                // The position comes from the adapter built on contactNames, so it is also a valid
                // index into the other two lists.
                intent.putExtra("visit_user_id", contactIds.get(position));
                intent.putExtra("visit_user_name", contactNames.get(position));
                intent.putExtra("visit_user_image", contactImages.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        PreferencesUtil.savePage("Chat", this);
    }
}
