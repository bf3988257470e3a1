/*
 * Lets the user pick provinces from a list with a select-all toggle, holding the choices back
 * until OK is pressed. Each ModelProvinceLocal carries a committed selected flag and a staged
 * tempSelected flag. onCreateView copies selected into tempSelected, the select-all button and the
 * adapter's check callback (onCheckedChanged) work on tempSelected, and only OK copies
 * tempSelected back into selected. allSelected and languageId are shared by every handler to
 * choose the text of the select-all button.
 */
package com.galretec.recipes.app.custom.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;

import com.galretec.recipes.R;
import com.galretec.recipes.app.adapter.ProvinceDialogAdapter;
import com.galretec.recipes.app.model.local.ModelProvinceLocal;
import com.galretec.recipes.app.util.GlobalVariable;

import java.util.ArrayList;

public class ProvinceDialog extends DialogFragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    private RecyclerView recyclerView;
    private Button selectAll,btnCancel,btnOk;
    private LinearLayoutManager linearLayoutManager;
    private DialogInterface.OnDismissListener onDismissListener;
    private ProvinceDialogAdapter adapter;
    /**
     * True when every staged flag is set; it decides whether the select-all button reads as clear
     * or as select-all, and which way the next press flips all rows.
     */
    private boolean allSelected;
    /**
     * 1 picks the _en strings; any other value picks the _in strings.
     */
    private int languageId;

    public ProvinceDialog() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rebuilt by the system (rotation, process restore) without its list or listener: close.
        if (adapter == null) {
            dismiss();
            return null;
        }

        // Read again on each creation, so a language change shows up the next time the dialog
        // opens.
        languageId = GlobalVariable.getLanguage(getActivity());

        if(languageId==1){
            getDialog().setTitle(getResources().getString(R.string.province_dialog_title_en));
        }else{
            getDialog().setTitle(getResources().getString(R.string.province_dialog_title_in));
        }

        View view=inflater.inflate(R.layout.ui_dialog_province,container,false);

        recyclerView = (RecyclerView) view.findViewById(R.id.list_kategori);
        // setListKategori must be called before the dialog is shown; without it the dialog closes
        // above.
        recyclerView.setAdapter(adapter);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        selectAll = (Button) view.findViewById(R.id.button_dialog_kategori_select_all);
        btnOk = (Button) view.findViewById(R.id.button_dialog_kategori_select_ok);
        btnCancel = (Button) view.findViewById(R.id.button_dialog_kategori_select_cancel);

        selectAll.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);

        // Starts true and is cleared by any unselected province, so an empty list leaves it true
        // and shows the clear label. Example: three provinces with two selected give false and the
        // select-all label.
        allSelected=true;
        for (ModelProvinceLocal modelKategori:adapter.getListProvince()) {
            modelKategori.setTempSelected(modelKategori.isSelected());
            if(!modelKategori.isTempSelected()){
                allSelected=false;
            }
        }

        if(languageId==1){
            btnCancel.setText(getResources().getString(R.string.province_dialog_cancel_en));
            btnOk.setText(getResources().getString(R.string.province_dialog_ok_en));
            if(allSelected){
                selectAll.setText(getResources().getString(R.string.province_dialog_clear_en));
            }else{
                selectAll.setText(getResources().getString(R.string.province_dialog_all_selected_en));
            }
        }else{
            btnCancel.setText(getResources().getString(R.string.province_dialog_cancel_in));
            btnOk.setText(getResources().getString(R.string.province_dialog_ok_in));
            if(allSelected){
                selectAll.setText(getResources().getString(R.string.province_dialog_clear_in));
            }else{
                selectAll.setText(getResources().getString(R.string.province_dialog_all_selected_in));
            }
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        // Cancel only closes the dialog; staged flags stay as they are and are overwritten from
        // selected on the next onCreateView.
        switch (v.getId()) {
            case R.id.button_dialog_kategori_select_cancel:
                dismiss();
                break;
            case R.id.button_dialog_kategori_select_all:
                // Sets every staged flag to the opposite of allSelected, then flips allSelected
                // itself. Example: from false, all three provinces become staged as selected and
                // the label turns to clear.
                for (ModelProvinceLocal provinceLocal:adapter.getListProvince()) {
                    provinceLocal.setTempSelected(allSelected!=true);
                }
                allSelected= allSelected!=true;

                if(languageId==1){
                    if(allSelected){
                        selectAll.setText(getResources().getString(R.string.province_dialog_clear_en));
                    }else{
                        selectAll.setText(getResources().getString(R.string.province_dialog_all_selected_en));
                    }
                }else{
                    if(allSelected){
                        selectAll.setText(getResources().getString(R.string.province_dialog_clear_in));
                    }else{
                        selectAll.setText(getResources().getString(R.string.province_dialog_all_selected_in));
                    }
                }

                // Redraws the rows so their check marks follow the staged flags changed above.
                adapter.notifyDataSetChanged();
                break;
            case R.id.button_dialog_kategori_select_ok:
                // Commits the staged choices; no other branch writes the selected flag.
                for (ModelProvinceLocal modelKategori : adapter.getListProvince()) {
                    modelKategori.setSelected(modelKategori.isTempSelected());
                    modelKategori.setTempSelected(modelKategori.isTempSelected());
                }
                dismiss();
                break;
        }
    }

    /**
     * Builds the adapter around the caller's list and passes this dialog, which implements the
     * check-change callback. onCreateView depends on this having run first.
     */
    public void setListKategori(ArrayList<ModelProvinceLocal> listKategori) {
        this.adapter = new ProvinceDialogAdapter(listKategori,this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener runs on every dismissal, OK, cancel or outside tap, so it should read the
        // selected flags rather than assume a commit. Not when the screen is torn down (rotation):
        // that only hides the dialog, and the listener's fragment is gone by then.
        super.onDismiss(dialog);
        if (onDismissListener != null && isResumed()) {
            onDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Rescans every staged flag rather than using isChecked, so the label stays correct
        // whichever row changed.
        allSelected=true;
        for (ModelProvinceLocal modelKategori : adapter.getListProvince()) {
            modelKategori.setTempSelected(modelKategori.isTempSelected());
            if(!modelKategori.isTempSelected()){
                allSelected=false;
            }
        }

        if(languageId==1){
            if(allSelected){
                selectAll.setText(getResources().getString(R.string.province_dialog_clear_en));
            }else{
                selectAll.setText(getResources().getString(R.string.province_dialog_all_selected_en));
            }
        }else{
            if(allSelected){
                selectAll.setText(getResources().getString(R.string.province_dialog_clear_in));
            }else{
                selectAll.setText(getResources().getString(R.string.province_dialog_all_selected_in));
            }
        }

    }

    /**
     * Set by the caller; onDismiss passes the dismissal on only while this fragment is resumed.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

}
