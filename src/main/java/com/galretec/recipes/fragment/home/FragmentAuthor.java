package com.galretec.recipes.fragment.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.galretec.recipes.activity.real.AuthorDetailActivity;
import com.galretec.recipes.activity.real.MainActivity;
import com.galretec.recipes.app.adapter.AuthorAdapter;
import com.galretec.recipes.app.custom.HidingScrollListener;
import com.galretec.recipes.app.custom.dialog.ProvinceDialog;
import com.galretec.recipes.app.model.api.ModelAuthor;
import com.galretec.recipes.app.model.local.ModelProvinceLocal;
import com.galretec.recipes.app.util.AnaltyicUtil;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.IsTabletUtil;
import com.galretec.recipes.app.util.api.ApiGetAuthors;
import com.galretec.recipes.app.util.api.ApiGetPushMessage;
import com.galretec.recipes.app.util.sqlite.DataSource;
import com.radyalabs.irfan.util.AppUtility;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FragmentAuthor extends Fragment implements View.OnClickListener {
    static final int START = 1;
    private static final int LOAD_MORE = 20;
    private static final String CACHE_NAME = "author_cache";
    private static final String SEARCH_KATEGORI = "author";
    private View view;
    private RecyclerView listAuthors;
    private Button btnFilterLatest, btnFilterPopular, btnFilterFree;
    private Spinner spinnerFilter;
    private ArrayAdapter<String> adapterFilter;
    private LinearLayoutManager linearLayoutManager;
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    private ProgressDialog progressLoading;
    private boolean loading;
    private AuthorAdapter adapter;
    private int offset;
    private Intent intent;
    private ImageView btnMenu, btnSearch, btnUp;
    private String typeSubHead;
    private RelativeLayout containerEmptyInfo, containerFloatingButton, container_notification_badges;
    private TextView txtEmptyInfo;
    private TextView txt_notification_count;


    //filter new province

    private TextView txtProvince;  //field province
    ProvinceDialog provinceDialog;
    private String provinceFilter = "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28," +
            "29,30,31,32,33,34";
    private int languageId;
    private String provinceName;


    private ArrayList<ModelProvinceLocal> modelProvinceLocals; //local list province
    private List<ModelProvinceLocal> provinceHistory;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setProvinceCache();

        //get language id
        languageId = GlobalVariable.getLanguage(getActivity());

        if (IsTabletUtil.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.fragment_author_tablet, container, false);
            adapterFilter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner_filter_tablet, R.id.txt_item_filter);
        } else {
            view = inflater.inflate(R.layout.fragment_author, container, false);
            adapterFilter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner_filter, R.id.txt_item_filter);
        }

        loading = true; //init load
        listAuthors = (RecyclerView) view.findViewById(R.id.recyclerview);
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


        //listen for action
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

        //add province listener
        txtProvince.setOnClickListener(this);

        spinnerFilter.setAdapter(adapterFilter);
        adapterFilter.add("Latest");
        adapterFilter.add("Popular");
        adapterFilter.add("Free");

        btnFilterLatest.setOnClickListener(this);
        btnFilterPopular.setOnClickListener(this);
        btnFilterFree.setOnClickListener(this);
        txtProvince.setOnClickListener(this);


        btnFilterLatest.setSelected(true);
        btnFilterPopular.setSelected(false);
        btnFilterFree.setSelected(false);


        listAuthors.setLayoutManager(linearLayoutManager);
        adapter = new AuthorAdapter(getActivity());

        //set on item click listener
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter.getListAuthor().size() > 0) {
                    ModelAuthor modelAuthor = adapter.getListAuthor().get(position);
                    intent = new Intent(getActivity(), AuthorDetailActivity.class);
                    intent.putExtra("item", modelAuthor);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }
            }
        });


        loadAPI(typeSubHead, provinceFilter); //init load data
        listAuthors.setAdapter(adapter);

        listAuthors.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = linearLayoutManager.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();
                if (loading && (visibleItemCount + pastVisiblesItems >= totalItemCount) && totalItemCount >= LOAD_MORE) {
                    loadAPI(typeSubHead, provinceFilter);
                }
            }
        });


        btnUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showTop();
                listAuthors.smoothScrollToPosition(0);
            }
        });

        listAuthors.setOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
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


        //listen for spinner filter
        spinnerFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    progressLoading = AppUtility.showLoading(progressLoading, getActivity());
                    progressLoading.setCancelable(true);
                    typeSubHead = "latest";
                    loadAPI(typeSubHead, provinceFilter);
                } else if (position == 1) {
                    progressLoading = AppUtility.showLoading(progressLoading, getActivity());
                    progressLoading.setCancelable(true);
                    typeSubHead = "popular";
                    loadAPI(typeSubHead, provinceFilter);
                } else {
                    progressLoading = AppUtility.showLoading(progressLoading, getActivity());
                    progressLoading.setCancelable(true);
                    typeSubHead = "free";
                    loadAPI(typeSubHead, provinceFilter);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        getUnreadMessage();
        return view;
    }

    private void getUnreadMessage() {

        ApiGetPushMessage apiGetPushMessage = new ApiGetPushMessage(getActivity(), GlobalVariable.getDeviceId(getActivity())) {
            @Override
            public void onFinishRequest(boolean success, String returnItem) {
                if (success) {

                    if (modelPushNotif.getPushNotifStatistic().getMsg_unread_count() != 0) {
                        container_notification_badges.setVisibility(View.VISIBLE);
                        txt_notification_count.setText("" +modelPushNotif.getPushNotifStatistic().getMsg_unread_count());
                    }else {
                        container_notification_badges.setVisibility(View.GONE);
                    }

                    GlobalVariable.saveUnreadMessage(context, modelPushNotif.getPushNotifStatistic().getMsg_unread_count());

                }
            }
        };

        apiGetPushMessage.executeAjax();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAPI(typeSubHead, provinceFilter);
        getUnreadMessage();
        Tracker t = AnaltyicUtil.getTracker(getActivity().getApplication());
        if (t != null) {
            t.setScreenName("page-main-author");
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }


    //load default province data
    private void setProvinceCache() {
        //open db history
        DataSource historyAct = new DataSource(getActivity());
        historyAct.open();
        historyAct.selectProvinceHistory(); //select data province history

        provinceHistory = historyAct.selectProvinceHistory();
        historyAct.close();
        modelProvinceLocals = new ArrayList<>(provinceHistory);
    }

    //pass local province list to the dialog
    private void loadProvinceCache() {

        provinceDialog.setListKategori(modelProvinceLocals);
    }

    //get province selected
    private void setFilterProvince() {

        if (modelProvinceLocals != null) {
            //iterate local province list
            String itemName = null, itemId = null;
            String filter = null;

            ArrayList<Point> listPoint = new ArrayList<>();
            for (ModelProvinceLocal provinceLocal : modelProvinceLocals) {

                if (provinceLocal.isSelected()) {

                    String name = " " + provinceLocal.getDescription();
                    String id = "" + provinceLocal.getId();

                    if (itemName == null) {
                        itemName = name;
                        itemId = id;
                        provinceFilter = id;
                        provinceName = name;
                        Point point = new Point(0, itemName.length());
                        listPoint.add(point);
                    } else {
                        Point point = new Point();
                        point.x = itemName.length() + 2;

                        itemName += ", " + name;
                        itemId += "," + id;
                        provinceFilter = itemId;
                        provinceName = itemName;
                        point.y = itemName.length();

                        listPoint.add(point);
                    }

                }
            }

            if (itemName != null) {
                if (itemName.length() <= 25) {
                    filter = itemName;
                }

                if (itemName.length() > 25) {
                    filter = itemName.substring(0, 24) + " ...";
                }
            } else {
                if (languageId == 1) {
                    filter = getResources().getString(R.string.fragment_recipe_province_en);
                } else {
                    filter = getResources().getString(R.string.fragment_recipe_province_in);
                }
                provinceFilter = "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34";
            }

            //show selected province
            txtProvince.setText(filter);
            AppUtility.logD("Fragment Recipe", "Selected Province " + itemName);
            AppUtility.logD("Fragment Recipe", "Selected Province Id " + itemId);
        }


    }

    private void loadAPI(String filter, String filterProvince) {

        provinceFilter = filterProvince;
        ApiGetAuthors apiGetAuthors = new ApiGetAuthors(getActivity(), filter, provinceFilter, START, offset +
                LOAD_MORE) {
            @Override
            public void onFinishRequest(boolean success, String returnItem) {

                if (progressLoading != null) {
                    progressLoading.dismiss();
                    progressLoading = null;
                }

                if (success) {

                    if (offset == offset) {
                        adapter.getListAuthor().clear();
                        adapter.notifyDataSetChanged();
                    }

                    offset += LOAD_MORE;
                    for (ModelAuthor modelAuthor : listAuthor) {
                        adapter.getListAuthor().add(modelAuthor);
                        adapter.notifyItemInserted(adapter.getListAuthor().size() - 1);
                    }

                    containerEmptyInfo.setVisibility(View.INVISIBLE);

                } else {

                    if (provinceName != null) {
                        adapter.getListAuthor().clear();
                        containerEmptyInfo.setVisibility(View.VISIBLE);
                        if (("1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,"
                                + "28,29,30,31,32,33,34").equals(provinceFilter)) {
                            txtEmptyInfo.setText("No " + typeSubHead + " author from all province");
                        } else {
                            txtEmptyInfo.setText("No " + typeSubHead + " author from " + provinceName);
                        }

                    } else {
                        adapter.getListAuthor().clear();
                        containerEmptyInfo.setVisibility(View.VISIBLE);
                        txtEmptyInfo.setText("No " + typeSubHead + " author from all province");
                    }

                }
                loading = true;
            }
        };
        loading = false;
        apiGetAuthors.executeAjax();
    }


    private void saveCache() {

        try {
            FileOutputStream fos = getActivity().openFileOutput(CACHE_NAME, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(adapter.getListAuthor());
            os.close();
            fos.close();
        } catch (Exception e) {
            AppUtility.logD("", Log.getStackTraceString(e));
        }

    }

    private void loadCache() {

        try {
            FileInputStream is = getActivity().openFileInput(CACHE_NAME);
            ObjectInputStream ois = new ObjectInputStream(is);
            ArrayList<ModelAuthor> listAuthor = (ArrayList<ModelAuthor>) ois.readObject();
            adapter.getListAuthor().addAll(listAuthor);
            adapter.notifyDataSetChanged();
            ois.close();
            is.close();
        } catch (Exception e) {
            AppUtility.logD("", Log.getStackTraceString(e));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.txt_province:
                loadProvinceCache(); //load province
                provinceDialog.show(getFragmentManager(), "Choice Province");
                provinceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        setFilterProvince(); //get province filter
                        loadAPI(typeSubHead, provinceFilter); //refresh api
                    }
                });
                break;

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
