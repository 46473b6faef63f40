/*
 * A link span whose click opens its URL in the app's UGCBrandContent activity instead of URLSpan's
 * default ACTION_VIEW intent.
 */
package app.fenvofen.utils;

import android.content.Intent;
import android.text.style.URLSpan;
import android.view.View;

import app.fenvofen.ugc.activity.UGCBrandContent;

public class DefensiveURLSpan extends URLSpan {

    private String mUrl;

    public DefensiveURLSpan(String url) {
        super(url);
        mUrl = url;
    }

    /**
     * The URL travels as the urlToOpen string extra, and the activity is started from the clicked
     * view's own context.
     */
    @Override
    public void onClick(View widget) {

        // Start web viewer
        Intent intent = new Intent(widget.getContext(), UGCBrandContent.class);
        intent.putExtra("urlToOpen", mUrl);
        widget.getContext().startActivity(intent);
    }
}
