/*
 * Shows a fixed web page in a WebView and sends every navigation the page triggers to the
 * UGCBrandContent activity instead of loading it in place. onCreateView inflates the layout,
 * enables JavaScript, picks a hardware or software layer by platform version, installs the
 * WebViewClient and then starts the load. The target URL travels to the new activity as the
 * urlToOpen extra.
 */
package app.fenvofen.ugc.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import app.fenvofen.R;
import app.fenvofen.ugc.activity.UGCBrandContent;

public class UGCBrandMain extends Fragment {
    private WebView contentWebview;

    /**
     * Attaches an empty argument Bundle; nothing in this fragment reads arguments.
     */
    public static UGCBrandMain newInstance() {
        UGCBrandMain fragment = new UGCBrandMain();
        Bundle params = new Bundle();
        fragment.setArguments(params);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ugc_brand_main, container, false);
        Log.d("brand", "onCreateView");
        contentWebview = (WebView) rootView.findViewById(R.id.ugc_brand_main_webview);

        contentWebview.getSettings().setJavaScriptEnabled(true);
        // Devices on API 19 or later render the WebView on a hardware layer; older ones fall back
        // to a software layer.
        if (Build.VERSION.SDK_INT >= 19) {
            contentWebview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            contentWebview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Links clicked in the page open in a separate activity
        contentWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(UGCBrandMain.this.getContext(), UGCBrandContent.class);
                intent.putExtra("urlToOpen", url);
                startActivity(intent);
                // Returning true stops the WebView from loading the URL itself, so it keeps its
                // current page.
                return true;
            }
        });
        contentWebview.loadUrl("https://brands.example/public/marques_amies");

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


}
