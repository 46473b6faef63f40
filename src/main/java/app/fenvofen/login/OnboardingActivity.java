/*
 * Entry screen: it shows intro pages in a ViewPager with a TabLayout indicator and offers signup
 * and login. Hawk is built here if nothing else has built it. The signup button resumes the flow
 * at a screen chosen from the step stored under "signupStep", or starts at step 1 when none is
 * stored.
 */
package app.fenvofen.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.fenvofen.R;
import app.fenvofen.utils.FirebasePop;

import com.google.android.material.tabs.TabLayout;
import com.orhanobut.hawk.Hawk;

public class OnboardingActivity extends AppCompatActivity {

    private ViewPager mViewPager;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        // This check avoids rebuilding Hawk when it is already initialised. It must run before
        // goSignup reads "signupStep".
        if (!Hawk.isBuilt()) {
            Log.d("hawkInitLauching", "Hawk is not built");
            Hawk.init(this).build();
        } else {
            Log.d("hawkInitLauching", "Hawk is built");
        }

        mViewPager = findViewById(R.id.viewpager);
        mViewPager.setAdapter(new IntroAdapter(getSupportFragmentManager()));
        // Up to three pages on each side of the current one are kept alive, so swiping between
        // intro pages does not recreate them.
        mViewPager.setOffscreenPageLimit(3);

        TabLayout tabLayout = findViewById(R.id.pager_indicator);
        // Passing true makes the tabs follow changes to the adapter's page count.
        tabLayout.setupWithViewPager(mViewPager, true);
    }

    public void goSignup(View v) {
        if (Hawk.contains("signupStep")) {
            // resume signup at the last step reached
            FirebasePop.firebaseLogValues lastStep = Hawk.get("signupStep");
            // Steps 1 to 3 each reopen their own screen, while steps 4 to 11 all resume at
            // SignupStep4Activity. A stored constant not listed here leaves intent unchanged from
            // an earlier call.
            switch (lastStep) {
                case LOG_CREATE_ACCOUNT_1:
                    intent = new Intent(this, SignupStep1Activity.class);
                    break;
                case LOG_CREATE_ACCOUNT_2:
                    intent = new Intent(this, SignupStep2Activity.class);
                    break;
                case LOG_CREATE_ACCOUNT_3:
                    intent = new Intent(this, SignupStep3Activity.class);
                    break;
                case LOG_CREATE_ACCOUNT_4:
                case LOG_CREATE_ACCOUNT_5:
                case LOG_CREATE_ACCOUNT_6:
                case LOG_CREATE_ACCOUNT_7:
                case LOG_CREATE_ACCOUNT_8:
                case LOG_CREATE_ACCOUNT_9:
                case LOG_CREATE_ACCOUNT_10:
                case LOG_CREATE_ACCOUNT_11:
                    intent = new Intent(this, SignupStep4Activity.class);
                    break;
            }
        } else {
            intent = new Intent(this, SignupStep1Activity.class);
        }

        startActivity(intent);
    }

    public void goLogin(View v) {
        startActivity(new Intent(this, LoginActivity.class));
    }
}
