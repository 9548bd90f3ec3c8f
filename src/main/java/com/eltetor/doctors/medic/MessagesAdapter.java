/*
 * Binds a list of chat messages into RecyclerView rows, each inflated from message_layout and
 * holding one text view. Each row is placed and coloured by comparing the message's sender with
 * the uid given to the constructor: a match goes to the end side in colorPrimary with white text,
 * anything else to the start side in grey with black text. The adapter reads the caller's list
 * directly, so it must be notified after that list changes.
 */
package com.eltetor.doctors.medic;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Rows of ChatActivity: the saved user's own messages on the right in colorPrimary, the other
 * user's on the left in light grey.
 */
public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.MessageViewHolder> {

    /**
     * One message as stored under Messages/<uid>/<otherUid>/<pushKey>.
     */
    public static class Message {
        String message;
        /**
         * Sender's uid, compared by string content with myUid when the row is bound.
         */
        String from;

        public Message(String message, String from) {
            this.message = message;
            this.from = from;
        }
    }

    /**
     * The caller's own list, not a copy; getItemCount and onBindViewHolder read it live.
     */
    List<Message> data;
    private String myUid;

    public MessagesAdapter(List<Message> data, String myUid) {
        this.data = data;
        this.myUid = myUid;
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView messageTextView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            messageTextView = itemView.findViewById(R.id.messageTextView);
        }
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_layout, parent, false);
        return new MessageViewHolder(row);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder messageViewHolder, int position) {
        Message message = data.get(position);
        messageViewHolder.messageTextView.setText(message.message);
        // Rows are recycled, so both branches set gravity, background and text colour; if one
        // branch skipped a property, a reused row would keep the previous message's styling. The
        // cast needs message_layout's root to be a LinearLayout, or binding throws
        // ClassCastException.
        if (message.from.equals(myUid)) {
            ((LinearLayout) messageViewHolder.itemView).setGravity(Gravity.END);
            messageViewHolder.messageTextView.setBackgroundColor(messageViewHolder.itemView.getResources().getColor(R.color.colorPrimary));
            messageViewHolder.messageTextView.setTextColor(Color.WHITE);
        } else {
            ((LinearLayout) messageViewHolder.itemView).setGravity(Gravity.START);
            messageViewHolder.messageTextView.setBackgroundColor(Color.parseColor("#E0E0E0"));
            messageViewHolder.messageTextView.setTextColor(Color.BLACK);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
