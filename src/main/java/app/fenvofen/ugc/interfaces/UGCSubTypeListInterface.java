/*
 * Callback contract with a Boolean-returning scroll hook and two click overloads that take a
 * position plus strings.
 */
package app.fenvofen.ugc.interfaces;

public interface UGCSubTypeListInterface {
    public Boolean listItemScrolled(int position, Boolean newStatus);
    public void itemSubTypeClicked(int position, String tags);
    public void itemSubTypeClicked(int position, String catVideo, String name);
}
