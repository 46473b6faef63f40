/*
 * Fades each onboarding page's title in and out as the ViewPager scrolls.
 */
package app.fenvofen.login;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import app.fenvofen.R;

public class IntroPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(@NonNull View page, float position) {

        // Every page view needs an Integer tag, or this cast throws.
        int pagePosition = (int) page.getTag();

        int pageWidth = page.getWidth();
        float absPosition = Math.abs(position);

        // fade the title while the page is partly scrolled
        if (!(position <= -1.0f) && !(position >= 1.0f)) {
            View title = page.findViewById(R.id.title);
            // For example, a position of 0.25 gives alpha 0.75. Pages at or beyond ±1 keep their
            // last alpha.
            title.setAlpha(1 - absPosition);
        }
    }
}
