/*
 * Feeds a ViewPager its pages from a fragment list that addFrag replaces as a whole; the pager
 * reads getCount for the number of pages and getItem for each position, and every page gets an
 * empty title.
 */
package spice.scl.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PrimaryPagerAdapter extends FragmentStatePagerAdapter{
    private final List<Fragment> mFragmentList = new ArrayList<>();

    public PrimaryPagerAdapter(FragmentManager fm)
    {
        super(fm);
    }

    public void addFrag(List<Fragment> _fragmentList)
    {
        // Clearing first makes a second call replace the pages rather than add to them.
        mFragmentList.clear();
        mFragmentList.addAll(_fragmentList);
    }

    @Override
    public Fragment getItem(int position)
    {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

}
