/*
 * Shows a recipe's steps as a checklist, one ModelHowTo per row with its description and a
 * checkbox the user can tick. Ticks live in the adapter rather than in the row views, so getView
 * restores them each time a row is drawn and writes changes back through the checkbox listener.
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
import com.galretec.recipes.app.model.api.ModelHowTo;
import com.galretec.recipes.app.util.IsTabletUtil;

public class HowToAdapter extends ArrayAdapter<ModelHowTo> {

    private Activity activity;
    // Ticks by position, since rows are reused for other items
    private final SparseBooleanArray checked = new SparseBooleanArray();

    public HowToAdapter(Activity context, int resource) {
        super(context, resource);
        this.activity = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ModelHowTo howTo = getItem(position);

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(IsTabletUtil.isTablet(activity)){
                convertView = layoutInflater.inflate(R.layout.item_cooking_recipe_tablet, null);
            }else{
                convertView = layoutInflater.inflate(R.layout.item_cooking_recipe, null);
            }
        }

        TextView txtCookingRecipe = (TextView) convertView.findViewById(R.id.txt_cooking_recipe);
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
        checkBox.setButtonDrawable(activity.getResources().getDrawable(R.drawable.check_box));
        // The old listener must go first: on a recycled row it still writes to the previous item's
        // position, so restoring the state here would overwrite that entry. For example, a row
        // moving from position 2 to 9 would copy position 9's tick into position 2.
        checkBox.setOnCheckedChangeListener(null);
        // Positions never ticked read as false.
        checkBox.setChecked(checked.get(position));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checked.put(position, isChecked);
            }
        });

        // Tapping the text toggles the checkbox
        txtCookingRecipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setChecked fires the listener set above, so a tap on the text is stored the same
                // way as a tap on the box.
                if(checkBox.isChecked()){
                    checkBox.setChecked(false);
                }else{
                    checkBox.setChecked(true);
                }
            }
        });
        txtCookingRecipe.setText(howTo.getHowToDescription());
        return convertView;
    }
}
