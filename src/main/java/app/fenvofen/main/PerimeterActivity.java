/*
 * Lets the user pick a search perimeter in kilometres with a SeekBar. The slider starts at the
 * value stored in Hawk under "perimeter", or at 4, and each move updates the label and
 * currentSelectedValue. validate saves the value locally, sends it with the stored hash and
 * user_id to updatePerimeter, and on a successful response posts a HomeFragment.HomeEvent,
 * finishes and logs the value to Firebase. onStop marks in Hawk that this screen was left.
 */
package app.fenvofen.main;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import app.fenvofen.R;
import app.fenvofen.ui.ButtonOrange;
import app.fenvofen.ui.CTheme;
import app.fenvofen.utils.API;
import app.fenvofen.utils.ApiInterface;
import app.fenvofen.utils.ApiResult;
import app.fenvofen.utils.CustomCallback;
import app.fenvofen.utils.FirebasePop;

import com.orhanobut.hawk.Hawk;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

public class PerimeterActivity extends AppCompatActivity {
    ImageButton btnClose;
    ButtonOrange btnValidate;
    AppCompatImageView logo;
    TextView tvTitle;
    TextView tvFirstKm;
    TextView tvLastKm;
    SeekBar seekBar;
    LinearLayout lCurrentValue;
    TextView tvCurrentValueLabel;
    TextView tvCurrentValue;
    TextView tvContentRight;
    AppCompatImageView ivIconLeft;
    private ProgressDialog loader;
    /**
     * Defaults to 4 km when nothing is stored; the slider's maximum comes from the layout.
     */
    int currentSelectedValue = 4;
    /**
     * Created when the activity is built and created again in validate after API.resType is set.
     */
    ApiInterface apiService = API.getClient().create(ApiInterface.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perimeter);

        loader = CTheme.getLoader(PerimeterActivity.this);

        btnClose = findViewById(R.id.signin_button_back);
        ivIconLeft = findViewById(R.id.iconLeft);
        btnValidate = findViewById(R.id.btnValidate);
        logo = findViewById(R.id.signup_step2_logo);
        tvTitle = findViewById(R.id.label);
        tvFirstKm = findViewById(R.id.labelDistanceFirst);
        tvLastKm = findViewById(R.id.labelDistanceSecond);
        seekBar = findViewById(R.id.perimeterSlider);
        lCurrentValue = findViewById(R.id.lCurrentValue);
        tvCurrentValueLabel = findViewById(R.id.labelCurrentValueFirst);
        tvCurrentValue = findViewById(R.id.labelCurrentValue);
        tvContentRight = findViewById(R.id.labelEnd);

        if (Hawk.get("perimeter") != null) {
            // The perimeter is stored as a string and parsed here; a non-numeric stored value
            // makes parseInt throw NumberFormatException.
            currentSelectedValue = Integer.parseInt(Hawk.get("perimeter").toString());
            tvCurrentValue.setText(Hawk.get("perimeter").toString() + getResources().getString(R.string.perimeter_km));
        }

        // The slider listener is attached only after this line, so this setProgress does not fire
        // onProgressChanged. That is why the label is set by hand above when a value is stored.
        seekBar.setProgress(currentSelectedValue);

        btnValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // For i = 12 the label reads "12" followed by the perimeter_km string.
                String text = Integer.toString(i)+getResources().getString(R.string.perimeter_km);
                tvCurrentValue.setText(text);

                currentSelectedValue = i;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    public void validate() {
        // API.resType is static, so this value is shared with any other code that sets it. The
        // service is rebuilt after it is set.
        API.resType = ApiResult.class;
        apiService = API.getClient().create(ApiInterface.class);
        loader.show();

        // The value is saved before the request, so Hawk keeps the new perimeter even if the call
        // fails.
        Hawk.put("perimeter", Integer.toString(currentSelectedValue));
        Map<String, String> datas = new HashMap<String, String>();
        // Both "hash" and "user_id" must be stored in Hawk; calling toString on a missing value
        // throws NullPointerException.
        datas.put("hash", Hawk.get("hash").toString());
        datas.put("user_id", Hawk.get("user_id").toString());
        datas.put("perimeter", Integer.toString(currentSelectedValue));

        // A successful response closes the page and logs the value. An error status or a failure
        // only hides the loader and keeps the screen open.
        apiService.updatePerimeter(datas).enqueue(new CustomCallback<ApiResult>(PerimeterActivity.this) {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                String TAG = "CALL";
                Log.d(TAG, response.raw().toString());
                loader.dismiss();
                if (!response.isSuccessful()) {
                    return;
                }
                closePage();
                // finish() in closePage does not end this method, so the Firebase log still runs
                // after the page closes.
                FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_PERIMETER.logName, currentSelectedValue);
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                loader.dismiss();
                String TAG = "test";
                Log.e(TAG, t.toString());
            }
        });
    }

    /**
     * Posts a HomeFragment.HomeEvent on the default EventBus for its subscribers, then unregisters
     * this activity and finishes.
     */
    @Subscribe
    public void closePage() {
        EventBus.getDefault().post(new HomeFragment.HomeEvent());
        EventBus.getDefault().unregister(this);
        finish();
    }

    /**
     * Its View parameter matches the signature that android:onClick handlers need.
     */
    public void goBack(View view) {
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This is written on every stop, whether the user validated, closed the screen or sent the
        // app to the background.
        Hawk.put("fromPerimeter", "true");
    }
}
