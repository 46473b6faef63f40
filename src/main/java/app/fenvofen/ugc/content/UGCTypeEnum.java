/*
 * Content kinds a UGC type can be tagged with, such as menu entries.
 */
package app.fenvofen.ugc.content;

public enum UGCTypeEnum {
    REDACTION,
    FUN,
    FUNMOTS,
    FUNPENSEES,
    FUNCOLLECTOR,
    POST,
    EVENT,
    AD,
    BRAND,
    SHARE
}
