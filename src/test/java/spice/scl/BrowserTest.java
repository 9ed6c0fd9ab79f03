/*
 * Checks BrowserActivity against the intent it is started with. Online, it titles the toolbar with
 * the web_text extra and loads the web_links URL. Offline, it hides the web view and the progress
 * bar and loads nothing.
 */
package spice.scl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BrowserTest extends AppTest {

    private BrowserActivity browse() {
        // The first extra is the page to load and the second is the toolbar title, as the first
        // test asserts.
        Intent link = new Intent(app, BrowserActivity.class).putExtra("web_links", "https://help.example/faq").putExtra("web_text", "Help");
        return Robolectric.buildActivity(BrowserActivity.class, link).setup().get();
    }

    @Test
    public void showsTheLinkUnderAToolbarTitledWithItsName() {
        BrowserActivity browser = browse();
        assertEquals("Help", ((Toolbar) browser.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("https://help.example/faq", shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void offlineHidesThePageAndTheProgress() {
        // The network is switched off before the activity is built, so its creation already sees
        // no network.
        network(false);
        BrowserActivity browser = browse();
        assertEquals(View.GONE, browser.findViewById(R.id.webView).getVisibility());
        assertEquals(View.GONE, browser.findViewById(R.id.progressBar1).getVisibility());
        assertNull(shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
