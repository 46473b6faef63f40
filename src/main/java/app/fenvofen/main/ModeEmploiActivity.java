/*
 * Opens an ActusFragment with the argument isModeEmploi set to true inside fragment_content_me. It
 * reuses a fragment tagged "Home" if the manager has one, otherwise creates a new one, then
 * replaces the container's content with it under the tag "Mode Emploi".
 */
package app.fenvofen.main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.fenvofen.R;

public class ModeEmploiActivity extends AppCompatActivity {
  FragmentTransaction ft;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mode_emploi);

    ft = getSupportFragmentManager().beginTransaction();

    ActusFragment actusFragment = (ActusFragment) getSupportFragmentManager().findFragmentByTag("Home");
    if (actusFragment == null) {
      actusFragment = new ActusFragment();
    }

    Bundle args = new Bundle();
    args.putBoolean("isModeEmploi", true);
    actusFragment.setArguments(args);

    ft.replace(R.id.fragment_content_me, actusFragment, "Mode Emploi");

    ft.commit();
  }
}
