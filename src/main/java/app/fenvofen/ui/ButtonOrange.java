/*
 * Gives a button the orange call-to-action look; each of the three constructors calls init() after
 * super, so a background, text colour or typeface given in layout XML is overridden.
 */
package app.fenvofen.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import app.fenvofen.R;
import app.fenvofen.utils.FontManager;

/**
 * Call-to-action button: white Gotham Bold text on a rounded orange background, grey when disabled.
 */
public class ButtonOrange extends AppCompatButton {

    public ButtonOrange(Context context) {
        super(context);
        init();
    }

    public ButtonOrange(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ButtonOrange(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // CTheme draws the pressed state at four fifths of each channel of this orange, and grey
        // when disabled.
        setBackground(CTheme.buttonBackground(getContext(), R.color.orange));
        setTextColor(Color.WHITE);
        setTypeface(FontManager.get().getFont(getContext(), "Gotham", "Bold"));
    }
}
