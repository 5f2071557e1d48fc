/*
 * Builds a WebView in code as the whole screen and loads the URL passed in the starting intent.
 */
package plus.hd.wallpaper.com.wallpaperhd.main_views;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of the WEBSITE_URL_KEY extra; links open in the same view.
 */
public class BrowserActivity extends AppCompatActivity {
    public static final String WEBSITE_URL_KEY = "website_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Any WebViewClient stops clicked links from being handed to another app; this default one
        // just loads them here.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(WEBSITE_URL_KEY));
    }
}
