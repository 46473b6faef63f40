/*
 * Shows the page whose address arrives in the intent's "url" extra, and loads any link tapped
 * inside it into the same WebView instead of handing it to another app.
 */
package app.fenvofen.main;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import app.fenvofen.R;

public class Activity extends AppCompatActivity {
    WebView webview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_);

        webview = (WebView) findViewById(R.id.webview);
        String urlString = getIntent().getStringExtra("url");
        webview.loadUrl(urlString);
        // Returning true after loading the link ourselves stops the WebView from handling it a
        // second time.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);

                return true;
            }
        });
    }

    /**
     * Close handler, bound from the layout.
     */
    public void closePage(View v) {
        finish();
    }

}
