/*
 * Shows an author's about text: onCreateView reads the ModelAuthorDetail passed under the "item"
 * argument, inflates a tablet or phone layout, and renders the text as HTML into one TextView.
 * onResume reports a screen view to analytics each time the fragment becomes visible.
 */
package com.galretec.recipes.fragment.detailauthor;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galretec.recipes.R;
import com.galretec.recipes.app.model.api.ModelAuthorDetail;
import com.galretec.recipes.app.util.AnaltyicUtil;
import com.galretec.recipes.app.util.IsTabletUtil;

public class AuthorStoryFragment extends Fragment {

    private View view;
    private TextView txtFoodStShort;
    private TextView txtFoodStLong;

    private ModelAuthorDetail modelAuthorDetail;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The fragment must be created with an arguments bundle; the cast expects the "item" value
        // to be a ModelAuthorDetail, and a missing key leaves the model null so no text is set.
        modelAuthorDetail = (ModelAuthorDetail) getArguments().getSerializable("item");

        if (IsTabletUtil.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.fragment_book_story_tablet, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_book_story, container, false);
        }

        txtFoodStShort = (TextView) view.findViewById(R.id.txt_food_story_short);

        if (modelAuthorDetail != null) {
            // The about text is parsed as HTML, so markup from the model is rendered rather than
            // shown literally.
            txtFoodStShort.setText(Html.fromHtml(modelAuthorDetail.getAbout()));
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // No screen view is sent when no tracker is available.
        Tracker t = AnaltyicUtil.getTracker(getActivity().getApplication());
        if (t != null) {
            t.setScreenName("page-author-aboutauthor");
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
