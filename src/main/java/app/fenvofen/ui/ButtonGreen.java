/*
 * Styles a button in code rather than from XML: each constructor ends in init(), which runs after
 * super and so overrides any background, text colour or typeface the layout set.
 */
package app.fenvofen.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import app.fenvofen.R;
import app.fenvofen.utils.FontManager;

/**
 * Call-to-action button: white Gotham Bold text on a rounded green background, grey when disabled.
 */
public class ButtonGreen extends AppCompatButton {

    public ButtonGreen(Context context) {
        super(context);
        init();
    }

    public ButtonGreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ButtonGreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The background is a state list built by CTheme, so the enabled, pressed and disabled
        // looks switch without more code here.
        setBackground(CTheme.buttonBackground(getContext(), R.color.green));
        setTextColor(Color.WHITE);
        setTypeface(FontManager.get().getFont(getContext(), "Gotham", "Bold"));
    }
}
