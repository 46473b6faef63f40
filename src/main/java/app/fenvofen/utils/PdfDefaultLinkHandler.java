/*
 * Handles taps on links inside a PDFView, using the view's own context to start activities. A URI
 * containing "mailto" opens an email-compose activity. Any other URI opens UGCBrandContent with
 * the link passed in the "urlToOpen" extra.
 */
package app.fenvofen.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import app.fenvofen.ugc.activity.UGCBrandContent;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.link.LinkHandler;
import com.github.barteksc.pdfviewer.model.LinkTapEvent;

/**
 * Custom link handler used when loading a PDF file
 */

public class PdfDefaultLinkHandler implements LinkHandler {

    private PDFView pdfView;

    public PdfDefaultLinkHandler(PDFView pdfView) {
        this.pdfView = pdfView;
    }

    @Override
    public void handleLinkEvent(LinkTapEvent event) {
        // Links without a URI are ignored.
        String lien = event.getLink().getUri();
        if (lien == null) {
            return;
        }
        // This matches "mailto" anywhere in the string, not only as the scheme prefix.
        if(lien.contains("mailto")){
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse(lien));
            // If no app can handle the email link, the tap does nothing.
            try {
                pdfView.getContext().startActivity(emailIntent);
            } catch (ActivityNotFoundException e) {
                // No app available to handle the email link
            }
        }else{
            Intent intent = new Intent(pdfView.getContext(), UGCBrandContent.class);
            intent.putExtra("urlToOpen", lien);

            // Unlike the email branch, this start is not wrapped in a catch.
            pdfView.getContext().startActivity(intent);
        }

    }

}
