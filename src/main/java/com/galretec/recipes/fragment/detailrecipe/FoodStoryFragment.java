/*
 * Shows a recipe's story text. onCreateView reads the serialized recipe detail from the fragment
 * arguments, inflates a tablet or phone layout, and renders the short and long descriptions as one
 * HTML-formatted text. onResume reports a screen view to the analytics tracker whenever one is
 * available.
 */
package com.galretec.recipes.fragment.detailrecipe;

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
import com.galretec.recipes.app.model.api.ModelRecipeDetail;
import com.galretec.recipes.app.util.AnaltyicUtil;
import com.galretec.recipes.app.util.IsTabletUtil;

public class FoodStoryFragment extends Fragment {
    private View view;
    private TextView txtFoodStShort;
    private ModelRecipeDetail modelRecipeDetail;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The recipe is expected under the key "item". A missing entry gives null, which skips the
        // text below and leaves the layout's default text.
        modelRecipeDetail = (ModelRecipeDetail) getArguments().getSerializable("item");

        if (IsTabletUtil.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.fragment_food_story_tablet, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_food_story, container, false);
        }

        txtFoodStShort = (TextView) view.findViewById(R.id.txt_food_story_short);

        if (modelRecipeDetail != null) {
            // The two descriptions are joined with nothing between them, and the result is parsed
            // as HTML. For example, "<p>A</p>" plus "<p>B</p>" renders as two paragraphs.
            txtFoodStShort.setText(Html.fromHtml(modelRecipeDetail.getDescriptionShort() + modelRecipeDetail.getDescriptionLong()));
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tracker can be null, so the hit is sent only when one exists. The screen name is set
        // first so the screen-view hit carries it.
        Tracker mTracker = AnaltyicUtil.getTracker(getActivity().getApplication());
        if (mTracker != null) {
            mTracker.setScreenName("page-recipe-foodstory");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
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
