/*
 * Gives text fields the app's blue outline and Gotham Medium font; init() runs after each super
 * constructor, so it wins over a background or typeface set in layout XML.
 */
package app.fenvofen.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.fenvofen.R;
import app.fenvofen.utils.FontManager;

/**
 * The app's text field: blue outlined background and Gotham Medium text.
 */
public class EditTextBlue extends AppCompatEditText {

    public EditTextBlue(Context context) {
        super(context);
        init();
    }

    public EditTextBlue(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextBlue(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.edittext_blue);
        // The typeface comes from the shared FontManager, as for the app's buttons and header
        // tabs.
        setTypeface(FontManager.get().getFont(getContext(), "Gotham", "Medium"));
    }
}
