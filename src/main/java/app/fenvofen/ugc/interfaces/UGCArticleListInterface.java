package app.fenvofen.ugc.interfaces;

public interface UGCArticleListInterface {
    public void itemArticleClicked(int position);
    /**
     * scroll and next are boxed, so implementations may receive null.
     */
    public void itemArticleClickedWithScroll(int position, Boolean scroll, Boolean next);
}
