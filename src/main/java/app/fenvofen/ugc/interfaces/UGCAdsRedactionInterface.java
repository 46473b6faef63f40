/*
 * Callback contract with two methods, each receiving an item position and a View.
 */
package app.fenvofen.ugc.interfaces;

import android.view.View;

public interface UGCAdsRedactionInterface {
    public void deleteImageCrossClicked(int position, View view);
    public void editDeleteImageCrossClicked(int position, View view);
}
