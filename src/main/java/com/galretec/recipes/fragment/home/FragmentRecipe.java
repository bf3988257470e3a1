package com.galretec.recipes.fragment.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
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
import com.galretec.recipes.activity.real.MainActivity;
import com.galretec.recipes.activity.real.RecipeDetailActivity;
import com.galretec.recipes.app.adapter.RecipeAdapter;
import com.galretec.recipes.app.custom.LinearLayoutManagerWithSmoothScroller;
import com.galretec.recipes.app.custom.dialog.ProvinceDialog;
import com.galretec.recipes.app.model.api.ModelRecipe;
import com.galretec.recipes.app.model.local.ModelProvinceLocal;
import com.galretec.recipes.app.util.AnaltyicUtil;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.IsTabletUtil;
import com.galretec.recipes.app.util.api.ApiGetPushMessage;
import com.galretec.recipes.app.util.api.ApiGetRecipes;
import com.galretec.recipes.app.util.sqlite.DataSource;
import com.radyalabs.irfan.util.AppUtility;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FragmentRecipe extends Fragment implements View.OnClickListener{

	private static final int LOAD_MORE=20;
    private static final int HIDE_THRESHOLD = 20;
	private static final String SEARCH_KATEGORI="recipe";
	private RecyclerView listRecipes;
	private LinearLayoutManagerWithSmoothScroller linearLayoutManager;
	private ProgressDialog progressLoading;
	private RelativeLayout containerEmptyInfo;
	private RelativeLayout containerFloatingButton;
	private TextView txtEmptyInfo;
    private Point screenSize;
	private static final int LANGUAGE_DEFAULT=1;
    private String typeSubHead;
	private Spinner spinnerFilter;
	private ArrayAdapter<String> adapterFilter;
	private Button btnFilterLatest, btnFilterPopular, btnFilterFree;
    private TextView txt_notification_count;
    private RelativeLayout container_notification_badges;

	int lastVisibleItem;
	private int offset;
	
	private Intent intent;
	private boolean loading;
	private TextView txtProvince;
	private ImageView btnMenu, btnSearch, btnUp;
	private RecipeAdapter adapter;
	private String deviceIdSync, emailSync;
	private String emailParamater;
    private CoordinatorLayout coordinatorLayout;

    private Snackbar snackbar;
    private View snackbarView;

	private String filterProvince = "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34";
    private String provinceName;
    ProvinceDialog provinceDialog;
    private int languageId;

	static final int START=1;

	private static final String CACHE_NAME = "recipe_cache";

    private int scrolledDistance = 0;
    private boolean controlsVisible = true;

    int visibleItemCount;
    int totalItemCount;
    int pastVisiblesItems;

    private static int firstVisibleInListview;

	//create an ArrayList object to store selected items
	private ArrayList<ModelProvinceLocal> modelProvinceLocals;
	private List<ModelProvinceLocal> provinceHistory;
	private View view;


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setProvinceCache();

        progressLoading = AppUtility.showLoading(progressLoading, getActivity());
        progressLoading.setCancelable(true);

        languageId = GlobalVariable.getLanguage(getActivity());

        //checking tablet
        if (IsTabletUtil.isTablet(getActivity())) {
            //tablet
            view = inflater.inflate(R.layout.fragment_recipe_tablet, container, false);
            adapterFilter = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner_filter_tablet, R.id.txt_item_filter);
        } else {
            //handphone
            view = inflater.inflate(R.layout.fragment_recipe, container, false);
            adapterFilter = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner_filter, R.id.txt_item_filter);
        }

		String userEmail = GlobalVariable.getFBEmail(getActivity());
		
		if(userEmail!=null && !userEmail.matches("") && !userEmail.isEmpty()){
			emailParamater = userEmail;
			AppUtility.logD("Purchased Item", "Sync use FB Email");
		}else{
			emailParamater = GlobalVariable.getDeviceId(getActivity());
			AppUtility.logD("Purchased Item", "Sync use FB Device Id");
		}

        provinceDialog = new ProvinceDialog();

		loading=true;
		typeSubHead = "latest";
		//initial widget
		listRecipes=(RecyclerView)view.findViewById(R.id.recyclerview);
		linearLayoutManager=new LinearLayoutManagerWithSmoothScroller(getActivity());
        firstVisibleInListview = linearLayoutManager.findFirstVisibleItemPosition();
		btnFilterLatest=(Button)view.findViewById(R.id.btn_latest);
		btnFilterPopular=(Button)view.findViewById(R.id.btn_popular);
		btnFilterFree=(Button)view.findViewById(R.id.btn_free);
		spinnerFilter=(Spinner)view.findViewById(R.id.spinner_filter_recipe);
		txtProvince=(TextView)view.findViewById(R.id.txt_province);
		btnMenu=(ImageView)view.findViewById(R.id.btn_menu);
		btnSearch=(ImageView)view.findViewById(R.id.btn_search);
		btnUp=(ImageView)view.findViewById(R.id.btn_up);
		txtEmptyInfo=(TextView)view.findViewById(R.id.txt_empty_info);
		containerEmptyInfo=(RelativeLayout)view.findViewById(R.id.container_empty_info);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
        containerFloatingButton = (RelativeLayout) view.findViewById(R.id.container_floating_menu);
        container_notification_badges = (RelativeLayout) view.findViewById(R.id.container_notification_badges);
        txt_notification_count = (TextView) view.findViewById(R.id.txt_notification_count);

		btnMenu.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				((MainActivity)getActivity()).openSideMenu();
			}
		});

		btnSearch.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).showSearchBox(SEARCH_KATEGORI);
			}
		});
		txtProvince.setOnClickListener(this);
		spinnerFilter.setAdapter(adapterFilter);

		if(languageId==LANGUAGE_DEFAULT){
			txtProvince.setText(getResources().getString(R.string.fragment_recipe_province_en));
			adapterFilter.add("Latest");
			adapterFilter.add("Popular");
			adapterFilter.add("Free");
		}else{
			txtProvince.setText(getResources().getString(R.string.fragment_recipe_province_in));
			adapterFilter.add("Latest");
			adapterFilter.add("Popular");
			adapterFilter.add("Free");
		}
		
		btnFilterLatest.setOnClickListener(this);
		btnFilterPopular.setOnClickListener(this);
		btnFilterFree.setOnClickListener(this);
		txtProvince.setOnClickListener(this);

		btnFilterLatest.setSelected(true);
		btnFilterPopular.setSelected(false);
		btnFilterFree.setSelected(false);

		listRecipes.setLayoutManager(linearLayoutManager);
		adapter=new RecipeAdapter(getActivity());

        //button back to top
        btnUp.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                ((MainActivity)getActivity()).showTop(); //smooth scroll to top
                listRecipes.smoothScrollToPosition(0);
            }
        });

		//item click
		adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(adapter.getListRecipe().size()>0){
					ModelRecipe modelRecipe =adapter.getListRecipe().get(position);

					if(modelRecipe.getPayOrFree().matches("Pay") && modelRecipe.getPurchased()==null){
                        snackbar = Snackbar.make(coordinatorLayout, String.valueOf(Html.fromHtml(modelRecipe.getSnackBar())), Snackbar.LENGTH_INDEFINITE);
                        snackbarView = snackbar.getView();
                        snackbarView.setBackgroundResource(R.drawable.black_transparan4);
                        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                        textView.setMaxLines(8);
                        //if tablet
                        if (IsTabletUtil.isTablet(getActivity())) {
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtility.dpToPx(26, getActivity()));
                        }
                        snackbar.show();

                        listRecipes.setOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);

                                if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
                                    snackbar.dismiss();
                                    containerFloatingButton.animate().translationY(((containerFloatingButton.getHeight()) + AppUtility.dpToPx(16, getActivity()))).setInterpolator(new AccelerateInterpolator(2)).start();
                                    controlsVisible = false;
                                    scrolledDistance = 0;
                                }

                                if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
                                    snackbar.dismiss();
                                    containerFloatingButton.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
                                    controlsVisible = true;
                                    scrolledDistance = 0;
                                }

                                if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
                                    scrolledDistance += dy;
                                }
                            }

                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);

                                int currentFirstVisible = linearLayoutManager.findFirstVisibleItemPosition();

                                if (currentFirstVisible > firstVisibleInListview) {
                                    Log.i("RecyclerView scrolled: ", "scroll up!");
                                    snackbar.dismiss();
                                } else {
                                    Log.i("RecyclerView scrolled: ", "scroll down!");
                                    snackbar.dismiss();
                                }
                                firstVisibleInListview = currentFirstVisible;
                            }
                        });
					}else if(modelRecipe.getPayOrFree().matches("Free")){
						intent=new Intent(getActivity(), RecipeDetailActivity.class);
						intent.putExtra("item", modelRecipe);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
					}else{
						intent=new Intent(getActivity(), RecipeDetailActivity.class);
						intent.putExtra("item", modelRecipe);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
					}
				}
			}
		});
		loadAPI(typeSubHead, filterProvince);
		listRecipes.setAdapter(adapter);
		//infinite scroll
		listRecipes.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				visibleItemCount = linearLayoutManager.getChildCount();
				totalItemCount = linearLayoutManager.getItemCount();
				pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();
				
				if(loading){
					if((visibleItemCount+pastVisiblesItems) >= totalItemCount){
						if(totalItemCount >= LOAD_MORE){
							loadAPI(typeSubHead,filterProvince);
						}
					}
				}
			}
		});

        listRecipes.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
                    containerFloatingButton.animate().translationY(((containerFloatingButton.getHeight()) + AppUtility.dpToPx(16, getActivity()))).setInterpolator(new AccelerateInterpolator(2)).start();
                    controlsVisible = false;
                    scrolledDistance = 0;
                }

                if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
                    containerFloatingButton.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
                    controlsVisible = true;
                    scrolledDistance = 0;
                }

                if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
                    scrolledDistance += dy;
                }
            }
        });

		//listener for sort
		spinnerFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(position==0){
                    progressLoading = AppUtility.showLoading(progressLoading, getActivity());
                    progressLoading.setCancelable(true);
					typeSubHead = "latest";

					loadAPI(typeSubHead, filterProvince);
				}else if(position ==1){
                    progressLoading = AppUtility.showLoading(progressLoading, getActivity());
                    progressLoading.setCancelable(true);
					typeSubHead = "popular";

					loadAPI(typeSubHead,filterProvince);
				}else{
                    progressLoading = AppUtility.showLoading(progressLoading, getActivity());
                    progressLoading.setCancelable(true);
					typeSubHead = "free";

					loadAPI(typeSubHead, filterProvince);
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

                        txt_notification_count.setText("" + modelPushNotif.getPushNotifStatistic().getMsg_unread_count());
                    } else {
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
        getUnreadMessage();
		super.onResume();

		loadAPI(typeSubHead, filterProvince);

		// GA Analytics Code :
		Tracker t = AnaltyicUtil.getTracker( getActivity().getApplication());
		if(t != null) {
			t.setScreenName("page-main-recipe");
			t.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}

	private void setProvinceCache(){
		DataSource historyAct = new DataSource(getActivity());
		historyAct.open();
		historyAct.selectProvinceHistory();

		provinceHistory = historyAct.selectProvinceHistory();
		historyAct.close();

        modelProvinceLocals = new ArrayList<>(provinceHistory);
	}

	private void loadProvinceCache(){

		provinceDialog.setListKategori(modelProvinceLocals);
	}

	private void loadAPI(String filter, String provinceFilter){
        String email = GlobalVariable.getFBEmail(getActivity());
        deviceIdSync = GlobalVariable.getDeviceId(getActivity());
        if(email != null && !email.equals("") && !email.isEmpty()){
            emailSync = email;
        }else{
            emailSync = deviceIdSync;
        }
        int language = GlobalVariable.getLanguage(getActivity());
        if(language == 0){
            language = LANGUAGE_DEFAULT;
        }else{
            language = GlobalVariable.getLanguage(getActivity());
        }

		ApiGetRecipes apiGetRecipe =new ApiGetRecipes(getActivity(),language,START,offset+LOAD_MORE,filter, emailSync, provinceFilter){
			
			@Override
			public void onFinishRequest(boolean success, String returnItem) {
                if (progressLoading!=null){
                    progressLoading.dismiss();
                    progressLoading = null;
                }

				if(success && listRecipe.size()>0){
					if(offset==offset){
						adapter.getListRecipe().clear();
						adapter.notifyDataSetChanged();
					}
					offset=offset+LOAD_MORE;
					for (ModelRecipe modelRecipe: listRecipe) {
						adapter.getListRecipe().add(modelRecipe);
						adapter.notifyItemInserted(adapter.getListRecipe().size()-1);
					}
					containerEmptyInfo.setVisibility(View.INVISIBLE);

				}else{
                    if(provinceName!=null){
                        adapter.getListRecipe().clear();
                        adapter.notifyDataSetChanged();
                        containerEmptyInfo.setVisibility(View.VISIBLE);

                        if("1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34".equals(filterProvince)){
                            txtEmptyInfo.setText("No "+typeSubHead+" recipe from all province");
                        }else{
                            txtEmptyInfo.setText("No "+typeSubHead+" recipe from "+provinceName);
                        }
                    }else{
                        adapter.getListRecipe().clear();
                        adapter.notifyDataSetChanged();
                        containerEmptyInfo.setVisibility(View.VISIBLE);
                        txtEmptyInfo.setText("No "+typeSubHead+" recipe from all province");
                    }
				}
				
				loading=true;
			}
		};
		loading=false;
		apiGetRecipe.executeAjax();
	}

	private void saveCache(){
		try {
			FileOutputStream fos = getActivity().openFileOutput(CACHE_NAME, Context.MODE_PRIVATE);
			ObjectOutputStream os = new ObjectOutputStream(fos);
			os.writeObject(adapter.getListRecipe());
			os.close();
			fos.close();
		} catch (Exception e) {
			AppUtility.logD("",Log.getStackTraceString(e));
		}
	}

	private void loadCache(){
		try {
			FileInputStream is = getActivity().openFileInput(CACHE_NAME);
			ObjectInputStream ois = new ObjectInputStream(is);
			ArrayList<ModelRecipe> listRecipe=(ArrayList<ModelRecipe>)ois.readObject();
			adapter.getListRecipe().addAll(listRecipe);
			adapter.notifyDataSetChanged();
			ois.close();
			is.close();
		} catch (Exception e) {
			AppUtility.logD("",Log.getStackTraceString(e));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_province:
            loadProvinceCache();
            provinceDialog.show(getFragmentManager(), "Choice Province");
            provinceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setFilterProvince();
                    progressLoading = AppUtility.showLoading(progressLoading, getActivity());
                    loadAPI(typeSubHead, filterProvince);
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

    private void setFilterProvince(){
        if(modelProvinceLocals !=null) {

            String itemName = null;
            String itemId = null;

            ArrayList<Point> listPointLabel=new ArrayList<>();

            for(ModelProvinceLocal provinceLocal : modelProvinceLocals){
                if(provinceLocal.isSelected()){
                    String name = " "+provinceLocal.getDescription();
                    String id = "" + provinceLocal.getId();

                    if(itemName==null){
                        itemName=name;
                        itemId=id;
                        filterProvince=id;
                        provinceName=name;
                        Point point = new Point(0, itemName.length());
                        listPointLabel.add(point);
                    }else{
                        //saving name index
                        Point point = new Point();
                        point.x = (itemName.length()+2);

                        itemName=itemName+", "+name;
                        itemId=itemId+","+id;

                        filterProvince=itemId;
                        provinceName=itemName;

                        point.y = itemName.length();

                        listPointLabel.add(point);
                    }
                }
            }

            String filter = null;
            if (itemName != null) {
                if (itemName.length() <= 25) {
                    filter = itemName;
                }
                if (itemName.length() > 25) {
                    filter = itemName.substring(0, 24) + " ...";
                }
            } else {
                if(languageId==LANGUAGE_DEFAULT){
                    filter = getResources().getString(R.string.fragment_recipe_province_en);
                }else{
                    filter = getResources().getString(R.string.fragment_recipe_province_in);
                }

                filterProvince="1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34";
            }
            txtProvince.setText(filter);

            AppUtility.logD("Fragment Recipe", "Selected Province "+itemName);
            AppUtility.logD("Fragment Recipe", "Selected Province Id "+itemId);
        }
    }
}
