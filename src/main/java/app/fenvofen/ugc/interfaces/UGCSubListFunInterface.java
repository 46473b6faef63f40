/*
 * Single-method callback contract that passes an int id together with a View.
 */
package app.fenvofen.ugc.interfaces;

import android.view.View;

public  interface UGCSubListFunInterface {
    public void itemLikeUGCClicked(int ugc_id, View av_like_icon);
}
