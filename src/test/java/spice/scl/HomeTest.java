/*
 * Tests Home's navigation and its banner sliders. Each bottom item must move the main ViewPager to
 * its page and have that page's view built, and the MainFragment slider holds two banners. After
 * Home is left, neither slider advances over ten seconds of looper time. Answers that arrive after
 * leaving must be handled without an exception.
 */
package spice.scl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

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
        // Each pair is a bottom item and the pager position it must show. Home comes last, so the
        // pager has to return to 0 after moving away.
        int[][] itemPage = {{R.id.navigation_dashboard, 2}, {R.id.navigation_call, 3}, {R.id.navigation_setting, 4}, {R.id.navigation_home, 0}};
        for (int[] pair : itemPage) {
            navigation.setSelectedItemId(pair[0]);
            answered();
            assertEquals(pair[1], pages.getCurrentItem());
            assertNotNull(((PrimaryPagerAdapter) pages.getAdapter()).getItem(pair[1]).getView());
        }
    }

    @Test
    public void theBannersStopSteppingOnceHomeIsLeft() throws Exception {
        HomeActivity home = home("9876543210");
        MainFragment main = fragment(home.getSupportFragmentManager(), MainFragment.class, null);
        // One slider is held in a private field of HomeActivity and the other sits inside
        // MainFragment's view. Both are captured before leave() tears the views down.
        ViewPager[] sliders = {ReflectionHelpers.getField(home, "autoScrollViewPager"), main.getView().findViewById(R.id.img_slider)};
        leave();
        int[] items = {sliders[0].getCurrentItem(), sliders[1].getCurrentItem()};
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(items[0], sliders[0].getCurrentItem());
        assertEquals(items[1], sliders[1].getCurrentItem());
    }

    @Test
    public void answersThatComeAfterHomeWasLeftAreDropped() throws Exception {
        HomeActivity home = home("9876543210");
        // Stopping the stub makes the dashboard request fail, and leave() destroys Home before
        // answered() lets that failure be delivered.
        backend.stop();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_dashboard);
        leave();
        answered();
    }
}
