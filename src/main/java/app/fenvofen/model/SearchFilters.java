/*
 * Models one active search filter. Creating one also activates it: the constructor appends it to
 * the static DrawerActivity.listOfFilters and stores key → value in Hawk. The static helpers read
 * Hawk and delete from both places, which keeps the list and the storage in step.
 */
package app.fenvofen.model;

import app.fenvofen.DrawerActivity;

import com.orhanobut.hawk.Hawk;

public class SearchFilters{
    private String mKey;
    private int mValue;
    private String mText;
    private Enum mCatFilter;

    public SearchFilters(String pKey,int pValue,String pText,Enum pLocFilter) {
        this.mKey = pKey;
        this.mValue = pValue;
        this.mText = pText;
        this.mCatFilter = pLocFilter;

        // Creating a second filter with the same key adds another list entry. Hawk keeps a single
        // value per key, so the later value replaces the earlier one.
        addToFiltersList(this);
        saveSearchFilter(mKey, mValue);
    }

    private void addToFiltersList(SearchFilters filter) {
        DrawerActivity.listOfFilters.add(filter);
    }


    public String getmKey() {
        return mKey;
    }

    public void setmKey(String mKey) {
        this.mKey = mKey;
    }

    public int getmValue() {
        return mValue;
    }

    public void setmValue(int mValue) {
        this.mValue = mValue;
    }

    public String getmText() {
        return mText;
    }

    public void setmText(String mText) {
        this.mText = mText;
    }

    public Enum getmCatFilter() {
        return mCatFilter;
    }

    public void setmCatFilter(Enum mCatFilter) {
        this.mCatFilter = mCatFilter;
    }


    public void saveSearchFilter(final String pFilterKey, final int pFilterValue) {
        Hawk.put(pFilterKey, pFilterValue);
    }

    // int = id page that call this function to update it's own view
    public static Boolean filterIsSaved(final String pFilterKey, final int pId) {
        Boolean ret = false;
        if (Hawk.contains(pFilterKey)) {
            if (((Integer) Hawk.get(pFilterKey)) == pId) {
                ret = true;
            }
        }
        return ret;
    }

    public static Boolean filterIsSaved(final String pFilterKey) {
        Boolean ret = false;
        if (Hawk.contains(pFilterKey))
        {
            ret = true;
        }
        return ret;
    }

    /**
     * Returns the position of the first list entry with this key when the stored value equals id.
     * It returns 0 when there is no match, and also for a match at the head of the list.
     */
    public static int indexOfInList(String key,int id) {
        if (Hawk.contains(key) && ((Integer) Hawk.get(key)) == id) {
            for (int i = 0; i < DrawerActivity.listOfFilters.size(); i++) {
                if (DrawerActivity.listOfFilters.get(i).getmKey().equals(key)) {
                    return i;
                }
            }
        }
        return 0;
    }

    public static void deleteSearchFilter(final String pFilterKey) {
        // Removes every key named in the list from Hawk, then empties the list. Hawk keys that are
        // not in the list stay stored.
        if (pFilterKey.compareTo("DELETE_ALL") == 0) {//Objet par default "delete All" utilisé dans la liste des filtres
            for(int i=0; i < DrawerActivity.listOfFilters.size(); i++) {
                String key = DrawerActivity.listOfFilters.get(i).getmKey();
                if (Hawk.contains(key)) {
                    Hawk.delete(key);
                }
            }
            DrawerActivity.listOfFilters.clear();

        }
        else { //Suppression d'un seul filtre
            // Nothing happens unless Hawk holds the key. Only the first list entry with that key
            // is removed.
            if (Hawk.contains(pFilterKey)) {
                //Find the filter in the list by searching through the keys
                SearchFilters filter = null;
                int filterIndex = -1;
                for(int i=0; i < DrawerActivity.listOfFilters.size(); i++) {
                    if (DrawerActivity.listOfFilters.get(i).getmKey().equals(pFilterKey)) {
                        filterIndex = i;
                        break;
                    }
                }

                if (filterIndex != -1) {
                    filter = DrawerActivity.listOfFilters.get(filterIndex);
                    DrawerActivity.listOfFilters.remove(filter);
                }
                Hawk.delete(pFilterKey);

            }
        }
    }

    /**
     * Removes the entry from the list only, and leaves its Hawk value in place. An index outside
     * the list throws IndexOutOfBoundsException.
     */
    public static void deleteSearchFilter(int index) {
        SearchFilters filter = DrawerActivity.listOfFilters.get(index);
        DrawerActivity.listOfFilters.remove(filter);
    }
}
