/*
 * Shows a PDF of terms to the user and records their acceptance. onCreate reads the version from
 * the launching intent and downloads the document into app storage through PRDownloader. Once the
 * download completes, the local file is rendered in the PDFView. Tapping the accept button posts
 * the user id, stored hash and version to the server. An "ok" reply stores that version in Hawk
 * under "cgu_accepted" and closes the activity.
 */
package app.fenvofen.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.fenvofen.R;
import app.fenvofen.ui.ButtonGreen;
import app.fenvofen.utils.API;
import app.fenvofen.utils.ApiInterface;
import app.fenvofen.utils.ApiNoResult;
import app.fenvofen.utils.CustomCallback;
import app.fenvofen.utils.PdfDefaultLinkHandler;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class CGUWebviewActivity extends AppCompatActivity {

    private String pdfToOpen = "";
    /**
     * Version string taken from the "cguVer" intent extra; it is sent to the server as cgu_version
     * and, after an "ok" reply, saved as the accepted version.
     */
    private String cguVer = "";
    private PDFView pdfView;
    private ProgressBar progressBar;
    private ButtonGreen btnAccept;

    /*API service*/
    ApiInterface apiService;
    {
        // Runs at construction, before onCreate; acceptCgu replaces this instance with one built
        // after setting API.resType.
        apiService = API.getClient().create(ApiInterface.class);
    }

    protected Call<ApiNoResult> callAcceptCgu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hawk is built only when it is not already built; acceptCgu later reads user_id and hash
        // from it.
        if(!Hawk.isBuilt())
            Hawk.init(getApplicationContext()).build();
        setContentView(R.layout.activity_cgu_webview);

        // Must run before downloadPdfFromInternet starts a request.
        PRDownloader.initialize(getApplicationContext());

        progressBar = findViewById(R.id.cgu_progress_bar);
        pdfView = findViewById(R.id.cgu_pdf_view);
        btnAccept = findViewById(R.id.accept_cgu_button);

        cguVer = getIntent().getExtras().getString("cguVer");

        pdfToOpen = "https://www.cgu-host.example/cgu-document.pdf" ;

        // The file is written under the directory chosen by getRootDirPath with a fixed name, and
        // onDownloadComplete rebuilds the same path from dirPath and fileName to open it.
        downloadPdfFromInternet(
                "https://www.cgu-host.example/cgu-document.pdf",
                getRootDirPath(this),
                "cgu-document.pdf"
        );
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptCgu();
            }
        });
    }

    private void showPdfFromInternet(File file){

        PdfDefaultLinkHandler defaultLinkHandler = new PdfDefaultLinkHandler(pdfView);

        // Opens at the first page with vertical scrolling, double tap and no password; links in
        // the document go through PdfDefaultLinkHandler, and a page that fails to render is only
        // logged.
        pdfView.fromFile(file)
                .password(null)
                .defaultPage(0)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .enableAntialiasing(true)
                .spacing(0)
                .linkHandler(defaultLinkHandler)
                .onPageError(new OnPageErrorListener() {
                    @Override
                    public void onPageError(int page, Throwable t) {
                        Log.e("pdf", "erreur durant l'affichage du pdf");
                    }
                })
                .load();
    }

    private void downloadPdfFromInternet(String url, final String dirPath, String fileName){

        // Shown until the download listener reports either completion or an error, both of which
        // hide it.
        progressBar.setVisibility(View.VISIBLE);

        PRDownloader.download(url, dirPath, fileName)
                .build()
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        File downloadFile = new File(dirPath,fileName);
                        progressBar.setVisibility(View.GONE);
                        showPdfFromInternet(downloadFile);
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // On download failure a log line is written, no PDF is loaded and the
                        // progress bar is hidden.
                        Log.e("pdf", "erreur pendant le téléchargement");
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    private String getRootDirPath(Context context){
        // compareTo returns 0 only for equal strings, so this picks the first app-specific
        // external files directory when external storage is mounted and the app's internal files
        // directory otherwise.
        if(Environment.MEDIA_MOUNTED.compareTo(Environment.getExternalStorageState()) == 0){
            File file = ContextCompat.getExternalFilesDirs(context, null)[0];
            return file.getAbsolutePath();
        }else{
            return context.getApplicationContext().getFilesDir().getAbsolutePath();
        }
    }

    private void acceptCgu() {
        // The shared API.resType is set to this call's response class before getClient builds the
        // service used for the request.
        API.resType = ApiNoResult.class;
        apiService = API.getClient().create(ApiInterface.class);
        // The body carries the identity kept in Hawk plus the version read in onCreate.
        Map<String, String> postMap = new HashMap<>();

        postMap.put("user_id", Hawk.get("user_id").toString());
        postMap.put("hash", Hawk.get("hash").toString());
        postMap.put("cgu_version", cguVer);

        callAcceptCgu = apiService.setCguAccepted(postMap);
        callAcceptCgu.enqueue(new CustomCallback<ApiNoResult>(this) {
            @Override
            public void onResponse(Call<ApiNoResult> call, Response<ApiNoResult> response) {
                // The screen closes only when the server answers "ok", with the accepted version
                // kept; on any other result it stays open, so the user can tap accept again.
                if (response.body() != null && response.body().result.equals("ok")) {
                    Hawk.put("cgu_accepted", cguVer);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ApiNoResult> call, Throwable t) {
                // A network failure is only logged; the screen stays open and the accept button
                // can be tapped again.
                Log.e("updateCguError", t.toString());
            }
        });
    }
}
