/*
 * Lazily loads Typeface objects from the font files under the assets "font/" folder and caches
 * them in one process-wide instance returned by get(). getFont chooses a cache field from the
 * family and style. On the first request it creates the Typeface from the assets; after that it
 * returns the cached object.
 */
package app.fenvofen.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

/**
 * Singleton gérant les différentes Font utilisée dans l'application
 */
public class FontManager {

    /**
     * A null field means that font has not been loaded yet; only getFont fills these fields.
     */
    public Typeface fontGothamLight = null;
    public Typeface fontGothamBold = null;
    public Typeface fontGothamMedium = null;
    public Typeface fontCenturyBold = null;
    public Typeface fontCenturyRegular = null;


    private static FontManager instance = null;

    private FontManager(){}
    /**
     * Because the method is synchronized, concurrent first calls create only one instance. Every
     * later call logs a debug line and returns the same object.
     */
    public static synchronized FontManager get(){
        if(instance == null){

            instance = new FontManager();

        }else
            Log.d("FontManager", "USING ALREADY CREATED INSTANCE");

        return instance;
    }
    public Typeface getFont(Context context,String police,String style){
        // Any unknown family or style returns this fallback as it stands. For example,
        // getFont(ctx, "Gotham", "Italic") returns null if Gotham Light was never requested. A
        // null police or style throws NullPointerException.
        Typeface tempFont = fontGothamLight;
        if(police.equals("Gotham")){
            if(style.equals("Light")){
                tempFont = fontGothamLight;
                if(tempFont == null) {
                    fontGothamLight = Typeface.createFromAsset(context.getAssets(), "font/gothamlight.ttf");
                    tempFont = fontGothamLight;
                }
            }else if(style.equals("Bold")){
                tempFont = fontGothamBold;
                if(tempFont == null) {
                    fontGothamBold = Typeface.createFromAsset(context.getAssets(), "font/gothambold.ttf");
                    tempFont = fontGothamBold ;
                }
            }
            else if(style.equals("Medium")){
                tempFont = fontGothamMedium;
                if(tempFont == null) {
                    fontGothamMedium = Typeface.createFromAsset(context.getAssets(), "font/gothammedium.ttf");
                    tempFont = fontGothamMedium ;
                }
            }
        }
        // Century supports only Regular and Bold. Any other style, such as "Light", gets the
        // Gotham Light fallback.
        if(police.equals("Century")){
            if(style.equals("Regular")){
                tempFont = fontCenturyRegular;
                if(tempFont == null) {
                    fontCenturyRegular = Typeface.createFromAsset(context.getAssets(), "font/centuryregular.ttf");
                    tempFont = fontCenturyRegular;
                }
            }else if(style.equals("Bold")){
                tempFont = fontCenturyBold;
                if(tempFont == null) {
                    fontCenturyBold = Typeface.createFromAsset(context.getAssets(), "font/centurybold.ttf");
                    tempFont = fontCenturyBold ;
                }
            }
        }
        return tempFont;
    }
}
