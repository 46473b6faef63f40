/*
 * Third signup screen: on creation it logs the third create-account step and stores it as the Hawk
 * signupStep value. goNext overwrites that value with step 4 before opening the step 4 activity.
 */
package app.fenvofen.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.fenvofen.R;
import app.fenvofen.utils.FirebasePop;

import com.orhanobut.hawk.Hawk;

public class SignupStep3Activity extends AppCompatActivity {
    Activity mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_step3);
        FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_3.logName, FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_3.logValue);

        Hawk.put("signupStep",FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the superclass; no result is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }


    public void goBack(View view){
        finish();
    }

    public void goNext(View view){

        //on doit avertir hawk que lui même est a l'etape 4 car en cas de deconnexion de l'utilisateur il doit savoir
        //quelle étape l'attend plus tard.
        Hawk.put("signupStep",FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_4);
        Intent intent = new Intent(getBaseContext(),SignupStep4Activity.class);
        startActivity(intent);
    }
}
