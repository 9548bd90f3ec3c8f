/*
 * Binds StoryDatabase items into RecyclerView rows inflated from story_layout, showing the
 * poster's name, the text, a picture loaded by Picasso from the story's URL and the distance set
 * by NeedHelpActivity.
 */
package com.eltetor.doctors.medic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Rows of NeedHelpActivity: who posted the story, its text, its picture and how far away it is.
 */
public class StoryAdapter extends RecyclerView.Adapter<StoryAdapter.StoryViewHolder> {

    /**
     * Shown in the order given; the caller sorts it before building the adapter.
     */
    List<StoryDatabase> data;

    public StoryAdapter(List<StoryDatabase> data) {
        this.data = data;
    }

    public class StoryViewHolder extends RecyclerView.ViewHolder {
        private TextView userNameTextView;
        private TextView textTextView;
        private ImageView pictureImageView;
        private TextView distanceTextView;

        public StoryViewHolder(View itemView) {
            super(itemView);
            userNameTextView = itemView.findViewById(R.id.storyUserNameTextView);
            textTextView = itemView.findViewById(R.id.storyTextTextView);
            pictureImageView = itemView.findViewById(R.id.storyImageView);
            distanceTextView = itemView.findViewById(R.id.storyDistanceTextView);
        }
    }

    @Override
    public StoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.story_layout, parent, false);
        return new StoryViewHolder(row);
    }

    @Override
    public void onBindViewHolder(StoryViewHolder storyViewHolder, int position) {
        StoryDatabase story = data.get(position);
        storyViewHolder.userNameTextView.setText(story.getUserName());
        storyViewHolder.textTextView.setText(story.getText());
        // Picasso loads in the background; a new request into the same view replaces the previous
        // one, so a recycled row does not end up with an older picture.
        Picasso.get().load(story.getImageUrl()).into(storyViewHolder.pictureImageView);
        // One decimal place in the default locale: 2.345 shows as "2.3 KM", and an unresolved city
        // shows "0.0 KM".
        storyViewHolder.distanceTextView.setText(String.format("%.1f", story.getDistance()) + " KM");
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
