/*
 * Drives the main screen after login: a non-swipeable pager of five fragments chosen through a
 * bottom navigation bar, plus a banner pager that auto-scrolls. Choosing the play tab, or landing
 * on page 1, requests the pack list. A successful reply opens a dialog listing the packs. The
 * dialog's adapter reports the chosen pack through sendData, and its button posts the subscription
 * using those stored values. Both network replies come back through onReqSuccess, keyed by request
 * code. A broadcast receiver for "spice.UiUpdate" is registered in onResume and dropped in
 * onPause.
 */
package spice.scl;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import spice.scl.adapters.PagerAdapter;
import spice.scl.adapters.PrimaryPagerAdapter;
import spice.scl.adapters.SubscriptionAdapter;
import spice.scl.asynctask.RequestDataManager;
import spice.scl.asynctask.ResponseListener;
import spice.scl.asynctask.VolleyManager;
import spice.scl.fragment.CallFragment;
import spice.scl.fragment.DashBoardFragment;
import spice.scl.fragment.MainFragment;
import spice.scl.fragment.SettingFragment;
import spice.scl.interfaces.SendDataInterface;
import spice.scl.models.ModelManager;
import spice.scl.models.PackListModel;
import spice.scl.preference.StoreManager;
import spice.scl.recievers.UpdateUiReciever;
import spice.scl.util.CommunicationConstants;
import spice.scl.util.CustomViewPager;
import spice.scl.util.Utility;

/**
 * Acts as its own click listener, network response listener, pack-selection sink and UI-update
 * target, so every callback lands on this one instance.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener<JSONObject>, SendDataInterface, UpdateUiReciever.ChangeUi, CommunicationConstants {
    private CustomViewPager viewPager;
    /**
     * The list order is the page index, and it also matches the bottom menu item index that
     * onPageSelected checks.
     */
    private List<Fragment> mFragmentList = new ArrayList();
    private BottomNavigationView navigation;
    private UpdateUiReciever updateUiReciever;
    private ViewPager autoScrollViewPager;
    /**
     * Set once by goToNext and kept so onDestroy can remove the same Runnable from the handler.
     */
    private Runnable runnableCode;
    private Handler handler;
    private SendDataInterface sendDataInterface;

    /**
     * Banner direction state shared across runs of the banner Runnable: false means stepping
     * forward, true means stepping back. count is the number of steps taken forward from the first
     * banner.
     */
    private boolean flag = false;
    private int count = 0;
    /**
     * Filled by sendData when a pack is picked and read by callSubscribeListApi. If no pack was
     * picked, both are still null when the request is built.
     */
    private String amount;
    private String subs_type;

    /**
     * Posts the chosen pack (amount, profile id, pack id as "servicetype") to "subscription". The
     * stored msisdn goes in the header, or "0" when none is stored. The reply arrives in
     * onReqSuccess under SET_SUBSCRIPTION_KEY.
     */
    private void callSubscribeListApi(String profileId) {
        String msisdn;
        String lang = "en";
        boolean available = Utility.isNetworkAvailable(HomeActivity.this);
        if (available) {
            HashMap<String, String> params = new HashMap<>();
            params.put("amount", amount);
            params.put("profile_id", profileId);
            params.put("servicetype", subs_type);
            msisdn = Utility.isNotNULL(StoreManager.getInstance(HomeActivity.this).getPrefByKey("msisdn")) ? StoreManager.getInstance(HomeActivity.this).getPrefByKey("msisdn") : "0";
            VolleyManager.makePostReq(SET_SUBSCRIPTION_KEY, "subscription", HomeActivity.this, params, RequestDataManager.getRegisterHeaderData(HomeActivity.this, msisdn, lang), HomeActivity.this);
        } else {
            // Offline: besides the message, the normal layout is hidden and the no-internet layout
            // shown in its place.
            Utility.showDialog(HomeActivity.this, "Message", 1, getResources().getString(R.string.txt_offline), HomeActivity.this);
            LinearLayout ll_slow = findViewById(R.id.ll_no_internet);
            ll_slow.setVisibility(View.VISIBLE);
            RelativeLayout rl_normal = findViewById(R.id.rl_normal);
            rl_normal.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the pack list for the stored msisdn (header falls back to "0"). The reply is
     * handled in onReqSuccess under SUBSCRIPTION_LIST_KEY, which opens the pack dialog.
     */
    private void callSubscriptionApi() {
        String lang = "en";
        boolean available = Utility.isNetworkAvailable(HomeActivity.this);
        if (available) {
            VolleyManager.makePostReq(SUBSCRIPTION_LIST_KEY, "getpacklist", HomeActivity.this, Utility.getDefaultMsIsdnData(HomeActivity.this), RequestDataManager.getRegisterHeaderData(HomeActivity.this, Utility.isNotNULL(StoreManager.getInstance(HomeActivity.this).getPrefByKey("msisdn")) ? StoreManager.getInstance(HomeActivity.this).getPrefByKey("msisdn") : "0", lang), HomeActivity.this);
        } else {
            Utility.showDialog(HomeActivity.this, "Message", 1, getResources().getString(R.string.txt_offline), HomeActivity.this);
            LinearLayout ll_slow = findViewById(R.id.ll_no_internet);
            ll_slow.setVisibility(View.VISIBLE);
            RelativeLayout rl_normal = findViewById(R.id.rl_normal);
            rl_normal.setVisibility(View.GONE);
        }
    }

    /**
     * The banner is shown and auto-scrolling started only when the launch model exists and has at
     * least one banner. Otherwise the banner stays hidden and no Handler is created.
     */
    private void scrollheaderpager() {
        if (ModelManager.getInstance().getLaunchModel() != null) {
            if (ModelManager.getInstance().getLaunchModel().getBannerModelArrayList().size() > 0) {
                slidedown();
                autoScrollViewPager.setAdapter(new PagerAdapter(this, ModelManager.getInstance().getLaunchModel().getBannerModelArrayList()));
                goToNext();
            } else {
                slideup();
            }
        } else {
            slideup();
        }
    }

    /**
     * Five pages are registered; CallFragment fills both index 1 and index 3.
     */
    private void setupViewPager(ViewPager viewPager) {
        PrimaryPagerAdapter adapter = new PrimaryPagerAdapter(getSupportFragmentManager());
        mFragmentList.add(MainFragment.newInstance());
        mFragmentList.add(CallFragment.newInstance());
        mFragmentList.add(DashBoardFragment.newInstance());
        mFragmentList.add(CallFragment.newInstance());
        mFragmentList.add(SettingFragment.newInstance());
        adapter.addFrag(mFragmentList);
        viewPager.setAdapter(adapter);
        // Reads autoScrollViewPager and navigation lazily. These are assigned later in onCreate,
        // which is before any page can change.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Page 0 hides the banner and every other page shows it, whether or not banners
                // were loaded.
                if (position == 0) {
                    autoScrollViewPager.setVisibility(View.GONE);
                } else {
                    autoScrollViewPager.setVisibility(View.VISIBLE);
                }
                // Every branch checks the menu item at the same index; only page 1 also fetches
                // the pack list.
                if (position > 1) {
                    navigation.getMenu().getItem(position).setChecked(true);
                } else if (position == 1) {
                    navigation.getMenu().getItem(position).setChecked(true);
                    callSubscriptionApi();
                } else {
                    navigation.getMenu().getItem(position).setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Home and tabs 2 to 4 switch the pager page directly. Play stays on the current page and only
     * fetches the pack list. Returning true lets the bar mark the tapped item as selected; unknown
     * ids return false.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    viewPager.setCurrentItem(0);
                    autoScrollViewPager.setVisibility(View.GONE);
                    return true;
                case R.id.navigation_play:
                    callSubscriptionApi();
                    return true;
                case R.id.navigation_dashboard:
                    viewPager.setCurrentItem(2);
                    return true;
                case R.id.navigation_call:
                    viewPager.setCurrentItem(3);
                    return true;
                case R.id.navigation_setting:
                    viewPager.setCurrentItem(4);
                    return true;
            }
            return false;
        }
    };

    /**
     * The catch covers calls made while autoScrollViewPager is still null.
     */
    private void slidedown() {
        try {
            autoScrollViewPager.setVisibility(View.VISIBLE);
        } catch (NullPointerException e) {

        }
    }

    private void slideup() {
        try {
            autoScrollViewPager.setVisibility(View.GONE);
        } catch (NullPointerException e) {

        }
    }

    /**
     * Move the banner one page forward or back from its current page; goToNext calls them on each
     * tick.
     */
    public void MoveNext() {
        autoScrollViewPager.setCurrentItem(autoScrollViewPager.getCurrentItem() + 1);
    }

    public void MovePrevious() {
        autoScrollViewPager.setCurrentItem(autoScrollViewPager.getCurrentItem() - 1);
    }

    @Override
    public void changeUi() {

    }

    // Steps the banner pager forward to the end, then back to the start, every 5 seconds.
    public void goToNext() {
        handler = new Handler();
        runnableCode = new Runnable() {
            @Override
            public void run() {
                // Traced with 3 banners: runs move forward with count going 1, 2, 3, and at 3 the
                // flag turns true. The next runs step back with count 2, 1, 0, and at 0 the flag
                // turns false again.
                if (!flag) {
                    if (count < ModelManager.getInstance().getLaunchModel().getBannerModelArrayList().size()) {
                        MoveNext();
                        count++;

                        if (count == ModelManager.getInstance().getLaunchModel().getBannerModelArrayList().size()) {
                            flag = true;
                        }
                    }

                } else {

                    MovePrevious();
                    count--;
                    if (count == 0) {
                        flag = false;
                    }
                }
                // The Runnable re-posts itself, so it keeps ticking until onDestroy removes it.
                handler.postDelayed(runnableCode, 5000);
            }
        };

        // The first run is posted with no delay, so the first step happens right away and later
        // steps come every 5000 ms.
        handler.post(runnableCode);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sendDataInterface = this;
        viewPager = findViewById(R.id.viewpager);
        // Swiping is turned off, so pages change only through the navigation listener.
        viewPager.setPagingEnabled(false);
        setupViewPager(viewPager);
        // Must be found before scrollheaderpager, which sets its adapter and visibility.
        autoScrollViewPager = findViewById(R.id.img_slider);
        scrollheaderpager();
        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Hides the banner even if scrollheaderpager showed it, since the pager starts on page 0.
        // onPageSelected shows it again on later pages.
        autoScrollViewPager.setVisibility(View.GONE);

    }

    @Override
    protected void onDestroy() {
        // The banner steps stop with the screen.
        if (handler != null) {
            handler.removeCallbacks(runnableCode);
        }
        super.onDestroy();
    }

    /**
     * Undoes the registration done in onResume. The catch covers the case where the receiver was
     * never registered.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (updateUiReciever != null) {
                unregisterReceiver(updateUiReciever);
            }
        } catch (IllegalArgumentException e) {

        }
    }

    @Override
    public void onReqError(int requestCode, VolleyError error) {
        Utility.showDialog(HomeActivity.this, "Message", 1, getResources().getString(R.string.txt_error), HomeActivity.this);
    }

    @Override
    public void onReqSuccess(int requestCode, JSONObject jsonObject) {
        // Missing keys fall back to an empty code, which counts as failure, and a fixed text for
        // the message.
        String errorCode = jsonObject.optString("errorCode", "");
        String errorMessage = jsonObject.optString("errorMessage", "Subscription pack is not aviliable");

        switch (requestCode) {
            case SUBSCRIPTION_LIST_KEY:

                if (errorCode.equals("0")) {
                    // The raw JSON is parsed into the shared ModelManager, and the list is read
                    // back from there. An empty list shows title_display instead of the dialog.
                    ModelManager.getInstance().setPackListModel(jsonObject.toString());
                    String title_display = jsonObject.optString("title_display", "Subscription pack is not aviliable");
                    if (ModelManager.getInstance().getPackListModel().getPackListModelDatas().size() > 0) {
                        showDialog(ModelManager.getInstance().getPackListModel().getPackListModelDatas());
                    } else {
                        Utility.showDialog(HomeActivity.this, "Message", 1, title_display, HomeActivity.this);
                    }

                } else {
                    Utility.showDialog(HomeActivity.this, "Message", 1, errorMessage, HomeActivity.this);
                }
                break;


            case SET_SUBSCRIPTION_KEY:
                // The server message is shown whether or not the call succeeded. Only errorCode
                // "0" broadcasts "spice.UiUpdate" and stores the new user status.
                Utility.showDialog(HomeActivity.this, "Message", 1, errorMessage, HomeActivity.this);
                if (errorCode.equals("0")) {
                    sendBroadcast(new Intent("spice.UiUpdate"));
                    ModelManager.getInstance().setUserStatus(jsonObject.toString());
                }
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The receiver is created once and reused across resumes, with this activity as its
            // ChangeUi target.
            if (updateUiReciever == null) {
                updateUiReciever = new UpdateUiReciever(this);
            }
            IntentFilter s_intentFilter = new IntentFilter();
            s_intentFilter.addAction("spice.UiUpdate");
            registerReceiver(updateUiReciever, s_intentFilter);
        } catch (IllegalArgumentException e) {

        }

    }

    /**
     * Stores the picked pack: pack_id is later sent as "servicetype" and amount as "amount". The
     * SubscriptionAdapter in showDialog receives this activity as its SendDataInterface.
     */
    @Override
    public void sendData(String pack_id, String amount) {
        this.amount = amount;
        this.subs_type = pack_id;
    }

    /**
     * Shows the pack list in a cancelable dialog. The button subscribes with the profile id from
     * the stored user status and the pack last passed to sendData, then closes.
     */
    public Dialog showDialog(ArrayList<PackListModel.PackListModelData> packListModelData) {
        final Dialog dialog = new Dialog(HomeActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_subscrition);
        dialog.setCancelable(true);
        dialog.show();
        final Button dialogButton = dialog.findViewById(R.id.tv_positive);
        final RecyclerView rv_alert = dialog.findViewById(R.id.rv_alert);
        rv_alert.setLayoutManager(new LinearLayoutManager(HomeActivity.this));
        SubscriptionAdapter subscriptionAdapter = new SubscriptionAdapter(HomeActivity.this, packListModelData, sendDataInterface);
        rv_alert.setAdapter(subscriptionAdapter);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callSubscribeListApi(ModelManager.getInstance().getUserStatus().getProfile_id());
                dialog.dismiss();
            }
        });

        return dialog;
    }
}
