/*
 * Binds a list of ServicesClass items to horizontal rows, each showing an image loaded with
 * Picasso and a caption. Rows are inflated from services_layout in onCreateViewHolder and filled
 * in onBindViewHolder. Each row also gets a click handler that turns the row's position into a
 * specialty name and passes it to HomePageActivity.initNearMeRecyclerView. The shared lastPosition
 * field makes a row fade in only the first time a position beyond all earlier ones is bound.
 */
package com.eltetor.doctors.medic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.HorizontalViewHolder> {
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on the first bind.
     */
    private int lastPosition = -1;

    /**
     * Backing list, read by position in onBindViewHolder and sized in getItemCount; the adapter
     * holds the caller's list reference rather than a copy of its own.
     */
    List<ServicesClass> data;

    public HorizontalAdapter(List<ServicesClass> data){
        this.data = data;
    }

    /**
     * Looks up the caption and image views once per inflated row, so each later bind reuses them
     * instead of searching the row again.
     */
    public class HorizontalViewHolder extends RecyclerView.ViewHolder{
        private TextView textView;
        private ImageView imageView;
        public  HorizontalViewHolder(View itemView){
            super(itemView);
            textView = itemView.findViewById(R.id.servicesLayoutTextView);
            imageView = itemView.findViewById(R.id.servicesLayoutImageView);
        }
    }

    @Override
    public HorizontalAdapter.HorizontalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView can add the row itself, while parent still
        // supplies the layout params.
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.services_layout,parent,false);
        return new HorizontalViewHolder(row);
    }

    @Override
    public void onBindViewHolder( HorizontalViewHolder horizontalViewHolder, int position) {
        ServicesClass servicesClass = data.get(position);

        Picasso.get().load(servicesClass.imageId).into(horizontalViewHolder.imageView);
        horizontalViewHolder.textView.setText(servicesClass.txt);
        // A listener is set on every bind and replaces the one left from the row's earlier
        // binding.
        horizontalViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePageActivity homePageActivity = new HomePageActivity();
                 // The position is read when the click happens, not captured at bind time, so a
                 // row that has moved maps to its current place. Positions 0 to 23 map to fixed
                 // specialty names in list order; for example, position 3 gives "Cardiologist" and
                 // any other position, including 24, falls through to "Urologist". The name comes
                 // from the position alone, not from servicesClass.
                 if (horizontalViewHolder.getAdapterPosition()==0){
                     homePageActivity.initNearMeRecyclerView("Ambulance");
                 } else if( horizontalViewHolder.getAdapterPosition() == 1){
                     homePageActivity.initNearMeRecyclerView("Anesthesiologist");
                } else if( horizontalViewHolder.getAdapterPosition() == 2){
                     homePageActivity.initNearMeRecyclerView("Blood Bank");
                } else if( horizontalViewHolder.getAdapterPosition() == 3){
                     homePageActivity.initNearMeRecyclerView("Cardiologist");
                } else if( horizontalViewHolder.getAdapterPosition() == 4){
                     homePageActivity.initNearMeRecyclerView("Dentist");
                } else if( horizontalViewHolder.getAdapterPosition() == 5){
                     homePageActivity.initNearMeRecyclerView("Dermatologist");
                } else if( horizontalViewHolder.getAdapterPosition() == 6){
                     homePageActivity.initNearMeRecyclerView("E.N.T");
                } else if( horizontalViewHolder.getAdapterPosition() == 7){
                     homePageActivity.initNearMeRecyclerView("Gastroenterologist");
                } else if( horizontalViewHolder.getAdapterPosition() == 8){
                     homePageActivity.initNearMeRecyclerView("General Physician");
                } else if( horizontalViewHolder.getAdapterPosition() == 9){
                     homePageActivity.initNearMeRecyclerView("General Surgeon");
                } else if( horizontalViewHolder.getAdapterPosition() == 10){
                     homePageActivity.initNearMeRecyclerView("Gynecologist");
                } else if( horizontalViewHolder.getAdapterPosition() == 11){
                     homePageActivity.initNearMeRecyclerView("Nephrologist");
                } else if( horizontalViewHolder.getAdapterPosition() == 12){
                     homePageActivity.initNearMeRecyclerView("Neurologist");
                } else if( horizontalViewHolder.getAdapterPosition() == 13){
                     homePageActivity.initNearMeRecyclerView("Oncologist");
                } else if( horizontalViewHolder.getAdapterPosition() == 14){
                     homePageActivity.initNearMeRecyclerView("Ophthalmologist");
                } else if( horizontalViewHolder.getAdapterPosition() == 15){
                     homePageActivity.initNearMeRecyclerView("Orthopedic");
                } else if( horizontalViewHolder.getAdapterPosition() == 16){
                     homePageActivity.initNearMeRecyclerView("Pathologist");
                } else if( horizontalViewHolder.getAdapterPosition() == 17){
                     homePageActivity.initNearMeRecyclerView("Pediatrician");
                } else if( horizontalViewHolder.getAdapterPosition() == 18){
                     homePageActivity.initNearMeRecyclerView("Pharmacist");
                } else if( horizontalViewHolder.getAdapterPosition() == 19){
                     homePageActivity.initNearMeRecyclerView("Physiotherapist");
                } else if( horizontalViewHolder.getAdapterPosition() == 20){
                     homePageActivity.initNearMeRecyclerView("Plastic Surgeon");
                } else if( horizontalViewHolder.getAdapterPosition() == 21){
                     homePageActivity.initNearMeRecyclerView("Psychiatrist");
                } else if( horizontalViewHolder.getAdapterPosition() == 22){
                     homePageActivity.initNearMeRecyclerView("Radiologist");
                } else if( horizontalViewHolder.getAdapterPosition() == 23){
                     homePageActivity.initNearMeRecyclerView("Sexologist");
                } else {
                    homePageActivity.initNearMeRecyclerView("Urologist");
                }
            }
        });

        // Called on every bind, but setAnimation decides whether this row actually animates.
        setAnimation(horizontalViewHolder.itemView,position);
    }

    /**
     * Positions bound for the first time in increasing order fade in. For example, binding 0, 1
     * and 2 animates all three and leaves lastPosition at 2, so scrolling back to 1 shows it
     * without animation.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), android.R.anim.fade_in);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // The count follows data directly, which keeps data.get(position) in onBindViewHolder
        // within range.
        return data.size();
    }

}
