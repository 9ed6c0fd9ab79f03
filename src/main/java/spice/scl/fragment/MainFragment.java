/*
 * Builds the main screen: a three-page pager (the home profiles page, then allow-caller and
 * block-caller lists) is kept in step with three tabs, and a banner pager above it scrolls on a
 * timer. onCreateView wires both pagers and the tabs. scrollheaderpager shows the banners only
 * when the launch model has some, and starts the timer loop through goToNext. onDestroy removes
 * the pending step so the loop stops with the fragment.
 */
package spice.scl.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import spice.scl.R;
import spice.scl.adapters.PagerAdapter;
import spice.scl.adapters.PrimaryPagerAdapter;
import spice.scl.models.ModelManager;

public class MainFragment extends Fragment {
    private BottomNavigationView navigation;
    private View v;
    private TabLayout tabLayout;
    private ViewPager viewPager, autoScrollViewPager;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private Runnable runnableCode;
    /**
     * Direction of the banner walk: false moves forward, true moves back.
     */
    private boolean flag = false;
    /**
     * Steps taken from the first banner; it rises to the banner count and then falls back to zero.
     */
    private int count = 0;
    private Handler handler = null;

    public static MainFragment newInstance() {
        return new MainFragment();
    }


    /**
     * A missing launch model or an empty banner list hides the strip and starts no timer. Only a
     * non-empty list gets an adapter, which is what the tab listener checks later.
     */
    private void scrollheaderpager() {
        if(ModelManager.getInstance().getLaunchModel() != null){
            if( ModelManager.getInstance().getLaunchModel().getBannerModelArrayList().size()> 0){
                slidedown();
                autoScrollViewPager.setAdapter(new PagerAdapter(getActivity()
                        , ModelManager.getInstance().getLaunchModel().getBannerModelArrayList()));
                goToNext();
            }else{
                slideup();
            }
        }else{
            slideup();
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        PrimaryPagerAdapter adapter = new PrimaryPagerAdapter(getChildFragmentManager());
        // Cleared first so a second onCreateView does not add the three pages again.
        mFragmentList.clear();
        mFragmentList.add(HomeFragment.newInstance());
        mFragmentList.add(CallAllowBlockFragment.newInstance("Allow Caller"));
        mFragmentList.add(CallAllowBlockFragment.newInstance("Block Caller"));
        adapter.addFrag(mFragmentList);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 to 2 have a matching tab. This listener runs only on page
                // changes, after onCreateView has assigned tabLayout.
                if(3>position)
                    tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    /**
     * If the slider view is null, the exception is swallowed and nothing changes.
     */
    private void slidedown() {
        try
        {
            autoScrollViewPager.setVisibility(View.VISIBLE);
        }catch (NullPointerException ne){}
    }

    private void slideup() {
        try
        {
            autoScrollViewPager.setVisibility((View.GONE));
        }catch (NullPointerException ne){}
    }

    public void MoveNext()
    {
        autoScrollViewPager.setCurrentItem (autoScrollViewPager.getCurrentItem()+1);
    }

    public void MovePrevious()
    {
        autoScrollViewPager.setCurrentItem (autoScrollViewPager.getCurrentItem()-1);
    }

    /**
     * The handler is created once until onDestroy drops it, so later calls do not post a second
     * auto-scroll loop.
     */
    public void goToNext(){
        if(handler == null){
            handler = new Handler();
            runnableCode = new Runnable() {
                @Override
                public void run() {

                    if(!flag){
                        // With three banners, the loop moves forward on three ticks until count is
                        // 3 and flag is set. It then moves back on three ticks until count is 0
                        // and flag is cleared.
                        if(count<ModelManager.getInstance().getLaunchModel().getBannerModelArrayList().size()){
                            MoveNext();
                            count++;
                            if(count==ModelManager.getInstance().getLaunchModel().getBannerModelArrayList().size()){
                                flag=true;
                            }
                        }
                    }else{
                        MovePrevious();
                        count--;
                        if(count==0){
                            flag =false;
                        }
                    }
                    // Each run schedules the next one, so banners step every five seconds until
                    // onDestroy removes the callback.
                    handler.postDelayed(runnableCode, 5000);
                }
            };
            // The first step runs as soon as the looper reaches it; there is no initial
            // five-second wait.
            handler.post(runnableCode);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater
            , ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_main, container, false);
        viewPager = v.findViewById(R.id.viewpager);
        // The page listener is attached here, before the tabs exist. It reads tabLayout only when
        // it fires, by which point the field is set.
        setupViewPager(viewPager);
        autoScrollViewPager = v.findViewById(R.id.img_slider);
        scrollheaderpager();
        tabLayout = v.findViewById(R.id.tab_header);
        tabLayout.addTab(tabLayout.newTab().setText("Manage Profile"));
        tabLayout.addTab(tabLayout.newTab().setText("Allow Callers"));
        tabLayout.addTab(tabLayout.newTab().setText("Block Callers"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab moves the pager. The pager's own listener then selects the same
                // tab again, and the two settle on the same position.
                viewPager.setCurrentItem(tab.getPosition());
                // The banner strip is visible only on the first tab, and only when it has banners.
                if(tab.getPosition() == 0 && autoScrollViewPager.getAdapter() != null)
                    autoScrollViewPager.setVisibility(View.VISIBLE);
                else
                    autoScrollViewPager.setVisibility(View.GONE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner steps stop with the fragment; a later onCreateView starts them again.
        if (handler != null) {
            handler.removeCallbacks(runnableCode);
            handler = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
