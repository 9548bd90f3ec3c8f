/*
 * Shows a list of doctors as cards inflated from nearme_layout, filling each card with the
 * doctor's name, category, photo, degree, four time slots, holidays, city, clinic name and
 * distance. Each card's buttons start actions through the static HomePageActivity.context. The
 * chat button looks up the doctor's uid under DocLogin by mobile number, writes a Contacts entry
 * in both directions, and then opens ChatActivity. The call button opens the dialer, the "more"
 * text looks up the same uid to open MoreDocActivity, and the map row and distance text open
 * driving directions. The lastPosition field persists across binds, so a card fades in only the
 * first time scrolling reaches a new position.
 */
package com.eltetor.doctors.medic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

public class DoctorsVerticalAdapter extends RecyclerView.Adapter<DoctorsVerticalAdapter.VerticalViewHolder> {

    /**
     * Backing list for getItemCount and every bind; the constructor keeps the caller's list
     * reference as is, with no copy.
     */
    List<DocList> data;
    /**
     * Starts at -1 so that position 0 counts as unseen on the first bind and gets the fade-in.
     */
    private int lastPosition = -1;

    public DoctorsVerticalAdapter(List<DocList> data) {
        this.data = data;
    }


    @Override
    public VerticalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the returned view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nearme_layout, parent, false);
        return new VerticalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VerticalViewHolder verticalViewHolder, final int position) {

        verticalViewHolder.docName.setText(data.get(position).docName);
        verticalViewHolder.typeOfDoc.setText(data.get(position).docCategory);
        // fit() sizes the image to the ImageView's measured bounds, and centerCrop() fills those
        // bounds before RoundedTransformation is applied.
        Picasso.get().load(data.get(position).getImageId()).fit().centerCrop().transform(new RoundedTransformation(15, 0)).into(verticalViewHolder.imageView);
        Log.i("imageLink", data.get(position).getImageId());

        verticalViewHolder.docDegreeTextView.setText(data.get(position).docDegree);
        // Both branches set visibility because holders are recycled, so a badge hidden for one
        // doctor must be shown again when the same card is rebound to another.
        if (data.get(position).getDoc24Hours()) {
            verticalViewHolder.twentFourHoursImage.setVisibility(View.VISIBLE);
        } else {
            verticalViewHolder.twentFourHoursImage.setVisibility(View.GONE);
        }
        verticalViewHolder.firstTimetextView.setText(data.get(position).one);
        verticalViewHolder.secondTimeTextView.setText(data.get(position).two);
        verticalViewHolder.thirdTimeTextView.setText(data.get(position).three);
        verticalViewHolder.fourthTimeTextView.setText(data.get(position).four);
        // docHoliday must be non-null; an empty string hides both the label and the value, and any
        // other text shows both with that text.
        if (data.get(position).docHoliday.equals("")) {
            verticalViewHolder.offTextView.setVisibility(View.GONE);
            verticalViewHolder.offDaystextView.setVisibility(View.GONE);
        } else {
            verticalViewHolder.offTextView.setVisibility(View.VISIBLE);
            verticalViewHolder.offDaystextView.setVisibility(View.VISIBLE);
            verticalViewHolder.offDaystextView.setText(data.get(position).docHoliday);
        }
        verticalViewHolder.locationTextView.setText(data.get(position).docCity);
        verticalViewHolder.hospitalNameTextView.setText(data.get(position).docTypeName);
        verticalViewHolder.chatNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays up until a Firebase callback below dismisses it: on a missing
                // uid, after both contact writes, or on a cancelled read.
                final ProgressDialog progressDialog = new ProgressDialog(HomePageActivity.context);
                progressDialog.setIndeterminate(true);
                progressDialog.setIndeterminateDrawable(HomePageActivity.context.getResources().getDrawable(R.drawable.progress_bar, null));
                progressDialog.setMessage("Wait...");
                progressDialog.show();

                // One-time read of DocLogin/<mobile number>; that node's uid child holds the
                // doctor's account id used for contacts and chat.
                FirebaseDatabase.getInstance().getReference().child("DocLogin").child(data.get(position).getDocMobNumber()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // If no uid is stored for this number, the flow stops here with a toast,
                        // and nothing is written.
                        if (!dataSnapshot.hasChild("uid")) {
                            progressDialog.dismiss();
                            Toast.makeText(HomePageActivity.context, "Doctor not found", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        final String uid = dataSnapshot.child("uid").getValue().toString();
                        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
                        // The same {Contacts: Saved} map is written under both users so that each
                        // appears in the other's contact list.
                        final HashMap hmap = new HashMap();
                        hmap.put("Contacts", "Saved");
                        // The write to Contacts/<current user>/<doctor> runs first, and the
                        // reverse path is written only from its completion callback. Neither
                        // callback checks task success, so the chat opens once both writes finish,
                        // whatever their result.
                        databaseReference.child("Contacts").child(HomePageActivity.homePageUid).child(uid).setValue(hmap).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                Log.i("ContactsSaved", "Yes");
                                FirebaseDatabase.getInstance().getReference().child("Contacts").child(uid).child(HomePageActivity.homePageUid).setValue(hmap).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        // The chat screen receives the doctor's uid, name and
                                        // image URL as the visit_user_* extras.
                                        Intent intent = new Intent(HomePageActivity.context, ChatActivity.class);
                                        intent.putExtra("visit_user_id", uid);
                                        intent.putExtra("visit_user_name", data.get(position).getDocName());
                                        intent.putExtra("visit_user_image", data.get(position).getImageId());
                                        progressDialog.dismiss();
                                        HomePageActivity.context.startActivity(intent);
                                    }

                                });


                            }
                        });
                    }

                    // A cancelled read only closes the dialog; the user sees no message.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        progressDialog.dismiss();
                    }
                });


            }
        });
        verticalViewHolder.callNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a tel: URI. A non-empty reception number gets the +91 prefix, for example
                // "12345" becomes "tel:+9112345". Otherwise the mobile number is used exactly as
                // stored.
                String message = "tel:";

                if (!data.get(position).getDocReception().equals("")) {

                    message = message + "+91" + data.get(position).getDocReception();

                } else {
                    message = message + data.get(position).docMobNumber;

                }
                // ACTION_DIAL only fills in the dialer and does not place the call, so no call
                // permission is involved.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse(message));
                HomePageActivity.context.startActivity(callIntent);
            }
        });


        verticalViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Shows the distance with one decimal, for example 3.46 becomes "3.5 KM". String.format
        // uses the default locale, so the decimal separator follows the device settings.
        verticalViewHolder.kmTextView.setText(String.format("%.1f", data.get(position).getDistance()) + " KM");
        verticalViewHolder.moreNearMeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same DocLogin lookup as the chat button, but without a progress dialog; a found
                // uid opens MoreDocActivity with it as docUID.
                FirebaseDatabase.getInstance().getReference().child("DocLogin").child(data.get(position).getDocMobNumber()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (!dataSnapshot.hasChild("uid")) {
                            Toast.makeText(HomePageActivity.context, "Doctor not found", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String uid = dataSnapshot.child("uid").getValue().toString();

                        Intent intent = new Intent(HomePageActivity.context, MoreDocActivity.class);
                        intent.putExtra("docUID", uid);
                        HomePageActivity.context.startActivity(intent);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            }
        });
        verticalViewHolder.layoutMaps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The daddr parameter takes "lat,lng", for example 12.5 and 77.25 give
                // daddr=12.5,77.25. ACTION_VIEW lets the system choose a maps app or a browser to
                // show it.
                String uri = "http://maps.google.com/maps?daddr=" + data.get(position).getDocLat() + "," + data.get(position).getDocLang();
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                HomePageActivity.context.startActivity(intent);
            }
        });
        // The distance text opens the same directions as the map row.
        verticalViewHolder.kmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uri = "http://maps.google.com/maps?daddr=" + data.get(position).getDocLat() + "," + data.get(position).getDocLang();
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                HomePageActivity.context.startActivity(intent);
            }
        });
        // Runs on every bind; setAnimation decides whether this position still needs its fade-in.
        setAnimation(verticalViewHolder.itemView,position);

    }
    /**
     * Animates only positions above the highest one animated so far. Binding 0, 1 and 2 fades each
     * one in, while rebinding 1 after scrolling back does not, because 1 is not greater than 2.
     */
    private void setAnimation(View viewToAnimate, int position){
        if(position>lastPosition){
            Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), android.R.anim.fade_in);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }

    }
    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up each child view once, when a card is inflated, so that each bind only sets values
     * on cached references.
     */
    public class VerticalViewHolder extends RecyclerView.ViewHolder {
        private TextView docName;
        private TextView typeOfDoc;
        private TextView docDegreeTextView;
        private TextView firstTimetextView;
        private TextView secondTimeTextView;
        private TextView thirdTimeTextView;
        private TextView fourthTimeTextView;
        private TextView offTextView;
        private TextView offDaystextView;
        private TextView locationTextView;
        private TextView hospitalNameTextView;
        private Button chatNowButton;
        private Button callNowButton;
        private ImageView imageView;
        private CircleImageView twentFourHoursImage;
        private TextView moreNearMeTextView;
        private CardView cardView;
        private TextView kmTextView;
        private LinearLayout layoutMaps;

        public VerticalViewHolder(View itemView) {
            super(itemView);
            docName = itemView.findViewById(R.id.docNameTextView);
            typeOfDoc = itemView.findViewById(R.id.typeOfDocTextView);
            docDegreeTextView = itemView.findViewById(R.id.docDegreeTextView);
            firstTimetextView = itemView.findViewById(R.id.firstTimeTextView);
            secondTimeTextView = itemView.findViewById(R.id.secondTimeTextView);
            thirdTimeTextView = itemView.findViewById(R.id.thirdTimeTextView);
            fourthTimeTextView = itemView.findViewById(R.id.fourthTimeTextView);
            offTextView = itemView.findViewById(R.id.holidayLayoutTextView);
            offDaystextView = itemView.findViewById(R.id.offDaysTextView);
            locationTextView = itemView.findViewById(R.id.locationTextView);
            hospitalNameTextView = itemView.findViewById(R.id.clinicNameTextView);
            chatNowButton = itemView.findViewById(R.id.chatNowButton);
            callNowButton = itemView.findViewById(R.id.callNowButton);
            imageView = itemView.findViewById(R.id.docImageView);
            twentFourHoursImage = itemView.findViewById(R.id.twentyFourHoursLayout);
            moreNearMeTextView = itemView.findViewById(R.id.moreNearMeTextView);
            cardView = itemView.findViewById(R.id.cardView);
            kmTextView = itemView.findViewById(R.id.kmTextView);
            layoutMaps = itemView.findViewById(R.id.layoutMaps);
        }
    }
}
