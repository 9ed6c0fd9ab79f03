package spice.scl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LauncherTest extends AppTest {

    @Test
    public void opensItsLayoutWithTheAppTheme() throws Exception {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        assertNotNull(launcher.findViewById(R.id.activity_launcher));
        assertNotNull(launcher.findViewById(R.id.strechable));
        assertEquals("SCL", ((android.widget.TextView) launcher.findViewById(R.id.title)).getText().toString());
        assertEquals(R.style.AppTheme, launcher.getPackageManager().getActivityInfo(launcher.getComponentName(), 0).getThemeResource());
    }

    @Test
    public void freshInstallOpensLogin() throws Exception {
        Activity next = launch();
        assertEquals(LoginActivity.class, next.getClass());
    }

    @Test
    public void storedNumberOpensHome() throws Exception {
        signIn("9876543210");
        Activity next = launch();
        assertEquals(HomeActivity.class, next.getClass());
    }
}
