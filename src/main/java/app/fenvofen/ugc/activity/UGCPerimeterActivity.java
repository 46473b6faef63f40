/*
 * Lets the user pick a distance for the current UGC type (POST or SHARE) with a slider, restoring
 * the last stored value from Hawk on start and writing it back on validation. The type is read
 * from the static UGCMainFragment.currentUGCTypeEnum both in onCreate and in validate, and each
 * type has its own Hawk key. The slider listener keeps currentSelectedValue and the label in step.
 * For any other type nothing is read or stored, but the value is still logged before the activity
 * finishes.
 */
package app.fenvofen.ugc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import app.fenvofen.R;
import app.fenvofen.ugc.content.UGCTypeEnum;
import app.fenvofen.ugc.fragment.UGCMainFragment;
import app.fenvofen.ui.ButtonOrange;
import app.fenvofen.utils.FirebasePop;

import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.Subscribe;

public class UGCPerimeterActivity extends AppCompatActivity {

    AppCompatImageView ivIconLeft;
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
    /**
     * Default used when no value is stored or the type is neither POST nor SHARE.
     */
    int currentSelectedValue = 40;
    ImageButton btnClose;



    /**
     * Method onCreate
     * Construct the view
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ugc_activity_perimeter);


        btnClose = findViewById(R.id.ugc_signin_button_back);

        ivIconLeft = findViewById(R.id.ugc_iconLeft);
        btnValidate = findViewById(R.id.ugc_btnValidate);
        logo = findViewById(R.id.ugc_signup_step2_logo);
        tvTitle = findViewById(R.id.ugc_label);
        tvFirstKm = findViewById(R.id.ugc_labelDistanceFirst);
        tvLastKm = findViewById(R.id.ugc_labelDistanceSecond);
        seekBar = findViewById(R.id.ugc_perimeterSlider);
        lCurrentValue = findViewById(R.id.ugc_lCurrentValue);
        tvCurrentValueLabel = findViewById(R.id.ugc_labelCurrentValueFirst);
        tvCurrentValue = findViewById(R.id.ugc_labelCurrentValue);
        tvContentRight = findViewById(R.id.ugc_labelEnd);

        if (UGCMainFragment.currentUGCTypeEnum == UGCTypeEnum.POST) {
            if (Hawk.get("ugcPerimeterPost") != null) {
                // The value is stored as a string (see validate), so it is parsed back; a stored
                // "25" gives currentSelectedValue 25 and a label of "25" followed by the
                // perimeter_km text. A non-numeric stored value would make parseInt throw.
                currentSelectedValue = Integer.parseInt(Hawk.get("ugcPerimeterPost").toString());
                tvCurrentValue.setText(Hawk.get("ugcPerimeterPost").toString() + getResources().getString(R.string.perimeter_km));
            }
        } else if (UGCMainFragment.currentUGCTypeEnum == UGCTypeEnum.SHARE) {
            if (Hawk.get("ugcPerimeterShare") != null) {
                currentSelectedValue = Integer.parseInt(Hawk.get("ugcPerimeterShare").toString());
                tvCurrentValue.setText(Hawk.get("ugcPerimeterShare").toString() + getResources().getString(R.string.perimeter_km));
            }
        }
        // Runs before the change listener is attached, so this initial value does not go through
        // onProgressChanged; the label is only set above, when a stored value exists.
        seekBar.setProgress(currentSelectedValue);
        btnValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and programmatic changes alike; progress 15 shows "15" plus
                // the perimeter_km text and becomes the value that validate saves.
                tvCurrentValue.setText(Integer.toString(progress) + getResources().getString(R.string.perimeter_km));
                currentSelectedValue = progress;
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
        // Picks the Hawk key from the same static type as onCreate, so the next opening for that
        // type restores this value.
        if (UGCMainFragment.currentUGCTypeEnum == UGCTypeEnum.POST) {
            Hawk.put("ugcPerimeterPost", Integer.toString(currentSelectedValue));
        } else if (UGCMainFragment.currentUGCTypeEnum == UGCTypeEnum.SHARE) {
            Hawk.put("ugcPerimeterShare", Integer.toString(currentSelectedValue));
        }

        // Logs the chosen distance under the LOG_PERIMETER_UGC name, whatever the type.
        FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_PERIMETER_UGC.logName, currentSelectedValue);

        Intent returnIntent = new Intent();
        // The caller receives RESULT_CANCELED with an empty intent; the chosen value reaches other
        // code only through Hawk.
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    @Subscribe
    public void closePage() {
        finish();
    }

    //Add a listener on back arrow button
    public void goBack(View v) {
        // Finishes without writing to Hawk, so the previously stored value stays in effect.
        finish();
    }

}
