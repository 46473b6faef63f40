/*
 * Shows a match screen for two people. It reads both avatar URLs, the other person's first and
 * last name, and two int ids from the launching intent's extras, then draws both avatars as
 * circles and writes an upper-case title. The close icon and the back button only finish the
 * activity. The profile button packs the stored values into a User, sends it as JSON to
 * ChatActivity and then finishes this screen.
 */
package app.fenvofen.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import app.fenvofen.R;
import app.fenvofen.model.User;
import app.fenvofen.utils.FontManager;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class MatchMainActivity extends AppCompatActivity {
  Button btnBack;
  AppCompatImageView iconClose;
  TextView labelFirst;
  TextView labelSecond;
  AppCompatImageView btnGoProfile;

  /**
   * Inside the anonymous listeners `this` is the listener, so this field gives them the activity
   * for finish() and for building the Intent.
   */
  Activity activity = this;

  AppCompatImageView avatarFirst;
  AppCompatImageView avatarSecond;

  String strFirstname;
  String strLastname;

  String strFirstAvatar;
  String strSecondAvatar;

  /**
   * Filled from the int extras "id" and "relation_id"; Bundle.getInt yields 0 when a key is
   * absent.
   */
  int profileId;
  int relationId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_match_main);

    labelFirst = findViewById(R.id.labelFirst);
    labelSecond = findViewById(R.id.labelSecond);

    iconClose = findViewById(R.id.icon_close);
    avatarFirst = findViewById(R.id.avatarFirst);
    avatarSecond = findViewById(R.id.avatarSecond);
    btnGoProfile = findViewById(R.id.btnGoProfile);
    btnBack = findViewById(R.id.btnGoBack);

    labelFirst.setTypeface(FontManager.get().getFont(this, "Century", "Bold"));
    btnBack.setTypeface(FontManager.get().getFont(this, "Century", "Bold"));
    labelSecond.setTypeface(FontManager.get().getFont(this, "Century", "Regular"));

    iconClose.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            activity.finish();
          }
        });

    btnBack.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            activity.finish();
          }
        });

    btnGoProfile.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The fields are read when the button is tapped, after onCreate has filled them from
            // the extras below, so registering the listener first is harmless.
            User u = new User();
            u.contactId = String.valueOf(profileId);
            u.relation_id = String.valueOf(relationId);
            u.firstname = strFirstname;
            u.lastname = strLastname;
            // The second avatar goes with the name from the extras, so the chat opens on the
            // second person.
            u.avatar_url = strSecondAvatar;

            Intent intent = new Intent(activity, ChatActivity.class);
            // Gson writes the User's fields as a JSON string that ChatActivity receives under the
            // key "profile".
            intent.putExtra("profile", new Gson().toJson(u));
            startActivity(intent);
            // Finishing here removes the match screen from the back stack, so going back from the
            // chat skips it.
            activity.finish();
          }
        });

    strFirstAvatar = getIntent().getExtras().getString("avatar_first_url");
    strSecondAvatar = getIntent().getExtras().getString("avatar_second_url");

    strFirstname = getIntent().getExtras().getString("firstname");
    strLastname = getIntent().getExtras().getString("lastname");

    profileId = getIntent().getExtras().getInt("id");
    relationId = getIntent().getExtras().getInt("relation_id");

    Picasso.get()
        .load(strFirstAvatar)
        .transform(new CropCircleTransformation())
        .into(avatarFirst);

    Picasso.get()
        .load(strSecondAvatar)
        .transform(new CropCircleTransformation())
        .into(avatarSecond);

    // For firstname "Léa" and lastname "Martin" this gives "Avec Léa Martin. !", shown as "AVEC
    // LÉA MARTIN. !".
    String strTitle = "Avec " + strFirstname + " " + strLastname + ". !";

    labelSecond.setText(strTitle.toUpperCase());
  }
}
