/*
 * Turns a list of region names into list rows that each show the name at their position beside one
 * shared image. Rows are inflated from listview_region.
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

public class CustomisedRegionListView extends ArrayAdapter<String>{
    private final Activity context;
    private final List<String> location;
    /**
     * Boxed from the int constructor argument; the same drawable id is set on every row.
     */
    private final Integer imageid;

    public CustomisedRegionListView(Activity context,
                              List<String> location, int imageid) {
        super(context, R.layout.nearest_listview_layout, location);
        this.context = context;
        this.location = location;
        this.imageid = imageid;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // Inflates a fresh row on each call and ignores the view argument, so row widgets are
        // looked up again for every position.
        View rowView= inflater.inflate(R.layout.listview_region, null, true);

        TextView txtTitle = rowView.findViewById(R.id.textViewListViewRegion);
        ImageView imageView = rowView.findViewById(R.id.imageViewLocationRegion);

        txtTitle.setText(location.get(position));

        // Every position gets the same image; only the text changes with position.
        imageView.setImageResource(imageid);
        return rowView;
    }

}
