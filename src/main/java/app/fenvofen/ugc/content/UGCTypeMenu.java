/*
 * Builds the UGC menu as a list of four UGCType entries, reading each title from string resources
 * through the given Context.
 */
package app.fenvofen.ugc.content;

import android.content.Context;

import app.fenvofen.R;
import app.fenvofen.ugc.model.UGCType;

import java.util.ArrayList;
import java.util.List;

public class UGCTypeMenu {

    /**
     * Needs a Context with resources for the titles; a new list is built on each call.
     */
    public static List<UGCType> createUGCMenuList(Context context) {
        UGCType ugcType1, ugcType2;
        List<UGCType> menuList = new ArrayList<UGCType>();

        // The first argument is not the list position: entries are numbered 1, 2, 7 and 3 but are
        // added as 7, 1, 2, 3. Each entry passes the same drawable twice.
        ugcType1 = new UGCType(1, R.drawable.icon_menu_redaction, R.drawable.icon_menu_redaction, context.getResources().getString(R.string.title_redaction), R.color.orange, UGCTypeEnum.REDACTION, "Content texte 1");
        ugcType2 = new UGCType(2, R.drawable.icon_menu_posts, R.drawable.icon_menu_posts, context.getResources().getString(R.string.title_posts), R.color.darker_blue, UGCTypeEnum.POST, "Content texte 2");
        UGCType ugcType7_strategie_marketing = new UGCType(7, R.drawable.icon_menu_pro, R.drawable.icon_menu_pro, context.getResources().getString(R.string.title_pros), R.color.green_text, UGCTypeEnum.BRAND, "Content texte 6");
        UGCType ugcType3_troc = new UGCType(3, R.drawable.icon_menu_troc, R.drawable.icon_menu_troc, context.getResources().getString(R.string.title_share), R.color.red_share, UGCTypeEnum.SHARE, "Content texte troc");
        menuList.add(ugcType7_strategie_marketing);
        menuList.add(ugcType1);
        menuList.add(ugcType2);
        menuList.add(ugcType3_troc);

        return menuList;
    }

}
