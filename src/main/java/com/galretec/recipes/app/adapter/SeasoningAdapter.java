/*
 * Builds checklist rows for seasonings in a plain ArrayAdapter: each row shows a seasoning's
 * description beside a checkbox, and tapping the text toggles the box. The tick state lives in a
 * SparseBooleanArray keyed by position, not in the reused views, so rows scrolled away and back
 * keep their ticks.
 */
package com.galretec.recipes.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galretec.recipes.R;
import com.galretec.recipes.app.model.api.ModelSeasoning;
import com.galretec.recipes.app.util.IsTabletUtil;

public class SeasoningAdapter extends ArrayAdapter<ModelSeasoning> {

    // declaring variables
    private Activity activity;
    // Ticks by position, since rows are reused for other items
    private final SparseBooleanArray checked = new SparseBooleanArray();

    public SeasoningAdapter(Activity context, int resource) {
        super(context, resource);
        activity = context;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ModelSeasoning seasoning = getItem(position);

        // A view is inflated only when none is offered for reuse, so the tablet check runs only
        // when a new row is inflated.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (IsTabletUtil.isTablet(activity)){
                convertView = inflater.inflate(R.layout.item_cooking_recipe_tablet, null);
            }else {
                convertView = inflater.inflate(R.layout.item_cooking_recipe, null);
            }

        }

        TextView txtCookingRecipe = (TextView) convertView.findViewById(R.id.txt_cooking_recipe);
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);

        // The check state is kept per position in the adapter and set on every bind.
        checkBox.setButtonDrawable(activity.getResources().getDrawable(R.drawable.check_box));
        // The old listener captured the previous position, so it is removed first; otherwise
        // restoring this row's state would overwrite the previous item's tick.
        checkBox.setOnCheckedChangeListener(null);
        // Positions that were never ticked read as false.
        checkBox.setChecked(checked.get(position));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checked.put(position, isChecked);
            }
        });
        // Toggling the box here fires the listener above, so a tap on the text is recorded for
        // this position just like a tap on the box.
        txtCookingRecipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()){
                    checkBox.setChecked(false);
                }else {
                    checkBox.setChecked(true);
                }
            }
        });
        txtCookingRecipe.setText(seasoning.getSeasoningDescription());

        return convertView;
    }
}
