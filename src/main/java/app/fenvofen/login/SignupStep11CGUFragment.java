/*
 * Shows the terms-of-use step of signup: a switch for accepting the terms, a label whose closing
 * clause is a tappable link to the terms document, and a one-card preview of the profile read from
 * values stored in Hawk. onCreateView builds the link span and ties the switch to hasReadCGU. It
 * then reads the stored profile into a Card, adds it to cardList and calls setupCardStackView.
 * That call must come after the list is filled, because the adapter is built over cardList. The
 * stack is set up so the card cannot be swiped or scrolled.
 */
package app.fenvofen.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import app.fenvofen.R;
import app.fenvofen.adapters.CardAdapter;
import app.fenvofen.model.Adresse;
import app.fenvofen.model.Card;
import app.fenvofen.model.Child;
import app.fenvofen.utils.FirebasePop;

import com.orhanobut.hawk.Hawk;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import com.yuyakaido.android.cardstackview.CardStackListener;
import com.yuyakaido.android.cardstackview.CardStackView;
import com.yuyakaido.android.cardstackview.Direction;
import com.yuyakaido.android.cardstackview.StackFrom;
import com.yuyakaido.android.cardstackview.SwipeableMethod;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SignupStep11CGUFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SignupStep11CGUFragment extends Fragment  implements CardStackListener {

    private CardAdapter cSVadapter;
    /**
     * Follows the switch: false until the user turns it on, then updated on each toggle by the
     * listener set in onCreateView.
     */
    public boolean hasReadCGU = false;
    private CardStackLayoutManager cSVmanager;
    private SwitchCompat cgu;
    private CardStackView cardStackView;
    private AppCompatImageView imageLeft;
    TextView tvCGU;
    private boolean isTouched = false;

    /**
     * Data behind the card stack; onCreateView clears it and adds one Card, so the stack shows a
     * single profile preview.
     */
    public ArrayList<Card> cardList = new ArrayList<>();

    public SignupStep11CGUFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment. The parameters are ignored.
     *
     * @return A new instance of fragment SignupStep11CGUFragment.
     */
    public static SignupStep11CGUFragment newInstance(String param1, String param2) {
        // Both parameters are ignored and no arguments bundle is attached.
        SignupStep11CGUFragment fragment = new SignupStep11CGUFragment();
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records an analytics event when the fragment is created, before any view exists.
        FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_10.logName, FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_10.logValue);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View cgu_intro = inflater.inflate(R.layout.fragment_signup_step11_cgu, container, false);
        cgu = (SwitchCompat)cgu_intro.findViewById(R.id.switch_cgu);
        cardStackView = cgu_intro.findViewById(R.id.stack);
        imageLeft = (AppCompatImageView) cgu_intro.findViewById(R.id.image_left);
        tvCGU = (TextView)cgu_intro.findViewById(R.id.label_cgu);
        Spannable spans = new SpannableString("Je reconnais avoir lu et accepté les Conditions Générales d'Utilisation");
        // Offsets 37 to 71 cover the clause from "Conditions" to the end of the sentence. The
        // prefix "Je reconnais avoir lu et accepté les " is 37 characters and the clause is 34, so
        // 37 + 34 = 71, the string's length. Changing the text means recomputing both offsets.
        spans.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(final TextPaint textPaint) {
                // Does not call super, so the link is drawn orange without the underline
                // ClickableSpan adds by default.
                textPaint.setColor(getContext().getResources().getColor(R.color.orange));
            }
            @Override
            public void onClick(View widget) {
                Uri webpage = Uri.parse("https://www.app.example/cgu.pdf");
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                // Starts the viewer only when some installed app can handle the link; otherwise
                // the tap does nothing.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        }, 37, 71, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCGU.setText(spans);
        // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpan.
        tvCGU.setMovementMethod(LinkMovementMethod.getInstance());
        cgu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hasReadCGU = isChecked;
            }
        });
        // Raises the image above its siblings in drawing order so the card stack does not cover
        // it.
        imageLeft.bringToFront();
        Card adapter = new Card();
        //Hawk
        Hawk.init(getContext()).build();
        // Saves the step reached under the signupStep key.
        Hawk.put("signupStep", FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_11);
        if (Hawk.contains("user_id")) {
            Log.d("abchawk 7", ""+ Hawk.get("user_id"));
        }
        // Each of these keys must already be stored. Hawk.get returns null for a missing key, and
        // the toString or zipcode access then throws before the view is returned.
        adapter.firstname = Hawk.get("firstname").toString();
        // Keeps only the first letter of the last name, so "Abc" becomes "A". An empty stored last
        // name makes substring throw.
        adapter.lastname = Hawk.get("lastname").toString().substring(0, 1);
        adapter.avatar_url = Hawk.get("avatar_url").toString();
        adapter.zipcode = ((Adresse) Hawk.get("address")).zipcode;
        adapter.childs = Hawk.get("childs");
        adapter.preferences = Hawk.get("preferences");
        adapter.comments = Hawk.get("comments");
        // Clearing first keeps the list at one card when the view is recreated, since cardList
        // lives as long as the fragment.
        cardList.clear();
        cardList.add(adapter);
        setupCardStackView();
        return cgu_intro;
    }
    @Override
    public void onCardDragging(Direction direction, float ratio) {

    }
    @Override
    public void onCardSwiped(Direction direction) {

    }
    @Override
    public void onCardRewound() {

    }
    @Override
    public void onCardCanceled() {

    }
    @Override
    public void onCardAppeared(View view, int position) {

    }
    @Override
    public void onCardDisappeared(View view, int position) {

    }
    /**
     * Builds the layout manager with this fragment as listener, whose callbacks are all empty. It
     * then attaches that manager and a CardAdapter over cardList to the stack view.
     */
    private void setupCardStackView() {
        // register it with CardStack
        cSVmanager = new CardStackLayoutManager(getContext(), this);
        cSVmanager.setStackFrom(StackFrom.None);

        cSVmanager.setTranslationInterval(8.0f);

        cSVmanager.setScaleInterval(0.95f);

        cSVmanager.setSwipeThreshold(0.3f);

        cSVmanager.setMaxDegree(20.0f);

        cSVmanager.setDirections(Direction.HORIZONTAL);

        // Swiping is switched off here and both scroll directions below. While they stay off, the
        // threshold, rotation and direction settings above have no effect and the card stays in
        // place.
        cSVmanager.setSwipeableMethod(SwipeableMethod.None);

        cSVmanager.setCanScrollHorizontal(false);
        cSVmanager.setCanScrollVertical(false);
        cSVadapter = new CardAdapter(getContext(), cardList);
        cardStackView.setLayoutManager(cSVmanager);
        cardStackView.setAdapter(cSVadapter);
    }

}
