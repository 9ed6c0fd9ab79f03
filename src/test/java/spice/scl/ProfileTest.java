/*
 * Tests the profiles list on the home page and its preview dialog. profiles() opens MainFragment
 * and its child HomeFragment. tap() clicks a row's switch area and waits on the answer, and play()
 * taps a row and presses Play in the dialog that opens. Tests read the fragment's private
 * mediaPlayer field by reflection. strictPlayer() makes the shadow player respond to calls made in
 * an invalid state as a real player would, so a call in the wrong state shows up. Media sources
 * are registered with ShadowMediaPlayer before use, and the profile_set requests recorded by the
 * backend are checked.
 */
package spice.scl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import spice.scl.fragment.HomeFragment;
import spice.scl.fragment.MainFragment;

public class ProfileTest extends AppTest {

    private static final String MSISDN = "9876543210";

    /**
     * The HomeFragment comes from MainFragment's child fragment manager, so the profiles list is
     * the one shown inside the main page.
     */
    private HomeFragment profiles() throws Exception {
        HomeActivity home = home(MSISDN);
        MainFragment main = fragment(home.getSupportFragmentManager(), MainFragment.class, null);
        return fragment(main.getChildFragmentManager(), HomeFragment.class, null);
    }

    private static RecyclerView list(HomeFragment profiles) {
        return profiles.getView().findViewById(R.id.rv_home);
    }

    /**
     * Reads the SwitchCompat inside the row at the given adapter position of the profiles list.
     */
    private static boolean switchedOn(HomeFragment profiles, int position) {
        return ((SwitchCompat) row(list(profiles), position).findViewById(R.id.switch_profile)).isChecked();
    }

    private void tap(HomeFragment profiles, int position) {
        // The click goes to ll_switch, the row's container, not to the switch itself. answered()
        // follows so that assertions see the request's outcome.
        row(list(profiles), position).findViewById(R.id.ll_switch).performClick();
        answered();
    }

    /** The profiles' player, strict about its states as a phone's is. */
    private static MediaPlayer strictPlayer(HomeFragment profiles) {
        // mediaPlayer is private, hence the reflection. The cancel test also depends on this one
        // instance serving every preview.
        MediaPlayer player = ReflectionHelpers.getField(profiles, "mediaPlayer");
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        return player;
    }

    /** Opens a profile's preview and presses its Play button. */
    private Button play(HomeFragment profiles, int position) {
        tap(profiles, position);
        // The preview is the latest dialog the tap opened. Play is clicked once and the button is
        // returned, so a test can press it again to pause.
        Button play = ShadowDialog.getLatestDialog().findViewById(R.id.btn_play);
        play.performClick();
        return play;
    }

    @Test
    public void theCurrentProfileIsOnAndTappingAnotherSetsIt() throws Exception {
        backend.markPaid(MSISDN);
        HomeFragment profiles = profiles();
        // Four profile rows, and for a paid subscriber row 0, "Normal", starts switched on.
        assertEquals(4, list(profiles).getAdapter().getItemCount());
        assertEquals("Normal", ((TextView) row(list(profiles), 0).findViewById(R.id.tv_manage_profile)).getText().toString());
        assertTrue(switchedOn(profiles, 0));
        // Row 3 is set at once with profile_id "4" (the position plus one) and no block_type key,
        // and the on switch moves from row 0 to row 3.
        tap(profiles, 3);
        assertEquals("4", backend.requests("profile_set").get(0).get("profile_id"));
        assertFalse(backend.requests("profile_set").get(0).containsKey("block_type"));
        assertFalse(switchedOn(profiles, 0));
        assertTrue(switchedOn(profiles, 3));
    }

    @Test
    public void aPreviewProfilePlaysItsMessageAndSetsTheCheckedBlockType() throws Exception {
        // Gives the message source a 3000 ms duration and no preparation delay, so the shadow
        // player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://media.example/meeting.mp3"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        backend.markPaid(MSISDN);
        HomeFragment profiles = profiles();
        tap(profiles, 1);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertEquals("Caller hears: I am in a meeting", ((TextView) preview.findViewById(R.id.tv_play_dialog)).getText().toString());
        // The block-type radio buttons have ids 1 and 2, so they are looked up by those numbers
        // rather than by resource ids.
        RadioButton first = preview.findViewById(1);
        RadioButton second = preview.findViewById(2);
        assertEquals("Play the message to every caller", first.getText().toString());
        assertTrue(first.isChecked());
        Button play = preview.findViewById(R.id.btn_play);
        play.performClick();
        MediaPlayer player = ReflectionHelpers.getField(profiles, "mediaPlayer");
        // The test waits for isPlaying before reading the label, which then reads Pause; a second
        // click pauses and restores Play.
        idleUntil(player::isPlaying);
        assertEquals("Pause", play.getText().toString());
        play.performClick();
        assertFalse(player.isPlaying());
        assertEquals("Play", play.getText().toString());
        // Checking the second option and pressing Set sends block_type "2" with profile_id "2" for
        // row 1, closes the preview and switches row 1 on.
        second.setChecked(true);
        preview.findViewById(R.id.btn_set).performClick();
        answered();
        assertFalse(preview.isShowing());
        assertEquals("2", backend.requests("profile_set").get(0).get("block_type"));
        assertEquals("2", backend.requests("profile_set").get(0).get("profile_id"));
        assertTrue(switchedOn(profiles, 1));
    }

    @Test
    public void aNewPreviewSendsTheFirstBlockTypeItShowsChecked() throws Exception {
        backend.markPaid(MSISDN);
        HomeFragment profiles = profiles();
        tap(profiles, 1);
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(2)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_can).performClick();
        tap(profiles, 2);
        assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(1)).isChecked());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_set).performClick();
        answered();
        assertEquals("1", backend.requests("profile_set").get(0).get("block_type"));
    }

    @Test
    public void aPausedPreviewLeftByCancelLetsTheNextProfilePlayItsOwnMessage() throws Exception {
        DataSource meeting = DataSource.toDataSource("https://media.example/meeting.mp3");
        DataSource driving = DataSource.toDataSource("https://media.example/driving.mp3");
        ShadowMediaPlayer.addMediaInfo(meeting, new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.addMediaInfo(driving, new ShadowMediaPlayer.MediaInfo(3000, 0));
        backend.markPaid(MSISDN);
        HomeFragment profiles = profiles();
        MediaPlayer player = strictPlayer(profiles);
        Button play = play(profiles, 1);
        idleUntil(player::isPlaying);
        play.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_can).performClick();
        play(profiles, 2);
        idleUntil(player::isPlaying);
        assertEquals(driving, shadowOf(player).getDataSource());
    }

    @Test
    public void aMessageThatCannotBeLoadedShowsTheErrorAndLeavesThePlayerReadyToTryAgain() throws Exception {
        // Loading the message source throws IOException, so preparation fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource("https://media.example/meeting.mp3"), new IOException("unreachable"));
        HomeFragment profiles = profiles();
        MediaPlayer player = strictPlayer(profiles);
        Button play = play(profiles, 1);
        // Waits until the latest dialog holds a tv_message view, that is, until the error dialog
        // is shown.
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null);
        assertEquals(profiles.getString(R.string.txt_error), dialogMessage());
        assertEquals("Play", play.getText().toString());
        // IDLE means the player was reset after the failure, the only state in which a new data
        // source may be set.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
    }

    @Test
    public void thePlayerIsReleasedWhenTheProfilesPageIsLeft() throws Exception {
        HomeFragment profiles = profiles();
        MediaPlayer player = ReflectionHelpers.getField(profiles, "mediaPlayer");
        leave();
        // END is the MediaPlayer state after release(), reached here just by leaving the page.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void cancelInThePreviewSetsNothing() throws Exception {
        backend.markPaid(MSISDN);
        HomeFragment profiles = profiles();
        tap(profiles, 2);
        Dialog preview = ShadowDialog.getLatestDialog();
        preview.findViewById(R.id.btn_can).performClick();
        answered();
        assertFalse(preview.isShowing());
        // Cancel sends no profile_set and leaves row 0 switched on.
        assertTrue(backend.requests("profile_set").isEmpty());
        assertTrue(switchedOn(profiles, 0));
    }

    @Test
    public void anInactiveSubscriberGetsTheNonSubscriberMessage() throws Exception {
        // No markPaid here, so the subscriber is inactive. A direct row and a preview's Set both
        // end in the no-pack message, with nothing sent and row 0 still on.
        HomeFragment profiles = profiles();
        tap(profiles, 3);
        assertTrue(dialogMessage().startsWith("You have no active pack"));
        tap(profiles, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_set).performClick();
        answered();
        assertTrue(dialogMessage().startsWith("You have no active pack"));
        assertTrue(backend.requests("profile_set").isEmpty());
        assertTrue(switchedOn(profiles, 0));
    }
}
