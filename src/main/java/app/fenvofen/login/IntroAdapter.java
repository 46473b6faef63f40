/*
 * Gives a ViewPager the eight onboarding slides, built once in the constructor. Each slide has a
 * title, an image and a page index. getItem returns the same instance each time. The index becomes
 * the page's view tag, which IntroPageTransformer reads.
 */
package app.fenvofen.login;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.fenvofen.R;

import java.util.ArrayList;

public class IntroAdapter extends FragmentPagerAdapter {

    ArrayList<IntroFragment>    listFrags;

    public IntroAdapter(FragmentManager fm) {
        super(fm);
        listFrags = new ArrayList<>();
        // The third argument must match the list index, because it is stored as the view tag.
        listFrags.add(IntroFragment.newInstance("L'appli des parents qui s'entraident", R.drawable.slide1, 0));
        listFrags.add(IntroFragment.newInstance("Découvrez des parents autour de vous", R.drawable.slide2, 1));
        listFrags.add(IntroFragment.newInstance("Échangez des heures de babysitting", R.drawable.slider3, 2));
        listFrags.add(IntroFragment.newInstance("Faites du covoiturage pour les trajets à l'école", R.drawable.slider4, 3));
        listFrags.add(IntroFragment.newInstance("Organisez des codéjeuners", R.drawable.slider5, 4));
        listFrags.add(IntroFragment.newInstance("Faites des sorties culturelles à plusieurs", R.drawable.slide6, 5));
        listFrags.add(IntroFragment.newInstance("Partagez une nounou avec une autre famille", R.drawable.slide7, 6));
        listFrags.add(IntroFragment.newInstance("Troquez des livres et vêtements... et bien plus encore !", R.drawable.slide8, 7));
    }

    @Override
    public Fragment getItem(int i) {
        // An index outside 0–7 throws IndexOutOfBoundsException.
        return (listFrags.get(i));
    }

    @Override
    public int getCount() {
        return (listFrags.size());
    }
}
