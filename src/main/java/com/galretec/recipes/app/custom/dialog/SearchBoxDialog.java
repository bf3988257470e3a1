/*
 * Collects a search phrase and opens the results screen for MainActivity's current search
 * category. onCreateView reads searchKategori from the host MainActivity, sets the hint in the
 * current language, and sends both the keyboard's search or done action (through goToSearchResult)
 * and the search icon to the same routing. "recipe" opens SearchRecipeActivity, "book" opens
 * SearchBookActivity, and any other value opens SearchAuthorActivity, each with the typed text
 * under "keySearch". Each of these paths ends in this class's onDismiss, which calls setBolean on
 * MainActivity.
 */
package com.galretec.recipes.app.custom.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galretec.recipes.R;
import com.galretec.recipes.activity.real.MainActivity;
import com.galretec.recipes.activity.real.SearchAuthorActivity;
import com.galretec.recipes.activity.real.SearchBookActivity;
import com.galretec.recipes.activity.real.SearchRecipeActivity;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.IsTabletUtil;

public class SearchBoxDialog extends DialogFragment {
    private ImageView icSearch;
    private EditText edtSearch;
    private View view;
    /**
     * 1 selects the _en hint strings; any other value selects the _in ones.
     */
    private int languageid;
    private String searchKategori;
    private Intent intent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature must come before the content view is set, and onCreateView runs early
        // enough for that.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        languageid = GlobalVariable.getLanguage(getActivity());

        if (IsTabletUtil.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.dialog_searchbox_tablet, container, false);
        } else {
            view = inflater.inflate(R.layout.dialog_searchbox, container, false);
        }

        icSearch = (ImageView) view.findViewById(R.id.ic_search);
        edtSearch = (EditText) view.findViewById(R.id.edt_search);

        // The host must be MainActivity with a non-null searchKategori, or the cast and the equals
        // calls throw. It is read once, so a category change while the dialog is open is not seen.
        searchKategori = ((MainActivity) getActivity()).searchKategori;

        if (searchKategori.equals("recipe")) {
            if (languageid == 1) {
                edtSearch.setHint(getResources().getString(R.string.search_box_dialog_hint_recipe_en));
            } else {
                edtSearch.setHint(getResources().getString(R.string.search_box_dialog_hint_recipe_in));
            }
        } else if (searchKategori.equals("book")) {
            if (languageid == 1) {
                edtSearch.setHint(getResources().getString(R.string.search_box_dialog_hint_book_en));
            } else {
                edtSearch.setHint(getResources().getString(R.string.search_box_dialog_hint_book_in));
            }
        } else {
            if (languageid == 1) {
                edtSearch.setHint(getResources().getString(R.string.search_box_dialog_hint_author_en));
            } else {
                edtSearch.setHint(getResources().getString(R.string.search_box_dialog_hint_author_in));
            }
        }

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only search and done start a search and report the action as handled; other
                // actions return false, so the editor treats them as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    goToSearchResult();
                    handled = true;
                }
                return handled;
            }
        });

        icSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).setBolean();
                if (searchKategori.equals("recipe")) {
                    // The text is taken as typed, so an empty box still opens the results screen
                    // with an empty keySearch.
                    String keySearch = edtSearch.getText().toString();
                    intent = new Intent(getActivity(), SearchRecipeActivity.class);
                    intent.putExtra("keySearch", keySearch);
                    startActivity(intent);
                    // Clearing the box means a dialog reused later starts empty.
                    edtSearch.setText("");
                    // Must come right after startActivity for the slide animation to apply to that
                    // transition.
                    getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    // Calls the onDismiss override directly, which runs the base onDismiss and
                    // then setBolean.
                    onDismiss(getDialog());
                } else if (searchKategori.equals("book")) {
                    String keySearch = edtSearch.getText().toString();
                    intent = new Intent(getActivity(), SearchBookActivity.class);
                    intent.putExtra("keySearch", keySearch);
                    startActivity(intent);
                    edtSearch.setText("");
                    getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    onDismiss(getDialog());
                } else {
                    String keySearch = edtSearch.getText().toString();
                    intent = new Intent(getActivity(), SearchAuthorActivity.class);
                    intent.putExtra("keySearch", keySearch);
                    startActivity(intent);
                    edtSearch.setText("");
                    getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    onDismiss(getDialog());
                }
            }
        });


        return view;
    }

    /**
     * Same routing as the icon click, except that it first hides the soft keyboard using the
     * EditText's window token, since this path starts from a keyboard action.
     */
    public void goToSearchResult() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
        if (searchKategori.equals("recipe")) {
            String keySearch = edtSearch.getText().toString();
            intent = new Intent(getActivity(), SearchRecipeActivity.class);
            intent.putExtra("keySearch", keySearch);
            startActivity(intent);
            edtSearch.setText("");
            getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
            onDismiss(getDialog());
        } else if (searchKategori.equals("book")) {
            String keySearch = edtSearch.getText().toString();
            intent = new Intent(getActivity(), SearchBookActivity.class);
            intent.putExtra("keySearch", keySearch);
            startActivity(intent);
            edtSearch.setText("");
            getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
            onDismiss(getDialog());
        } else {
            String keySearch = edtSearch.getText().toString();
            intent = new Intent(getActivity(), SearchAuthorActivity.class);
            intent.putExtra("keySearch", keySearch);
            startActivity(intent);
            edtSearch.setText("");
            getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
            onDismiss(getDialog());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, including the direct calls above, so setBolean follows each
        // close; the host must still be a MainActivity at that point.
        super.onDismiss(dialog);
        ((MainActivity) getActivity()).setBolean();
    }
}
