// Stand-in for AHBottomNavigation (com.aurelhubert.ahbottomnavigation), not the real library: the
// registry serves only its pre-AndroidX build, which needs the old support library. Written from
// the app's callers; only what they use.
package com.aurelhubert.ahbottomnavigation;

/** One tab: its title and icon (a drawable resource). */
public class AHBottomNavigationItem {
    final String title;
    final int drawableRes;

    public AHBottomNavigationItem(String title, int drawableRes) {
        this.title = title;
        this.drawableRes = drawableRes;
    }
}
