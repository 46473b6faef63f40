package app.fenvofen.ugc.interfaces;

public interface UGCArticleListInterface {
    public void itemArticleClicked(int position);
    /**
     * scrollToComment and setFocus are boxed, so implementations may receive null.
     */
    public void itemArticleClickedWithScroll(int position, Boolean scrollToComment, Boolean setFocus);
}
