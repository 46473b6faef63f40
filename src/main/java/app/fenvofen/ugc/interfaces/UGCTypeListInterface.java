/*
 * Single-method callback contract that passes one UGCTypeEnum value to its implementer.
 */
package app.fenvofen.ugc.interfaces;

import app.fenvofen.ugc.content.UGCTypeEnum;

public  interface UGCTypeListInterface {
    public void itemListMenuClicked(UGCTypeEnum ugcTypeEnum);
}
