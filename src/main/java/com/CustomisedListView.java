/*
 * Turns a list of location names and a matching array of image resource ids into list rows. Each
 * row is inflated from nearest_listview_layout and shows the name at its position with the image
 * at the same index.
 */
package com;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetor.doctors.medic.R;

import java.util.List;

public class CustomisedListView extends ArrayAdapter<String>{
    private final Activity context;
    private final List<String> location;
    /**
     * Indexed in step with location, so it needs at least as many entries as the list. For
     * example, 4 names need 4 ids or more.
     */
    private final Integer[] imageid;

    public CustomisedListView(Activity context,
                      List<String> location, Integer[] imageid) {
        super(context, R.layout.nearest_listview_layout, location);
        this.context = context;
        this.location = location;
        this.imageid = imageid;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call, and the passed-in view is not reused.
        View rowView= inflater.inflate(R.layout.nearest_listview_layout, null, true);

        TextView txtTitle = rowView.findViewById(R.id.textViewListView);
        ImageView imageView = rowView.findViewById(R.id.imageViewLocation);

        txtTitle.setText(location.get(position));

        imageView.setImageResource(imageid[position]);
        return rowView;
    }
}
