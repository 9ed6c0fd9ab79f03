package spice.scl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;

import org.junit.Test;

import spice.scl.adapters.PrimaryPagerAdapter;
import spice.scl.fragment.MainFragment;

public class HomeTest extends AppTest {

    @Test
    public void theBottomItemsSwitchPagesAndTheBannersFillTheSlider() throws Exception {
        HomeActivity home = home("9876543210");
        MainFragment main = fragment(home.getSupportFragmentManager(), MainFragment.class, null);
        assertEquals(2, ((ViewPager) main.getView().findViewById(R.id.img_slider)).getAdapter().getCount());
        ViewPager pages = home.findViewById(R.id.viewpager);
        BottomNavigationView navigation = home.findViewById(R.id.navigation);
        int[][] itemPage = {{R.id.navigation_dashboard, 2}, {R.id.navigation_call, 3}, {R.id.navigation_setting, 4}, {R.id.navigation_home, 0}};
        for (int[] pair : itemPage) {
            navigation.setSelectedItemId(pair[0]);
            answered();
            assertEquals(pair[1], pages.getCurrentItem());
            assertNotNull(((PrimaryPagerAdapter) pages.getAdapter()).getItem(pair[1]).getView());
        }
    }
}
