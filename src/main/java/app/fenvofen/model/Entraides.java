/*
 * Turns colon-separated help IDs into Entraide objects taken from a fixed catalogue of twelve
 * kinds.
 */
package app.fenvofen.model;

import app.fenvofen.R;

import java.util.ArrayList;

public class Entraides {
    public Entraides() {
    }

    /**
     * Same result as getEntraidesFromString, but as an array with each entry marked selected.
     */
    public static Entraide[] fromStringtoArray(String returnValue) {
        //Manage search filters for entraide
        ArrayList<Entraide> array = getEntraidesFromString(returnValue);
        int cntr = 0;
        Entraide[] list = new Entraide[array.size()];
        for (Entraide e:array
        ) {
            e.isSelected = true;
            list[cntr] = e;
            cntr++;
        }
        return list;
    }

    /**
     * For example, "babysitting:troc:" splits into "babysitting" and "troc", because split drops
     * trailing empty parts. The result holds those two entries, in the order of the string. IDs
     * not in the catalogue are skipped. A repeated ID gives a second, separate object.
     */
    public static ArrayList<Entraide> getEntraidesFromString(String filters) {
        String[] parts = filters.split(":");

        ArrayList<Entraide> selected = new ArrayList<>();

        for (String part:parts
        ) {
            if (!part.equals("")) {
                for (Entraide entraide :
                        getEntraidesList()) {
                    if (entraide.ID.equals(part)) {
                        selected.add(entraide);
                    }
                }
            }
        }
        return selected;
    }

    /**
     * Builds new instances on every call. The first argument of each entry is the ID that stored
     * strings must contain.
     */
    public static Entraide[] getEntraidesList()
    {
        Entraide[] entraides = { new Entraide("babysitting", "Babysitting", R.drawable.entr_babysitting),
                new Entraide("sortieecole", "Sortie d'école", R.drawable.entr_sortieecole),
                new Entraide("copietonnage", "Copiétonnage", R.drawable.entr_copietonnage),
                new Entraide("codej", "Co-déjeuner", R.drawable.entr_codej),
                new Entraide("conany", "Garde Partagée", R.drawable.entr_conany),
                new Entraide("carpool", "Covoiturage", R.drawable.entr_carpool),
                new Entraide("culture", "Sorties de WE", R.drawable.entr_culture),
                new Entraide("cafe", "Discuter", R.drawable.entr_cafe),
                new Entraide("troc", "Troc", R.drawable.entr_troc),
                new Entraide("codevoirs", "Co-devoirs", R.drawable.entr_codevoirs),
                new Entraide("playdate", "Playdate", R.drawable.entr_playdate),
                new Entraide("covoyage", "Co-voyager", R.drawable.entr_covoyage)};
        return entraides;
    }

}
