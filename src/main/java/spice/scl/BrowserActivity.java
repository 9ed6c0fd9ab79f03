/*
 * Shows a web page in a WebView under a toolbar, taking the address from the "web_links" intent
 * extra and the toolbar title from "web_text". onCreate finds the views and calls loading_webpage
 * only when Utility reports a network; otherwise it hides both the progress bar and the WebView.
 * loading_webpage installs a WebViewClient, then loads the address. The client keeps the progress
 * bar in step with navigation: shown when a link is followed, hidden when a page finishes or
 * fails.
 */
package spice.scl;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import spice.scl.util.Utility;

public class BrowserActivity extends AppCompatActivity {
	private WebView webView;
	private ProgressBar progressBar;
	private static final String TAG = "BrowserActivity";
	private ImageView setting_bak;
	private String browser_url;

	private void loading_webpage() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// Returning true after view.loadUrl keeps followed links inside this WebView instead of
		// handing them to another app.
		webView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}

			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				Toast.makeText(BrowserActivity.this, "Oh no! " + description,
						Toast.LENGTH_SHORT).show();
				progressBar.setVisibility(View.GONE);
				// A failed load hides the WebView too, so only the toast with the error
				// description is left.
				webView.setVisibility(View.GONE);
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				progressBar.setVisibility(View.VISIBLE);
				view.loadUrl(url);
				return true;
			}
		});

		// With no "web_links" extra nothing is loaded.
		if (browser_url != null) {
			webView.loadUrl(browser_url);
		}

	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);
		getWindow().setBackgroundDrawableResource(R.color.colorPrimary);
		browser_url = getIntent().getStringExtra("web_links");

		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(getIntent().getStringExtra("web_text"));
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toolbar's up arrow acts like the back key.
				onBackPressed();
			}
		});

		webView = findViewById(R.id.webView);
// Passing true clears the disk cache as well, so the page is not served from stored copies.
webView.clearCache(true);
		progressBar = findViewById(R.id.progressBar1);
		if (Utility.isNetworkAvailable(BrowserActivity.this)) {
			loading_webpage();
		} else {
			progressBar.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
		}

	}

}
