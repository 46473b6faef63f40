/*
 * RecyclerView subclass with the three standard view constructors, so it can be built in code or
 * inflated from XML, each storing the given Context.
 */
package app.fenvofen.ugc.model;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class UGCMenuContainer extends RecyclerView {
    private Context context;

    public UGCMenuContainer(Context context) {
        super(context);
        this.context = context;
    }

    public UGCMenuContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public UGCMenuContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }
}
