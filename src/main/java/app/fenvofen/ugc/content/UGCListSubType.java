/*
 * Builds fixed sub-category lists of UGCSubType objects from literal values, each as a new
 * ArrayList. The redaction list holds nine entries and the fun list three, each added in a set
 * order. The ads, events and parents-post factories return null, so callers must handle a null
 * list.
 */
package app.fenvofen.ugc.content;

import app.fenvofen.R;
import app.fenvofen.ugc.model.UGCSubType;

import java.util.ArrayList;
import java.util.List;

public class UGCListSubType {

    /**
     * Returns a new list on each call, so a caller may change it without affecting later calls.
     * All nine entries share one drawable and one color and differ only in the first number, image
     * URL, label and text.
     */
    public static List<UGCSubType> createUGCRedactionSubCategoryList() {
        UGCSubType subType1;
        List<UGCSubType> redactionsubTypeList = new ArrayList<UGCSubType>();

        // The list order follows the first constructor argument: 1 is added first and 9 last, so
        // each entry sits at index (that number - 1).
        subType1 = new UGCSubType(1,"https://drive.google.com/uc?id=18ix52yNtEeb6EKQDLfk7rqAMWuffEZ2a",R.drawable.arrow_right_white_18dp,"A la une",R.color.orange,"Content texte 1");
        UGCSubType subType2 = new UGCSubType(2,"https://drive.google.com/uc?id=1kF51431bbDQhxP1XfBmtN8Aivp_7QIdn",R.drawable.arrow_right_white_18dp,"Psychologie",R.color.orange,"Content texte 2");
        UGCSubType subType3 = new UGCSubType(3,"https://drive.google.com/uc?id=18ix52yNtEeb6EKQDLfk7rqAMWuffEZ2a",R.drawable.arrow_right_white_18dp,"Histoire vécue",R.color.orange,"Content texte 3");
        UGCSubType subType4 = new UGCSubType(4,"https://drive.google.com/uc?id=1kF51431bbDQhxP1XfBmtN8Aivp_7QIdn",R.drawable.arrow_right_white_18dp,"Bien-être et santé",R.color.orange,"Content texte 4");
        UGCSubType subType5 = new UGCSubType(5,"https://drive.google.com/uc?id=18ix52yNtEeb6EKQDLfk7rqAMWuffEZ2a",R.drawable.arrow_right_white_18dp,"Société",R.color.orange,"Content texte 5");
        UGCSubType subType6 = new UGCSubType(6,"https://drive.google.com/uc?id=1kF51431bbDQhxP1XfBmtN8Aivp_7QIdn",R.drawable.arrow_right_white_18dp,"Humeur",R.color.orange,"Content texte 6");
        UGCSubType subType7 = new UGCSubType(7,"https://drive.google.com/uc?id=18ix52yNtEeb6EKQDLfk7rqAMWuffEZ2a",R.drawable.arrow_right_white_18dp,"Bons plans",R.color.orange,"Content texte 7");
        UGCSubType subType8 = new UGCSubType(8,"https://drive.google.com/uc?id=18ix52yNtEeb6EKQDLfk7rqAMWuffEZ2a",R.drawable.arrow_right_white_18dp,"Éducation",R.color.orange,"Content texte 8");
        UGCSubType subType9 = new UGCSubType(9,"https://drive.google.com/uc?id=18ix52yNtEeb6EKQDLfk7rqAMWuffEZ2a",R.drawable.arrow_right_white_18dp,"FenvoFen",R.color.orange,"Content texte 9");
        redactionsubTypeList.add(subType1);
        redactionsubTypeList.add(subType2);
        redactionsubTypeList.add(subType3);
        redactionsubTypeList.add(subType4);
        redactionsubTypeList.add(subType5);
        redactionsubTypeList.add(subType6);
        redactionsubTypeList.add(subType7);
        redactionsubTypeList.add(subType8);
        redactionsubTypeList.add(subType9);
        return redactionsubTypeList;
    }


    public static List<UGCSubType> createUGCAdsSubTypeList() {

        return null;
    }
    public static List<UGCSubType> createUGCEventsSubCategoryList() {

        return null;
    }

    public static List<UGCSubType> createUGCParentsPostSubCategoryList() {

        return null;
    }



    public static List<UGCSubType> createUGCAdsSubCategoryList() {

        return null;
    }

    /**
     * Builds three fun entries with the dark yellow color and one placeholder image, then sets
     * each one's image URL, label and order again through setters after construction.
     */
    public static List<UGCSubType> createUGCFunSubCategoryList() {
        UGCSubType subType2_1, subType2_2, subType2_3;
        List<UGCSubType> funSubTypeList = new ArrayList<UGCSubType>();

        subType2_1 = new UGCSubType(2,"http://placehold.it/145x145",R.drawable.arrow_right_white_18dp,"Pensées du jour",R.color.dark_yellow,"Content texte 1");
        subType2_1.setmSubCatImgUrl("http://placehold.it/145x145");
        subType2_1.setmLabel("Pensées du jour");
        // Order values end up as Pensées du jour 2, Collector 3, Mots d'enfants 1; for the last
        // two the first constructor argument differs (1 versus 3, 3 versus 1).
        subType2_1.setmOrder(2);

        subType2_2 = new UGCSubType(1,"http://placehold.it/145x145",R.drawable.arrow_right_white_18dp,"Collector",R.color.dark_yellow,"Content texte 2");
        subType2_2.setmSubCatImgUrl("http://placehold.it/145x145");
        subType2_2.setmLabel("Collector");
        subType2_2.setmOrder(3);

        subType2_3 = new UGCSubType(3,"http://placehold.it/145x145",R.drawable.arrow_right_white_18dp,"Mots d'enfants",R.color.dark_yellow,"Content texte 3");
        subType2_3.setmSubCatImgUrl("http://placehold.it/145x145");
        subType2_3.setmLabel("Mots d'enfants");
        subType2_3.setmOrder(1);

        // Entries are added by their setmOrder value, Mots d'enfants (1), Pensées du jour (2),
        // Collector (3), so the list comes out sorted by order.
        funSubTypeList.add(subType2_3);
        funSubTypeList.add(subType2_1);
        funSubTypeList.add(subType2_2);

        return funSubTypeList;
    }



}
