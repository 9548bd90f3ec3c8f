/*
 * Shows one conversation and sends new messages into it. The sender id comes from
 * HomePageActivity.homePageUid, and the receiver's id, name and picture come from intent extras. A
 * value listener on the sender's copy of the conversation rebuilds messagesList on every change
 * and refreshes the adapter. sendMessage writes both copies in one update, and onDestroy detaches
 * the listener.
 */
package com.eltetor.doctors.medic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One conversation between the saved user and "visit_user_id". Each message is stored twice, under
 * Messages/<sender>/<receiver> and Messages/<receiver>/<sender>, with the same push key.
 */
public class ChatActivity extends AppCompatActivity {

    /**
     * Copied from HomePageActivity.homePageUid in onCreate. It is used both in the read path and
     * as the "from" value of every sent message.
     */
    private String messageSenderId;
    private String messageReceiverId;
    /**
     * Database root, used for the two-path write in sendMessage.
     */
    private DatabaseReference rootRef;
    /**
     * The sender's copy, Messages/<sender>/<receiver>. It is both the node being listened to and
     * the place where push keys are generated.
     */
    private DatabaseReference messagesRef;
    /**
     * Kept so that onDestroy can detach this same listener instance.
     */
    private ValueEventListener messagesListener;

    /**
     * The adapter holds this same list, so clearing and refilling it and then calling
     * notifyDataSetChanged shows the new contents. Because the field is final, the reference the
     * adapter holds never goes stale.
     */
    private final List<MessagesAdapter.Message> messagesList = new ArrayList<>();
    private MessagesAdapter messagesAdapter;

    private RecyclerView messagesRecyclerView;
    private EditText messageEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        messageSenderId = HomePageActivity.homePageUid;
        messageReceiverId = getIntent().getStringExtra("visit_user_id");
        String receiverName = getIntent().getStringExtra("visit_user_name");
        String receiverImage = getIntent().getStringExtra("visit_user_image");

        CircleImageView profileImage = findViewById(R.id.chatProfileImage);
        TextView userName = findViewById(R.id.chatUserName);
        messagesRecyclerView = findViewById(R.id.messagesRecyclerView);
        messageEditText = findViewById(R.id.messageEditText);
        Button sendButton = findViewById(R.id.sendMessageButton);

        userName.setText(receiverName);
        // A missing or empty image extra leaves the layout's own picture in place.
        if (!TextUtils.isEmpty(receiverImage)) {
            Picasso.get().load(receiverImage).into(profileImage);
        }

        messagesAdapter = new MessagesAdapter(messagesList, messageSenderId);
        messagesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        messagesRecyclerView.setAdapter(messagesAdapter);

        rootRef = FirebaseDatabase.getInstance().getReference();
        // Only the sender's copy is watched. Since sendMessage writes that copy too, the user's
        // own messages appear through this listener rather than being added to the list locally.
        messagesRef = rootRef.child("Messages").child(messageSenderId).child(messageReceiverId);
        // Push keys grow with time, so the children come in the order the messages were sent.
        messagesListener = messagesRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The listener receives the whole conversation each time, so the list is emptied
                // first. Without this, every change would append duplicates of all earlier
                // messages.
                messagesList.clear();
                for (DataSnapshot messageSnapshot : dataSnapshot.getChildren()) {
                    // String.valueOf turns a missing child into the text "null" instead of
                    // throwing.
                    messagesList.add(new MessagesAdapter.Message(
                            String.valueOf(messageSnapshot.child("message").getValue()),
                            String.valueOf(messageSnapshot.child("from").getValue())));
                }
                messagesAdapter.notifyDataSetChanged();
                if (!messagesList.isEmpty()) {
                    // Shows the newest message. The guard avoids scrolling to position -1 when the
                    // conversation is empty.
                    messagesRecyclerView.scrollToPosition(messagesList.size() - 1);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
    }

    private void sendMessage() {
        String messageText = messageEditText.getText().toString();
        // Only an empty field is ignored; text made only of spaces is sent as it is.
        if (TextUtils.isEmpty(messageText)) {
            return;
        }
        // push() creates the key on the device without writing anything. The same key is then used
        // for both copies so that they stay matched.
        String messageKey = messagesRef.push().getKey();

        // One map serves both paths, so the two copies hold identical fields.
        Map<String, Object> messageBody = new HashMap<>();
        messageBody.put("message", messageText);
        messageBody.put("from", messageSenderId);

        Map<String, Object> messageBodyDetails = new HashMap<>();
        messageBodyDetails.put("Messages/" + messageSenderId + "/" + messageReceiverId + "/" + messageKey, messageBody);
        messageBodyDetails.put("Messages/" + messageReceiverId + "/" + messageSenderId + "/" + messageKey, messageBody);
        // Firebase applies a multi-path update as one atomic write, so either both copies are
        // written or neither is. The result is not awaited before the field is cleared.
        rootRef.updateChildren(messageBodyDetails);

        messageEditText.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the listener would keep firing for this conversation after the screen is
        // gone.
        messagesRef.removeEventListener(messagesListener);
    }
}
