/*
 * Shows books from ApiGetBooks in a RecyclerView and reloads them when the sort, the province
 * filter or the scroll position calls for it. Every reload goes through loadAPI, which builds its
 * request from the shared fields typeSubHead, provinceFilter and offset; its answer clears the
 * adapter, refills it and updates offset. Requests come from onCreateView, onResume, the spinner,
 * the closing of the province dialog and the end-of-list scroll listener. The loading flag stops
 * only that scroll listener from sending while a request is waiting. A second scroll listener
 * slides the floating buttons away and back, and ApiGetPushMessage fills the unread-message badge.
 */
package com.galretec.recipes.fragment.home;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galretec.recipes.R;
import com.galretec.recipes.activity.real.BookDetailActivity;
import com.galretec.recipes.activity.real.MainActivity;
import com.galretec.recipes.app.adapter.BookAdapter;
import com.galretec.recipes.app.custom.HidingScrollListener;
import com.galretec.recipes.app.custom.dialog.ProvinceDialog;
import com.galretec.recipes.app.model.api.ModelBook;
import com.galretec.recipes.app.model.local.ModelProvinceLocal;
import com.galretec.recipes.app.util.AnaltyicUtil;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.IsTabletUtil;
import com.galretec.recipes.app.util.api.ApiGetBooks;
import com.galretec.recipes.app.util.api.ApiGetPushMessage;
import com.galretec.recipes.app.util.sqlite.DataSource;
import com.radyalabs.irfan.util.AppUtility;

import java.util.ArrayList;

/**
 * The Book tab of MainActivity: books sorted by latest, popular or free, filtered by province and
 * paged at the end of the list. It uses the author tab's layout, whose view ids are the same.
 */
public class FragmentBook extends Fragment implements View.OnClickListener {
    /**
     * First row asked for; every request starts here, so each answer holds the list from the top,
     * not only the next page.
     */
    static final int START = 1;
    /**
     * Page size: added to offset for each request, and also the least row count for which
     * scrolling to the end asks for more.
     */
    private static final int LOAD_MORE = 20;
    private static final int LANGUAGE_DEFAULT = 1;
    private static final String SEARCH_KATEGORI = "book";
    /**
     * Sent when no province is ticked; setFilterProvince falls back to it, and the empty message
     * compares against it.
     */
    private static final String ALL_PROVINCE = "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28," +
            "29,30,31,32,33,34";
    private View view;
    private RecyclerView listBooks;
    private Button btnFilterLatest, btnFilterPopular, btnFilterFree;
    private Spinner spinnerFilter;
    private ArrayAdapter<String> adapterFilter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Filled on every scroll event and read only inside that same callback.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    private ProgressDialog progressLoading;
    /**
     * True while no book request is waiting: loadAPI sets it false before sending and the answer
     * sets it true again.
     */
    private boolean loading;
    private BookAdapter adapter;
    /**
     * Row count after the last answer; the next request asks for this many plus LOAD_MORE.
     */
    private int offset;
    private ImageView btnMenu, btnSearch, btnUp;
    /**
     * Sort sent to the server; only the spinner changes it.
     */
    private String typeSubHead = "latest";
    private RelativeLayout containerEmptyInfo, containerFloatingButton, container_notification_badges;
    private TextView txtEmptyInfo;
    private TextView txt_notification_count;

    private TextView txtProvince;
    private ProvinceDialog provinceDialog;
    /**
     * Comma-separated province ids sent with each request.
     */
    private String provinceFilter = ALL_PROVINCE;
    /**
     * Label of the ticked provinces; it is not cleared when none are ticked, so the empty message
     * also checks provinceFilter.
     */
    private String provinceName;
    private int languageId;

    private ArrayList<ModelProvinceLocal> modelProvinceLocals; //local list province

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Read before any view is built, because the province dialog and setFilterProvince both
        // work on this list.
        setProvinceCache();

        // Used here only to pick which of the two province labels is shown; loadAPI reads the
        // language again for the request.
        languageId = GlobalVariable.getLanguage(getActivity());

        if (IsTabletUtil.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.fragment_author_tablet, container, false);
            adapterFilter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner_filter_tablet, R.id.txt_item_filter);
        } else {
            view = inflater.inflate(R.layout.fragment_author, container, false);
            adapterFilter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner_filter, R.id.txt_item_filter);
        }

        loading = true;
        listBooks = (RecyclerView) view.findViewById(R.id.recyclerview);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        btnFilterLatest = (Button) view.findViewById(R.id.btn_latest);
        btnFilterPopular = (Button) view.findViewById(R.id.btn_popular);
        btnFilterFree = (Button) view.findViewById(R.id.btn_free);
        spinnerFilter = (Spinner) view.findViewById(R.id.spinner_filter_recipe);
        txtProvince = (TextView) view.findViewById(R.id.txt_province);
        btnMenu = (ImageView) view.findViewById(R.id.btn_menu);
        btnSearch = (ImageView) view.findViewById(R.id.btn_search);
        btnUp = (ImageView) view.findViewById(R.id.btn_up);
        provinceDialog = new ProvinceDialog();
        txtEmptyInfo = (TextView) view.findViewById(R.id.txt_empty_info);
        containerEmptyInfo = (RelativeLayout) view.findViewById(R.id.container_empty_info);
        containerFloatingButton = (RelativeLayout) view.findViewById(R.id.container_floating_menu);
        container_notification_badges = (RelativeLayout) view.findViewById(R.id.container_notification_badges);
        txt_notification_count = (TextView) view.findViewById(R.id.txt_notification_count);

        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).openSideMenu();
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showSearchBox(SEARCH_KATEGORI);
            }
        });

        if (languageId == LANGUAGE_DEFAULT) {
            txtProvince.setText(getResources().getString(R.string.fragment_recipe_province_en));
        } else {
            txtProvince.setText(getResources().getString(R.string.fragment_recipe_province_in));
        }

        spinnerFilter.setAdapter(adapterFilter);
        // Order matters: onItemSelected maps positions 0, 1 and 2 to latest, popular and free.
        adapterFilter.add("Latest");
        adapterFilter.add("Popular");
        adapterFilter.add("Free");

        btnFilterLatest.setOnClickListener(this);
        btnFilterPopular.setOnClickListener(this);
        btnFilterFree.setOnClickListener(this);
        txtProvince.setOnClickListener(this);

        // These buttons only change which one looks selected; see onClick.
        btnFilterLatest.setSelected(true);
        btnFilterPopular.setSelected(false);
        btnFilterFree.setSelected(false);

        listBooks.setLayoutManager(linearLayoutManager);
        // Its share icon opens the share dialog on this activity.
        adapter = new BookAdapter(getActivity());

        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on an empty list is ignored; position indexes the adapter's own list.
                if (adapter.getListBook().size() > 0) {
                    ModelBook modelBook = adapter.getListBook().get(position);
                    Intent intent = new Intent(getActivity(), BookDetailActivity.class);
                    intent.putExtra("item", modelBook);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }
            }
        });

        // Sent before the adapter is attached; the client answers later on the main thread, so the
        // adapter is in place by then.
        loadAPI();
        listBooks.setAdapter(adapter);

        //load the next page at the end of the list
        listBooks.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = linearLayoutManager.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();
                // Example: 20 rows loaded and 6 visible from position 14 gives 6 + 14 = 20, the
                // end. Since 20 is at least LOAD_MORE and no request is waiting, loadAPI asks for
                // 40 rows. A list shorter than one page is never extended by scrolling.
                if (loading && (visibleItemCount + pastVisiblesItems >= totalItemCount) && totalItemCount >= LOAD_MORE) {
                    loadAPI();
                }
            }
        });

        btnUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showTop();
                listBooks.smoothScrollToPosition(0);
            }
        });

        listBooks.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                // Slides the floating buttons down by their own height plus a 16dp margin, out of
                // view; onShow brings them back to 0.
                containerFloatingButton.animate().translationY(containerFloatingButton.getHeight() +
                        AppUtility.dpToPx(16, getActivity())).setInterpolator(new AccelerateInterpolator(2)).start();
            }

            @Override
            public void onShow() {
                containerFloatingButton.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            }

            @Override
            public void onDismiss() {

            }
        });

        //sort: latest, popular or free
        spinnerFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Android also reports the spinner's first selection once it is laid out, so this
                // runs with position 0 when the tab opens. The answer in loadAPI dismisses the
                // dialog.
                progressLoading = AppUtility.showLoading(progressLoading, getActivity());
                progressLoading.setCancelable(true);
                if (position == 0) {
                    typeSubHead = "latest";
                } else if (position == 1) {
                    typeSubHead = "popular";
                } else {
                    typeSubHead = "free";
                }
                loadAPI();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The badge is fetched here and again in onResume.
        getUnreadMessage();
        return view;
    }

    private void getUnreadMessage() {
        ApiGetPushMessage apiGetPushMessage = new ApiGetPushMessage(getActivity(), GlobalVariable.getDeviceId(getActivity())) {
            @Override
            public void onFinishRequest(boolean success, String returnItem) {
                // On failure the badge keeps its previous state and nothing is saved.
                if (success) {
                    if (modelPushNotif.getPushNotifStatistic().getMsg_unread_count() != 0) {
                        container_notification_badges.setVisibility(View.VISIBLE);
                        txt_notification_count.setText("" + modelPushNotif.getPushNotifStatistic().getMsg_unread_count());
                    } else {
                        container_notification_badges.setVisibility(View.GONE);
                    }
                    // Stored even when it is zero, so an earlier stored count is replaced.
                    GlobalVariable.saveUnreadMessage(context, modelPushNotif.getPushNotifStatistic().getMsg_unread_count());
                }
            }
        };
        apiGetPushMessage.executeAjax();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the list with the current sort and filter each time the fragment resumes, in
        // addition to the request from onCreateView.
        loadAPI();
        getUnreadMessage();
        Tracker t = AnaltyicUtil.getTracker(getActivity().getApplication());
        if (t != null) {
            t.setScreenName("page-main-book");
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    //load the province list stored by the walkthrough
    private void setProvinceCache() {
        DataSource historyAct = new DataSource(getActivity());
        historyAct.open();
        // Copied into a new ArrayList; this same list object is later given to the province dialog
        // and read back by setFilterProvince.
        modelProvinceLocals = new ArrayList<>(historyAct.selectProvinceHistory());
        historyAct.close();
    }

    //build the filter and its label from the ticked provinces
    private void setFilterProvince() {
        String itemName = null, itemId = null;
        for (ModelProvinceLocal provinceLocal : modelProvinceLocals) {
            if (provinceLocal.isSelected()) {
                // Each name gets a leading space, so ticked provinces A (id 3) and B (id 7) give
                // the label " A,  B" and the filter "3,7".
                String name = " " + provinceLocal.getDescription();
                String id = "" + provinceLocal.getId();
                if (itemName == null) {
                    itemName = name;
                    itemId = id;
                } else {
                    itemName += ", " + name;
                    itemId += "," + id;
                }
            }
        }

        String filter;
        if (itemName != null) {
            provinceFilter = itemId;
            provinceName = itemName;
            // Longer labels are cut to their first 24 characters plus " ...", so a 30-character
            // label shows 28 characters.
            if (itemName.length() <= 25) {
                filter = itemName;
            } else {
                filter = itemName.substring(0, 24) + " ...";
            }
        } else {
            if (languageId == LANGUAGE_DEFAULT) {
                filter = getResources().getString(R.string.fragment_recipe_province_en);
            } else {
                filter = getResources().getString(R.string.fragment_recipe_province_in);
            }
            // With nothing ticked, every province is sent again.
            provinceFilter = ALL_PROVINCE;
        }
        txtProvince.setText(filter);
    }

    /**
     * Asks for rows START up to the rows shown plus one page, and rebuilds the list from the answer.
     */
    private void loadAPI() {
        // The user is identified by the stored email when there is one, else by the device id.
        String email = GlobalVariable.getFBEmail(getActivity());
        String emailSync;
        if (email != null && !email.isEmpty()) {
            emailSync = email;
        } else {
            emailSync = GlobalVariable.getDeviceId(getActivity());
        }
        int language = GlobalVariable.getLanguage(getActivity());
        // A language of 0 is sent as LANGUAGE_DEFAULT.
        if (language == 0) {
            language = LANGUAGE_DEFAULT;
        }

        // The fourth argument is offset + LOAD_MORE: with 20 rows shown, 40 are asked for,
        // starting at START.
        ApiGetBooks apiGetBooks = new ApiGetBooks(getActivity(), language, START, offset + LOAD_MORE, typeSubHead,
                emailSync, provinceFilter) {
            @Override
            public void onFinishRequest(boolean success, String returnItem) {

                if (progressLoading != null) {
                    progressLoading.dismiss();
                    // Nulled so a later answer does not dismiss the same dialog again.
                    progressLoading = null;
                }

                // Each answer replaces the whole list, so the rows are cleared whatever the
                // result.
                adapter.getListBook().clear();
                adapter.notifyDataSetChanged();

                // A failed request and an empty answer both leave the list empty and show the
                // empty message.
                if (success && listBook.size() > 0) {
                    for (ModelBook modelBook : listBook) {
                        adapter.getListBook().add(modelBook);
                        adapter.notifyItemInserted(adapter.getListBook().size() - 1);
                    }
                    containerEmptyInfo.setVisibility(View.INVISIBLE);
                } else {
                    containerEmptyInfo.setVisibility(View.VISIBLE);
                    if (provinceName == null || ALL_PROVINCE.equals(provinceFilter)) {
                        // typeSubHead goes into the text as is, as in "No popular book from all
                        // province".
                        txtEmptyInfo.setText("No " + typeSubHead + " book from all province");
                    } else {
                        txtEmptyInfo.setText("No " + typeSubHead + " book from " + provinceName);
                    }
                }
                // Becomes 0 after a failure, so the next request asks for a single page again.
                offset = adapter.getListBook().size();
                loading = true;
            }
        };
        // Set before sending, so scroll events before the answer arrives send no second request.
        loading = false;
        apiGetBooks.executeAjax();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.txt_province:
                provinceDialog.setListKategori(modelProvinceLocals);
                provinceDialog.show(getFragmentManager(), "Choice Province");
                // The listener is set on each tap; when the dialog closes, the filter is rebuilt
                // from the ticked provinces and the list is reloaded.
                provinceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        setFilterProvince();
                        loadAPI();
                    }
                });
                break;

            // These cases change only the selected look; the sort sent comes from the spinner.
            case R.id.btn_latest:
                btnFilterLatest.setSelected(true);
                btnFilterPopular.setSelected(false);
                btnFilterFree.setSelected(false);
                break;

            case R.id.btn_popular:
                btnFilterLatest.setSelected(false);
                btnFilterPopular.setSelected(true);
                btnFilterFree.setSelected(false);
                break;

            case R.id.btn_free:
                btnFilterLatest.setSelected(false);
                btnFilterPopular.setSelected(false);
                btnFilterFree.setSelected(true);
                break;
        }
    }
}
