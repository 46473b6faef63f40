/*
 * Maps each filter constant to three values: a text returned by toString, an int, and an inner key
 * that repeats the constant's own name. The school entries from home to assist carry the ints 1 to
 * 7. The name and postal-code school entries and every other entry use 0, so the int alone does
 * not identify a constant. The setters change the value on the shared enum instance itself, so any
 * later reader of that constant sees the change for the rest of the process.
 */
package app.fenvofen.content;

public enum filtersValues {
    // ajouter _ puis Majuscule pour chaque mot
    FILTER_SCHOOL_CP          ("filter_school_cp",0, "FILTER_SCHOOL_CP"),
    FILTER_SCHOOL_NAME        ("filter_school_name",0, "FILTER_SCHOOL_NAME"),
    /**
     * Home through assist are numbered 1 to 7 in declaration order. For example,
     * FILTER_SCHOOL_PRIMARY gives 4 from getIntValue.
     */
    FILTER_SCHOOL_HOME        ("filter_school_home", 1, "FILTER_SCHOOL_HOME"),
    FILTER_SCHOOL_NURSERY     ("filter_school_nursery", 2, "FILTER_SCHOOL_NURSERY"),
    FILTER_SCHOOL_LITTLE      ("filter_school_little", 3, "FILTER_SCHOOL_LITTLE"),
    FILTER_SCHOOL_PRIMARY     ("filter_school_primary", 4, "FILTER_SCHOOL_PRIMARY"),
    FILTER_SCHOOL_MIDDLE      ("filter_school_middle", 5, "FILTER_SCHOOL_MIDDLE"),
    FILTER_SCHOOL_HIGH        ("filter_school_high", 6, "FILTER_SCHOOL_HIGH"),
    FILTER_SCHOOL_ASSIST      ("filter_school_assist", 7, "FILTER_SCHOOL_ASSIST"),
    FILTER_CP_CP              ("filter_cp_cp",0, "FILTER_CP_CP"),
    /**
     * From here the help entries use short texts that differ from the constant name, so
     * FILTER_HELP_CO_DRIVING.toString() yields carpool, not filter_help_co_driving.
     */
    FILTER_HELP_HANGOUT      ("sortieecole",0, "FILTER_HELP_HANGOUT" ),
    FILTER_HELP_BABY_SITTING  ("babysitting",0, "FILTER_HELP_BABY_SITTING") ,
    FILTER_HELP_CO_WATCHING  ("conany",0, "FILTER_HELP_CO_WATCHING" ),
    FILTER_HELP_CO_DRIVING   ("carpool",0, "FILTER_HELP_CO_DRIVING" ),
    FILTER_HELP_CO_WALKING   ("copietonnage",0, "FILTER_HELP_CO_WALKING" ),
    FILTER_HELP_CO_TRAVELLING("covoyage",0, "FILTER_HELP_CO_TRAVELLING" ),
    FILTER_HELP_CO_LESSONING ("codevoirs",0, "FILTER_HELP_CO_LESSONING" ),
    FILTER_HELP_CO_LUNCH     ("codej",0, "FILTER_HELP_CO_LUNCH" ),
    FILTER_HELP_SHARE        ("troc",0, "FILTER_HELP_SHARE" ),
    FILTER_HELP_CULTURE      ("culture",0, "FILTER_HELP_CULTURE" ),
    FILTER_HELP_COFFE        ("cafe",0, "FILTER_HELP_COFFE" ),
    FILTER_HELP_PLAYDATE     ("playdate",0, "FILTER_HELP_PLAYDATE" ),
    FILTER_KEYWORD_KW        ("filter_keyword_kw",0, "FILTER_KEYWORD_KW" ),
    /**
     * The age entries match the names in filterAgeTags except FILTER_AGE_ALL, which has no
     * counterpart here.
     */
    FILTER_AGE_UTERO          ("filter_age_utero",0, "FILTER_AGE_UTERO" ),
    FILTER_AGE_0              ("filter_age_0",0, "FILTER_AGE_0" ),
    FILTER_AGE_1              ("filter_age_1",0, "FILTER_AGE_1" ),
    FILTER_AGE_2              ("filter_age_2",0, "FILTER_AGE_2" ),
    FILTER_AGE_3              ("filter_age_3",0, "FILTER_AGE_3" ),
    FILTER_AGE_4              ("filter_age_4",0, "FILTER_AGE_4" ),
    FILTER_AGE_5              ("filter_age_5",0, "FILTER_AGE_5" ),
    FILTER_AGE_6              ("filter_age_6",0, "FILTER_AGE_6" ),
    FILTER_AGE_7              ("filter_age_7",0, "FILTER_AGE_7" ),
    FILTER_AGE_8              ("filter_age_8",0, "FILTER_AGE_8" ),
    FILTER_AGE_9              ("filter_age_9",0, "FILTER_AGE_9" ),
    FILTER_AGE_10             ("filter_age_10",0, "FILTER_AGE_10" ),
    FILTER_AGE_11             ("filter_age_11",0, "FILTER_AGE_11" );

    /**
     * Set by the constructor. Each field can also be overwritten later through its setter, because
     * these fields are not final.
     */
    private int intValue;
    private String stringValue;
    private String innerKey;


    /**
     * The first argument becomes the toString text, the second the int value and the third the
     * inner key.
     */
    filtersValues(String toString, int value, String innerKey) {

        this.stringValue = toString;
        this.intValue = value;
        this.innerKey = innerKey;

    }

    public String getInnerKey() {
        return innerKey;
    }

    /**
     * Changes the key on the single shared constant, so every caller that reads getInnerKey
     * afterwards gets the new value.
     */
    public void setInnerKey(String innerKey) {
        this.innerKey = innerKey;
    }

    public int getIntValue() {
        return intValue;
    }

    /**
     * Same shared-state rule as setInnerKey. Writing 0 here makes the entry indistinguishable by
     * int from the many entries that already hold 0.
     */
    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    @Override
    public String toString() {
        return this.stringValue;
    }

}
