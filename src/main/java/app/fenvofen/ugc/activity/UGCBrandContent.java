package app.fenvofen.ugc.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import app.fenvofen.R;

/**
 * UGCBrandContent.java
 *
 * Activity that displays brand content in a web view
 */
public class UGCBrandContent extends AppCompatActivity {
    private Button btnClose; //Button closing the page
    private WebView contentWebView;
    private String urlToOpen;

    /**
     * The layout is changed for a specific one calling the
     * webview and get the current url to open
     *
     * @param savedInstanceState : State preserve
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        // The intent must carry extras with "urlToOpen"; getExtras returns null when the intent
        // has none.
        urlToOpen = b.getString("urlToOpen");

        setContentView(R.layout.ugc_brand_content);

        contentWebView = findViewById(R.id.ugc_brand_content_webview);
        btnClose = (Button) findViewById(R.id.btBrandClose);

        contentWebView.getSettings().setJavaScriptEnabled(true);

        // API 19 and above render the page on a hardware layer; older versions use a software
        // layer.
        if (Build.VERSION.SDK_INT >= 19) { //Check old SDK version
            contentWebView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        }
        else {
            contentWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }

        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every followed link inside this WebView instead of handing
                // it to another app.
                return false;
            }
        });

        contentWebView.loadUrl(urlToOpen);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
    }

    /**
     * Closes the activity
     */
    private void closePage() {
        finish();
    }
}
