/*
 * Shows author search results for a keyword passed in by the caller, and lets the user search
 * again from the edit box. Every fetch goes through loadAPI. It asks for rows from START with a
 * count of offset plus LOAD_MORE, then replaces the adapter's whole list with the response, so
 * paging works by asking for a longer list each time rather than by appending pages. The shared
 * offset grows by LOAD_MORE after each non-empty successful response and goes back to zero only
 * when a new keyword is entered. The loading flag is cleared while a request is out and set again
 * when it returns, and the scroll listener checks it before fetching.
 */
package com.galretec.recipes.activity.real;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galretec.recipes.R;
import com.galretec.recipes.app.adapter.AuthorAdapter;
import com.galretec.recipes.app.model.api.ModelAuthor;
import com.galretec.recipes.app.util.AnaltyicUtil;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.IsTabletUtil;
import com.galretec.recipes.app.util.api.ApiSearchAuthor;
import com.radyalabs.irfan.util.AppUtility;

public class SearchAuthorActivity extends AppCompatActivity {
    private static final int LANGUAGE_DEFAULT = 1;
    /**
     * Page size: each non-empty success adds this to offset, and the scroll listener fetches more
     * only once the list holds at least this many rows.
     */
    private static final int LOAD_MORE = 20;
    private AuthorAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView listAuthors;
    private String keyWord;
    private ProgressDialog progressLoading;
    /**
     * False from the moment a request is sent until its callback runs, so scrolling cannot start a
     * second fetch in between.
     */
    private boolean loading;
    private EditText edtSearch;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Read once in onCreate and used to pick the hint and the empty-result message, while loadAPI
     * reads the language again for each request.
     */
    private int languageId;
    /**
     * Rows already paged in; after two non-empty responses it is 40, so the next request asks for
     * 60 rows.
     */
    private int offset;

    /**
     * Scratch values rewritten on every scroll event.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    static final int START = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (IsTabletUtil.isTablet(this)) {
            setContentView(R.layout.activity_search_author_tablet);
        } else {
            setContentView(R.layout.activity_search_author);
        }
        languageId = GlobalVariable.getLanguage(this);
        loading = true;

        edtSearch = (EditText) findViewById(R.id.edt_search);
        if (languageId == LANGUAGE_DEFAULT) {
            edtSearch.setHint(getResources().getString(R.string.search_box_dialog_hint_author_en));
        } else {
            edtSearch.setHint(getResources().getString(R.string.search_box_dialog_hint_author_in));
        }

        // Null when the caller sends no "keySearch" extra.
        keyWord = getIntent().getStringExtra("keySearch");
        edtSearch.setText(keyWord);

        listAuthors = (RecyclerView) findViewById(R.id.recyclerview);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        linearLayoutManager = new LinearLayoutManager(this);
        listAuthors.setLayoutManager(linearLayoutManager);
        adapter = new AuthorAdapter(this);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's own list, the same list the request callback
                // fills.
                ModelAuthor modelAuthor = adapter.getListAuthor().get(position);
                Intent intent = new Intent(getApplicationContext(), AuthorDetailActivity.class);
                intent.putExtra("item", modelAuthor);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });

        // First fetch, with offset still 0, so it asks for 20 rows.
        loadAPI(keyWord);

        listAuthors.setAdapter(adapter);
        listAuthors.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = linearLayoutManager.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();
                // Load the next page once the end of the list is reached
                if (loading) {
                    // With 20 rows, 8 on screen and the first visible at position 12, 8 + 12 = 20
                    // >= 20, so the end of the list has been reached.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        // A first result shorter than a page, say 12 rows, never triggers another
                        // fetch.
                        if (totalItemCount >= LOAD_MORE) {
                            loadAPI(keyWord);
                        }
                    }
                }
            }
        });
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Both the search and done keyboard actions run the search; any other action
                // returns false so default handling applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    loadSearchResult();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches again each time the screen comes to the foreground, using the current offset, so
        // the request size is offset plus one page.
        loadAPI(keyWord);
        Tracker t = AnaltyicUtil.getTracker(getApplication());
        if (t != null) {
            t.setScreenName("page-main-author-searchresult");
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    private void loadSearchResult() {
        // showLoading receives the current dialog field, which is null once a previous response
        // has dismissed it.
        progressLoading = AppUtility.showLoading(progressLoading, this);
        progressLoading.setCancelable(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
        keyWord = edtSearch.getText().toString();
        // A new keyword starts again from the first page.
        offset = 0;
        loadAPI(keyWord);
    }

    private void loadAPI(String parameter) {
        // A stored language of 0 falls back to LANGUAGE_DEFAULT; any other value is sent as read.
        int language = GlobalVariable.getLanguage(this);
        if (language == 0) {
            language = LANGUAGE_DEFAULT;
        } else {
            language = GlobalVariable.getLanguage(this);
        }
        // listAuthor in the callback is the list held by this request object.
        ApiSearchAuthor apiSearchAuthor = new ApiSearchAuthor(this, parameter, START, offset + LOAD_MORE, language) {
            @Override
            public void onFinishRequest(boolean success, String returnItem) {
                // The shown list is emptied before the response is read, so each response replaces
                // it rather than appending, and a failed or empty one leaves no rows.
                adapter.getListAuthor().clear();
                adapter.notifyDataSetChanged();
                // Only a typed search opens this dialog; nulling the field lets the next search
                // open a fresh one.
                if (progressLoading != null) {
                    progressLoading.dismiss();
                    progressLoading = null;
                }
                if (success && listAuthor.size() > 0) {
                    // Always true: the list is rebuilt from every response
                    if (offset == offset) {
                        adapter.getListAuthor().clear();
                        adapter.notifyDataSetChanged();
                    }
                    // Offset moves up one page before the rows are added, so the next fetch asks
                    // for 20 more than this one.
                    offset += LOAD_MORE;
                    for (ModelAuthor modelAuthor : listAuthor) {
                        adapter.getListAuthor().add(modelAuthor);
                        adapter.notifyItemInserted(adapter.getListAuthor().size() - 1);
                    }
                }
                // Checked whether or not the request succeeded: an empty result shows a short
                // snackbar, up to two lines, in the language chosen in onCreate.
                if (listAuthor.size() == 0){
                    adapter.getListAuthor().clear();
                    String message;
                    if(languageId == LANGUAGE_DEFAULT){
                        message = getResources().getString(R.string.empty_result_en);
                    }else{
                        message = getResources().getString(R.string.empty_result_in);
                    }
                    Snackbar snackbar = Snackbar.make(coordinatorLayout,message,Snackbar.LENGTH_SHORT);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundResource(R.drawable.black_transparan4);
                    TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                    textView.setMaxLines(2);
                    snackbar.show();
                }

                // Lets the scroll listener fetch again after any response, successful or not.
                loading = true;
            }
        };

        // Cleared before executeAjax so that scroll events during the call are ignored.
        loading = false;
        apiSearchAuthor.executeAjax();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_activity2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button leaves the same way as the back key, with the reverse
                // slide animation.
                exitByBackByPresses();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so that it always closes through exitByBackByPresses.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitByBackByPresses();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void exitByBackByPresses() {
        finish();
        overridePendingTransition(R.anim.left_back_in, R.anim.left_back_out);
    }

}
