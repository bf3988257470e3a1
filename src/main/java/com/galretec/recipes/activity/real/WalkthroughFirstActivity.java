/*
 * Shows a first-run language choice and records the pick before moving to
 * WalkthroughSecondActivity. onCreate picks a phone or tablet layout, stores the screen width, and
 * resets the run-before flag. It then starts a language request whose callback fills the two
 * language ids and message labels, and checks the connection once. Tapping a flag while that check
 * was positive saves the language and notification flag, starts a province download that rewrites
 * the local province table, and opens the next screen. A leftward fling of more than 200 pixels
 * also opens it, but saves nothing.
 */
package com.galretec.recipes.activity.real;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galretec.recipes.R;
import com.galretec.recipes.app.model.api.ModelProvince2;
import com.galretec.recipes.app.model.local.ModelProvinceLocal;
import com.galretec.recipes.app.util.AnaltyicUtil;
import com.galretec.recipes.app.util.ConnectionDetector;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.IsTabletUtil;
import com.galretec.recipes.app.util.api.ApiGetLanguageMaster;
import com.galretec.recipes.app.util.api.ApiGetProvinces;
import com.galretec.recipes.app.util.sqlite.DataSource;
import com.radyalabs.irfan.util.AppUtility;

/**
 * The activity is its own gesture listener, so the GestureDetector built in onCreate calls onFling
 * and the other callbacks below.
 */
public class WalkthroughFirstActivity extends AppCompatActivity implements GestureDetector.OnGestureListener {

    private GestureDetector gestureDetector;

    private ImageView imgLanguageEn;
    private String flagURLEn;
    private ImageView imgLanguageIn;
    private String flagURLIn;

    private TextView txtMessegeEn;
    private TextView txtMessegeIn;

    private Intent intent;

    /**
     * Language ids written to preferences by the flag taps. They are filled only by the language
     * request callback and stay 0 until it succeeds.
     */
    private int languageIdEn;
    private String messageEn;

    private int languageIdIn;
    private String messageIn;

    private Point screenSize;

//facebook area

    private String fbAppId,fbAppSecret,fbApiVersion;

    /**
     * The connection is checked once in onCreate. Both flag taps read this value as it was then,
     * so turning on a connection later does not unblock them until the activity is recreated.
     */
    private ConnectionDetector connectionDetector;
    private Boolean isInternetPresent = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (IsTabletUtil.isTablet(this)) {
            setContentView(R.layout.activity_walkthrough_first_tablet);
        } else {
            setContentView(R.layout.activity_walkthrough_first);
        }

        screenSize = AppUtility.getScreenSize(this);
        GlobalVariable.saveScreenWidth(this, screenSize.x);


        // Reset to false here. It is set true only by the saveProvince callback, after a
        // successful, non-empty province download.
        GlobalVariable.saveRunBefore(getApplicationContext(), false);

        loadAPILanguage();


        connectionDetector = new ConnectionDetector(this);
        isInternetPresent = connectionDetector.isConnectingToInternet();


        // onTouchEvent feeds every unconsumed touch to this detector, which calls back into this
        // activity.
        gestureDetector = new GestureDetector(this,this);

        imgLanguageEn = (ImageView)findViewById(R.id.img_flag_en);
        imgLanguageIn = (ImageView)findViewById(R.id.img_flag_in);
        txtMessegeEn = (TextView)findViewById(R.id.txt_message_en);
        txtMessegeIn = (TextView)findViewById(R.id.txt_message_in);

        imgLanguageEn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isInternetPresent) {
                    GlobalVariable.saveLanguage(getApplicationContext(), languageIdEn);
                    GlobalVariable.saveNotificationStat(getApplicationContext(), true);


                    // The province request runs on its own. The activity starts the next screen
                    // and finishes without waiting for the result.
                    saveProvince();
                    intent = new Intent(getApplicationContext(), WalkthroughSecondActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    finish();
                } else {

                    // The English-side flag shows its own resource string; the other flag uses a
                    // separate one.
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.tur_on_connection_en),Toast.LENGTH_LONG).show();
                }
            }
        });

        imgLanguageIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isInternetPresent) {
                    GlobalVariable.saveLanguage(getApplicationContext(), languageIdIn);
                    GlobalVariable.saveNotificationStat(getApplicationContext(), true);

                    saveProvince();
                    intent = new Intent(getApplicationContext(), WalkthroughSecondActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    finish();
                } else {

                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.tur_on_connection_in),Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The screen view is sent only when the analytics tracker is available.
        Tracker t = AnaltyicUtil.getTracker(this.getApplication());
        if (t != null) {
            t.setScreenName("page-intro-lang");
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }

    }

    /**
     * Starts the language request and returns at once. The callback maps entry 0 of the returned
     * list to the En slot and entry 1 to the In slot.
     */
    private void loadAPILanguage(){

        ApiGetLanguageMaster apiGetLanguageMaster = new ApiGetLanguageMaster(getApplicationContext()) {
            @Override
            public void onFinishRequest(boolean success, String message) {
                if(success){


                    // With fewer than two languages, ids 1 and 2 are used and the messages keep their
                    // current values.
                    if(languageMaster.getLanguage().length > 1 ) {


                        // Only entries 0 and 1 are read; any further languages in the response are
                        // ignored.
                        languageIdEn = languageMaster.getLanguage()[0].Id;
                        messageEn = languageMaster.getLanguage()[0].Message;
                        flagURLEn = languageMaster.getLanguage()[0].ImageUri;

                        languageIdIn = languageMaster.getLanguage()[1].Id;
                        messageIn = languageMaster.getLanguage()[1].Message;
                        flagURLIn = languageMaster.getLanguage()[1].ImageUri;

                    }else{
                         /*
                          * Default setup language
                          */

                        languageIdEn = 1;
                        languageIdIn = 2;

                    }


                    // On the fallback branch the messages are not assigned, so the labels show
                    // whatever an earlier callback stored, or null if none did.
                    txtMessegeEn.setText(messageEn);
                    txtMessegeIn.setText(messageIn);


                }
            }
        };
        apiGetLanguageMaster.executeAjax();
    }

    /**
     * On success, the callback clears the local province table before inserting, so repeated calls
     * replace rows rather than duplicate them. Each row is stored with its select value set to
     * "false". An empty list leaves the table empty and the run-before flag false. A failed
     * request leaves the table untouched.
     */
    private void saveProvince() {
        ApiGetProvinces apiGetProvinces = new ApiGetProvinces(
                this) {

            @Override
            public void onFinishRequest(boolean success, String message) {
                if (success) {

                    DataSource historyAct = new DataSource(getApplicationContext());
                    historyAct.open();
                    historyAct.clearProvinsi();

                    if (listProvince.size() != 0) {

                        GlobalVariable.saveRunBefore(getApplicationContext(),true);

                        for (ModelProvince2 province : listProvince) {

                            ModelProvinceLocal provinceLocal = new ModelProvinceLocal();

                            provinceLocal.setId(province.getId());
                            provinceLocal.setDescription(province.getDescription());
                            provinceLocal.setSelect("false");
                            AppUtility.logD("SAVE PROVINCE","insert id "+province.getId());
                            historyAct.insertHistoryProvince(provinceLocal);
                        }

                    }
                    // The source is closed on both the empty and non-empty paths, but only on
                    // success, which is the only path that opens it.
                    historyAct.close();

                }
            }
        };

        apiGetProvinces.executeAjax();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_walkthrough_first, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            // The search item is consumed here with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result is returned as-is, so the activity reports a touch as handled only
        // when the detector does.
        return gestureDetector.onTouchEvent(event);

    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // This is the minimum travel in pixels between the down and up points; velocity is not
        // checked. The vertical tests run first. A fling from x=600 to x=350 moves 250 left and
        // opens the next screen. One that also moves 300 up matches the first, empty branch
        // instead.
        float sensetifityPixel = 200;

        if (e1.getY() - e2.getY() > sensetifityPixel) {

        } else if (e2.getY() - e1.getY() > sensetifityPixel) {

        } else if (e1.getX() - e2.getX() > sensetifityPixel) {
            Intent intent = new Intent(getApplicationContext(), WalkthroughSecondActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.left_in,R.anim.left_out);
            finish();
        } else if (e2.getX() - e1.getX() > sensetifityPixel) {

        }

        // Returns true for every fling, including the directions that do nothing.
        return true;
    }


}
