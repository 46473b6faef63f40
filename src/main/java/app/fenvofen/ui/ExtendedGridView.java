package app.fenvofen.ui;

import android.content.Context;
import android.util.AttributeSet;

import app.fenvofen.utils.FullHeightGridView;

/**
 * Grid of the menu tiles, shown on its full height inside its scrolling parent.
 */
public class ExtendedGridView extends FullHeightGridView {

    public ExtendedGridView(Context context) {
        super(context);
    }

    public ExtendedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
