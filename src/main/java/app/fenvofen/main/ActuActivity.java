/*
 * Shows one news item passed as JSON in the "actu" extra: a title, a banner image loaded with
 * Picasso, and the HTML body wrapped in a styled page inside a WebView. Links in the body open in
 * Activity. The share button saves the loaded banner to a file, exposes it through a FileProvider,
 * and sends it with a prepared message through the system chooser.
 */
package app.fenvofen.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.fenvofen.R;
import app.fenvofen.model.Actu;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ActuActivity extends AppCompatActivity {

    ImageView ivBanner;
    TextView tvTitle;
    WebView webview;
    Button btnShare;

    /**
     * Kept so the anonymous listeners below can reach the activity where `this` would mean the
     * listener.
     */
    AppCompatActivity activity = ActuActivity.this;

    Actu currentActu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actu);
        btnShare = (Button)findViewById(R.id.buttonShare);
        tvTitle = (TextView) findViewById(R.id.labelTitle);
        ivBanner = (ImageView) findViewById(R.id.bannerTop);
        webview = (WebView) findViewById(R.id.webview);

        Bundle extras = getIntent().getExtras();
        // Without extras nothing is filled in and the share button gets no listener.
        if (extras != null) {
            String myJson = extras.getString("actu");
            currentActu = new Gson().fromJson(myJson, Actu.class);
            webview.getSettings().setDefaultTextEncodingName("utf-8");
            String html;
            try {
                // The item's content is inserted as is into a fixed page. Its style numbers
                // ordered list items with a counter and gives unordered items a bullet, both in
                // the accent colour.
                html = "<html>" +
                        "<head>" +
                        "<meta charset=\"UTF-8\">" +
                        "</head>" +

                        "<body>" +
                        "<style>" +
                        "li {margin-bottom:20px; } ol {list-style: none; counter-reset: li} ol > li {counter-increment: step-counter} ol > li::before {content: counter(step-counter)'.'; color: #f26522;   display: absolute; margin-left: -30px; font-weight:bold; width: 30px; font-size: 20px; margin-right: 0.5em; text-align: left;} ul {list-style: none !important} ul > li::before {content: '•'; color: #f26522; display: inline-block; width: 1em;    margin-left: -1em}" +
                        "</style>" +
                        "<div style=\"font-family: 'Arial' !important; text-align:justify; line-height:20px; font-size: 15px !important;\">" +

                        currentActu.getContent() +
                        "</div>" +
                        "</body></html>";
                // With a null base URL, relative links don't resolve against any site; the
                // encoding is given so accented text displays correctly.
                webview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            } catch (Exception e) {
                Log.e("error", e.toString());
            }

            // Every tapped link opens in Activity through the "url" extra; returning true keeps
            // this WebView on the article.
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent intent = new Intent(activity, Activity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    return true;
                }
            });

            tvTitle.setText(currentActu.getTitre());
            Picasso.get().load(currentActu.getImageUrl()).into(ivBanner);

            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The banner can be shared only once Picasso has set a bitmap drawable; before
                    // that, or after a failed load, bmpUri is null and only the text goes out.
                    Bitmap bitmap = ivBanner.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable)ivBanner.getDrawable()).getBitmap() : null;

                    Uri bmpUri = bitmap != null ? getLocalBitmapUri(bitmap, activity) : null;
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    String[] mime = {"image/*", "text/plain"};
                    shareIntent.putExtra(Intent.EXTRA_MIME_TYPES, mime);
                    String textMessage = "Bonjour," + "\n\nCet article est intéressant, je te l’envoie à partir de l’application FenvoFen, une super appli d’entraide entre parents !" +
                            "\n\nTu peux lire l’article \"" + currentActu.getTitle() + "\"" +
                            " \n\n● dans la rubrique ACTUS sur le site www.parentsapp.example" +
                            "\n\n● ou en téléchargeant l’appli FenvoFen " +
                            "\n\nBonne lecture et rappelle-toi de liker l’article si tu l’as aimé !" + "\n\n \n\n" +
                            "https://www.parentsapp.example/actu.php?id=" + currentActu.getID();
                    shareIntent.setType("*/*");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Un article que j'ai apprécié : \"" + currentActu.getTitle() + "\"");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, textMessage);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    // The read grant lets the receiving app open the FileProvider URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivity(Intent.createChooser(shareIntent, "Partager avec"));
                }
            });
        }

    }

    /**
     * Writes the bitmap as PNG under the app's external pictures folder, named with the current
     * millis so each share gets a new file. PNG is lossless, so the quality value has no effect.
     * The authority must match a FileProvider declared for the app. Returns null after an
     * IOException.
     */
    public static Uri getLocalBitmapUri(Bitmap bmp, Context context) {
        Uri bmpUri = null;
        try {
            File file =  new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = FileProvider.getUriForFile(context, "app.fenvofen.fileprovider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * Close handler, bound from the layout.
     */
    public void closePage(View v) {
        finish();
    }

}
