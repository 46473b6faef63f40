/*
 * First signup screen: on creation it sets a bold font on the title text, logs the first
 * create-account step to analytics and stores that step under the Hawk key signupStep, so the
 * current signup stage is remembered; goNext opens step 2 and goBack closes this screen.
 */
package app.fenvofen.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import app.fenvofen.R;
import app.fenvofen.utils.FirebasePop;
import app.fenvofen.utils.FontManager;

import com.orhanobut.hawk.Hawk;

public class SignupStep1Activity extends AppCompatActivity {
    AppCompatTextView tfTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_step1);

        tfTitle = (AppCompatTextView) findViewById(R.id.signup_step1_content);
        tfTitle.setTypeface(FontManager.get().getFont(this,"Gotham","Bold"));

        FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_1.logName, FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_1.logValue);

        Hawk.put("signupStep",FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_1);

    }

    public void goBack(View view){
        finish();
    }

    public void goNext(View view){
        Intent intent = new Intent(this,SignupStep2Activity.class);
        startActivity(intent);
    }

}
