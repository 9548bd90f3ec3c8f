/*
 * Loads the whole Story node once, drops stories whose end time has passed, tags each remaining
 * one with its distance from the saved city and shows them nearest first through StoryAdapter in a
 * vertical list. The city string saved in PreferencesUtil is resolved to coordinates by
 * HomePageActivity.getLocationFromAddress inside the callback. onResume records "Help" as the
 * current page.
 */
package com.eltetor.doctors.medic;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The need-help tab: every story that has not expired yet, nearest to the saved city first.
 */
public class NeedHelpActivity extends BottomActivity {

    /**
     * Gets a fresh StoryAdapter each time the read finishes; it has no adapter until then.
     */
    private RecyclerView storyRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need_help);
        ((ImageView) findViewById(R.id.statusImageView)).setColorFilter(getResources().getColor(R.color.colorAccent));

        storyRecyclerView = findViewById(R.id.storyRecyclerView);
        storyRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        FirebaseDatabase.getInstance().getReference().child("Story").addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Resolved once per read; a null result is handled below by leaving every
                        // distance at 0.
                        LatLng currentLocation = HomePageActivity.getLocationFromAddress(NeedHelpActivity.this, PreferencesUtil.getCity(NeedHelpActivity.this));
                        // Taken once so every story is judged against the same instant; a story
                        // whose end equals this value is still kept.
                        long now = System.currentTimeMillis();
                        List<StoryDatabase> stories = new ArrayList<>();
                        for (DataSnapshot storySnapshot : dataSnapshot.getChildren()) {
                            // Mapped onto StoryDatabase by matching record keys to its properties.
                            StoryDatabase story = storySnapshot.getValue(StoryDatabase.class);
                            // Expired stories are left out.
                            if (story.getTimeEnd() >= now) {
                                // Distance in km; 0 when the saved city cannot be resolved.
                                double distance = 0;
                                if (currentLocation != null) {
                                    // SphericalUtil returns metres, so dividing by 1000 gives
                                    // kilometres: 2500 m becomes 2.5.
                                    distance = SphericalUtil.computeDistanceBetween(currentLocation, new LatLng(story.getUserLat(), story.getUserLong())) / 1000;
                                }
                                // Kept on the object because the comparator and StoryAdapter both
                                // read it later.
                                story.setDistance(distance);
                                stories.add(story);
                            }
                        }
                        // Nearest first
                        Collections.sort(stories, new Comparator<StoryDatabase>() {
                            @Override
                            public int compare(StoryDatabase o1, StoryDatabase o2) {
                                // Ascending by distance. When the city cannot be resolved every
                                // distance is 0, and since Collections.sort is stable the stories
                                // keep the order they were read in.
                                return Double.compare(o1.getDistance(), o2.getDistance());
                            }
                        });
                        storyRecyclerView.setAdapter(new StoryAdapter(stories));
                    }

                    // On a failed read nothing is shown and no adapter is set.
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        PreferencesUtil.savePage("Help", this);
    }
}
