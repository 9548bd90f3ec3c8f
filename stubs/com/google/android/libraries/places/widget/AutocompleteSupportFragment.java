// Stand-in for the Places SDK's autocomplete search bar: its suggestions come from Google's server,
// which can't be had here, so the text the user submits is taken as the place's name.
package com.google.android.libraries.places.widget;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.List;

public class AutocompleteSupportFragment extends Fragment {

    private PlaceSelectionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code: the fragment has no resources of its own.
        final EditText searchEditText = new EditText(inflater.getContext());
        searchEditText.setHint("Search a place");
        searchEditText.setSingleLine(true);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                if (listener != null) {
                    String text = searchEditText.getText().toString().trim();
                    if (text.isEmpty()) {
                        listener.onError(new Status(CommonStatusCodes.ERROR, "No place entered"));
                    } else {
                        listener.onPlaceSelected(Place.builder().setName(text).build());
                    }
                }
                return true;
            }
        });
        return searchEditText;
    }

    /**
     * The place built here only has a name, so the requested fields change nothing.
     */
    public void setPlaceFields(List<Place.Field> placeFields) {
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }
}
