/*
 * Lists the school kinds as ID–label pairs. getTypes builds them so that each list index equals
 * the ID, from 0 to 8. Entry 0 has an empty label and stands for no choice. toString returns the
 * label, so adapters that display items through toString show it directly.
 */
package app.fenvofen.model;

import java.util.ArrayList;

public class SchoolType {
    public int ID = 0;
    public String label = "";

    public SchoolType() {}

    public SchoolType(int ID, String label) {
        this.ID = ID;
        this.label = label;
    }

    public static ArrayList<SchoolType> getTypes()
    {
        ArrayList<SchoolType> list = new ArrayList<>();
        list.add(new SchoolType(0,""));
        list.add(new SchoolType(1,"À la maison"));
        list.add(new SchoolType(2,"Crèche"));
        list.add(new SchoolType(3,"Maternelle"));
        list.add(new SchoolType(4,"Ecole primaire"));
        list.add(new SchoolType(5,"Collège"));
        list.add(new SchoolType(6,"Lycée"));
        list.add(new SchoolType(7,"AssMat"));
        list.add(new SchoolType(8,"Etudes post-bac"));
        return list;
    }
    @Override
    public String toString() {
        return label;
    }
}
