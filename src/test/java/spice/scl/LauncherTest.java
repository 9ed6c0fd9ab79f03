package spice.scl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void opensItsLayoutWithTheAppTheme() throws Exception {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        assertNotNull(launcher.findViewById(R.id.activity_launcher));
        assertNotNull(launcher.findViewById(R.id.strechable));
        assertEquals("SCL", ((android.widget.TextView) launcher.findViewById(R.id.title)).getText().toString());
        assertEquals(R.style.AppTheme, launcher.getPackageManager().getActivityInfo(launcher.getComponentName(), 0).getThemeResource());
    }
}
