package app.fenvofen.content;

/**
 * Menu categories with no fields, distinguished only by name and ordinal.
 */
public enum menuTags {
    // ajouter _ puis Majuscule pour chaque mot
    SCHOOL           ,
    CHILD_AGE        ,
    SEARCHED_HELP    ,
    CP               ,
    KEYWORD          ;

    menuTags(){}

}
