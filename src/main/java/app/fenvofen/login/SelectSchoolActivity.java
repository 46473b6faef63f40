/*
 * Lets the user pick a child's school type from SchoolType.getTypes(), shown as orange upper-case
 * rows. Three types, with IDs 1, 7 and 8, are returned at once as an Adresse holding only a name
 * and schoolType. Any other type opens ChildrenAddressFirstAddressMainActivity to choose an
 * address. That screen's result, when its code is 14, is passed back unchanged. Every returned
 * Adresse travels as Gson JSON in the "adresse" extra with result code 14.
 */
package app.fenvofen.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import app.fenvofen.R;
import app.fenvofen.model.Adresse;
import app.fenvofen.model.SchoolType;
import app.fenvofen.utils.FirebasePop;
import app.fenvofen.utils.FontManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SelectSchoolActivity extends AppCompatActivity {

    AppCompatActivity activity;
    ListView listView;

    /**
     * The empty list is replaced in onCreate by the list from SchoolType.getTypes(), which backs
     * the adapter.
     */
    ArrayList<SchoolType> list = new ArrayList<>();
    /**
     * This is the request code for the address screen. onActivityResult forwards a result only
     * when it arrives with this code.
     */
    static final int SELECT_SCHOOL = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_school);

        // set toolbar
        Toolbar topBar = findViewById(R.id.toolbar);
        setSupportActionBar(topBar);

        list = SchoolType.getTypes();

        listView = findViewById(R.id.listView);
        StableArrayAdapter adapter = new StableArrayAdapter(this,
            android.R.layout.simple_list_item_1, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                final SchoolType item = (SchoolType) parent.getItemAtPosition(position);
                // IDs 1, 7 and 8 need no address lookup. Each returns an Adresse with only name
                // and schoolType set, and schoolType is the ID as a string.
                if (item.ID == 1) {
                    Intent returnIntent = new Intent();
                    Adresse homeAddress = new Adresse();
                    homeAddress.name = "À la maison";
                    homeAddress.schoolType = "1";
                    returnIntent.putExtra("adresse",new Gson().toJson(homeAddress));
                    setResult(14,returnIntent);
                    // activity is assigned later in onCreate, but item clicks can only happen
                    // after onCreate returns, so it is already set here.
                    activity.finish();
                } else if (item.ID == 7) {
                    Intent returnIntent = new Intent();
                    Adresse homeAddress = new Adresse();
                    homeAddress.name = "AssMat";
                    homeAddress.schoolType = "7";
                    returnIntent.putExtra("adresse",new Gson().toJson(homeAddress));
                    setResult(14,returnIntent);
                    activity.finish();
                } else if (item.ID == 8) {
                    Intent returnIntent = new Intent();
                    Adresse homeAddress = new Adresse();
                    homeAddress.name = "Etudes post-bac";
                    homeAddress.schoolType = "8";
                    returnIntent.putExtra("adresse",new Gson().toJson(homeAddress));
                    setResult(14,returnIntent);
                    activity.finish();
                } else {
                    // The school type is passed as Gson JSON of the ID. For example, ID 3 is sent
                    // as the string "3".
                    Intent i = new Intent(activity, ChildrenAddressFirstAddressMainActivity.class);
                    i.putExtra("school_type",new Gson().toJson(item.ID));
                    startActivityForResult(i, SELECT_SCHOOL);
                }
            }

        });

        Button hideKeyBoardButton = findViewById(R.id.topbar_button_left);
        Button startSettingButton = findViewById(R.id.topbar_button_right);
        AppCompatTextView topBarTextView = findViewById(R.id.topbar_title);

        hideKeyBoardButton.setText("X");
        startSettingButton.setClickable(false);
        // The right button is made invisible and unclickable but keeps its layout slot, so the
        // title stays centred.
        startSettingButton.setAlpha(0f);
        topBarTextView.setText(getResources().getString(R.string.title_select_school));
        LinearLayoutCompat topBarLayout = findViewById(R.id.topbar_ll);
        // The weight sum of 20 equals the title's weight of 18 plus 1 for each button. The two
        // buttons share one LayoutParams object.
        topBarLayout.setWeightSum(20f);
        topBarTextView.setLayoutParams(
            new LinearLayoutCompat.LayoutParams(0, LinearLayoutCompat.LayoutParams.MATCH_PARENT, 18f)
        );
        LinearLayoutCompat.LayoutParams ll = new LinearLayoutCompat.LayoutParams(0, LinearLayoutCompat.LayoutParams.MATCH_PARENT, 1f);
        hideKeyBoardButton.setLayoutParams(ll);
        startSettingButton.setLayoutParams(ll);

        activity = this;

        hideKeyBoardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });

        // Opening this screen is logged as the select-school-type step of account creation.
        FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_8_SELECT_SCHOOL_TYPE.logName,
            FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_8_SELECT_SCHOOL_TYPE.logValue);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i)
    {
        super.onActivityResult(requestCode, resultCode, i);
        // pass the chosen school address back to the caller
        if (requestCode == SELECT_SCHOOL && resultCode == 14) {
            setResult(14,i);
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration happens in onStart and unregistration in onStop, so the screen receives
        // EventBus events only while visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void goBack(View v) {
        finish();
    }
    /**
     * Each row is restyled on every getView call, including recycled views, because it always
     * reapplies font, colour, size and text.
     */
    private class StableArrayAdapter extends ArrayAdapter<SchoolType> {
        public StableArrayAdapter(Context context, int textViewResourceId,
                                  List<SchoolType> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            SchoolType item = getItem(position);
            TextView text = (TextView)v;
            text.setTypeface(FontManager.get().getFont(getContext(), "Gotham", "Medium"));
            text.setTextColor(this.getContext().getResources().getColor(R.color.orange));
            // This size is in scaled pixels, the unit setTextSize uses when no unit is given.
            text.setTextSize(20);
            // Upper-casing uses the device's default locale.
            text.setText(item.label.toUpperCase());
            return v;
        }

        @Override
        public long getItemId(int position) {
            SchoolType item = getItem(position);
            return item.ID;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
