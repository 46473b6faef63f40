/*
 * Lists the transition styles a content animation can use: slide, fade or none.
 */
package app.fenvofen.ugc.content;

public enum UGCAnimationTransitionTypeEnum {
    SLIDE,
    FADE,
    NONE
}
