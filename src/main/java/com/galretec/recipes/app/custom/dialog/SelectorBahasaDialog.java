/*
 * Lets the user choose the app language from a fixed list and reports the choice back to the
 * settings screen. onCreateView inflates a tablet or phone layout, and loadData copies
 * DataLocal.bahasaList into the adapter. A click on an item saves the language id through
 * GlobalVariable, updates the label on the target SettingFragment, and then closes the dialog.
 */
package com.galretec.recipes.app.custom.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;

import com.galretec.recipes.R;
import com.galretec.recipes.app.adapter.SelectorBahasaAdapter;
import com.galretec.recipes.app.model.local.ModelBahasa;
import com.galretec.recipes.app.util.DataLocal;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.IsTabletUtil;
import com.galretec.recipes.fragment.home.SettingFragment;

public class SelectorBahasaDialog extends DialogFragment {
    private RecyclerView listBahasa;
    private SelectorBahasaAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both window calls must come before the content view is set, and onCreateView runs before
        // that happens.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (IsTabletUtil.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.dialog_selector_bahasa_tablet, container, false);
        }else{
            view = inflater.inflate(R.layout.dialog_selector_bahasa, container, false);
        }
        listBahasa = (RecyclerView) view.findViewById(R.id.list_device);
        adapter = new SelectorBahasaAdapter(getActivity());
        linearLayoutManager = new LinearLayoutManager(getActivity());
        loadData();
        listBahasa.setLayoutManager(linearLayoutManager);
        listBahasa.setAdapter(adapter);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller must have set a SettingFragment as the target fragment, or the cast
                // in each branch fails.
                ModelBahasa bahasa = adapter.getBahasa().get(position);
                // Id 1 saves 1 and shows "English"; any other id saves 2 and shows "Indonesia", so
                // this dialog only ever stores these two values.
                if(bahasa.getLanguageId()==1){
                    GlobalVariable.saveLanguage(getActivity(),1);
                    ((SettingFragment) getTargetFragment()).setLanguange("English");
                }else{
                    GlobalVariable.saveLanguage(getActivity(),2);
                    ((SettingFragment) getTargetFragment()).setLanguange("Indonesia");
                }
                // Closes only after the language is saved and the settings label is updated.
                getDialog().dismiss();
            }
        });
        return view;
    }

    private void loadData() {
        // Appends the shared list into the adapter's own list before the RecyclerView is given the
        // adapter.
        adapter.getBahasa().addAll(DataLocal.bahasaList);
        adapter.notifyDataSetChanged();
    }
}
