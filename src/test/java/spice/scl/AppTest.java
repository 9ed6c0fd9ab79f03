package spice.scl;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendStub;
import spice.scl.adapters.PrimaryPagerAdapter;
import spice.scl.application.TestSpiceApp;
import spice.scl.models.ModelManager;
import spice.scl.preference.StoreManager;

/**
 * The host for the app's tests: the backend stub on loopback (each test its own), the nine
 * permissions granted as the user would, and the app's singletons as on a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final String[] PERMISSIONS = {Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA, Manifest.permission.INTERNET, Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    protected BackendStub backend;
    protected TestSpiceApp app;
    private ActivityController<? extends Activity> opened;

    @Before
    public void startHost() throws Exception {
        app = (TestSpiceApp) RuntimeEnvironment.getApplication();
        backend = new BackendStub();
        System.setProperty("scl.backend", backend.baseUrl());
        shadowOf(app).grantPermissions(PERMISSIONS);
        network(true);
        for (Field singleton : new Field[]{ModelManager.class.getDeclaredField("modelManager"),
                StoreManager.class.getDeclaredField("storeManager")}) {
            singleton.setAccessible(true);
            singleton.set(null, null);
        }
    }

    @After
    public void stopHost() {
        backend.stop();
    }

    /** The phone's networks as the host reports them: mobile data on or off, Wi-Fi off. */
    protected void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            boolean up = connected && type == ConnectivityManager.TYPE_MOBILE;
            NetworkInfo info = ShadowNetworkInfo.newInstance(up ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
                    type, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            shadowOf(manager).setNetworkInfo(type, info);
        }
    }

    /** A subscriber signed in on the stub, with the number stored as the OTP screen stores it. */
    protected void signIn(String msisdn) {
        backend.signIn(msisdn);
        StoreManager.getInstance(app).savePreferences("msisdn", msisdn);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Until every request that the app queued has had its answer handled. */
    protected void answered() {
        idleUntil(app::answered);
    }

    /** Launcher started as from the home screen, its 2.5 s splash delay gone by. */
    protected static Launcher splash() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        return launcher;
    }

    /** The splash and its launcher call, then the screen that it opens. */
    protected Activity launch() throws Exception {
        Launcher launcher = splash();
        answered();
        return open(shadowOf(launcher).getNextStartedActivity());
    }

    /** Starts the activity that an intent names, as the system would, and waits for its answers. */
    protected Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        opened = Robolectric.buildActivity(type, intent).setup();
        answered();
        return opened.get();
    }

    /** The user backs out of the screen that open() started last: it pauses, stops and is destroyed. */
    protected void leave() {
        opened.pause().stop().destroy();
    }

    /** A subscriber signed in, started as the phone starts the app: Launcher, then Home with its answers in. */
    protected HomeActivity home(String msisdn) throws Exception {
        signIn(msisdn);
        return (HomeActivity) launch();
    }

    /** Home's page that a bottom item opens, with its answers in. */
    protected Fragment page(HomeActivity home, int item, int position) {
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(item);
        answered();
        return ((PrimaryPagerAdapter) ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter()).getItem(position);
    }

    /** A list's row as laid out on a phone screen. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The fragment of a type that a fragment manager holds, with the argument "identifier" if one is given. */
    protected static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type, String identifier) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && (identifier == null || identifier.equals(fragment.getArguments().getString("identifier")))) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** On the Login screen: types the number, taps the OTP button, and gives the screen it opens. */
    protected Intent requestOtp(LoginActivity login, String msisdn, int button) {
        ((TextView) login.findViewById(R.id.email)).setText(msisdn);
        login.findViewById(button).performClick();
        answered();
        return shadowOf(login).getNextStartedActivity();
    }

    /** The message of the app's own dialog (Utility.showDialog) shown last. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
    }
}
