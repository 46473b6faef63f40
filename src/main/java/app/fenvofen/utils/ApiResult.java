/*
 * The common reply of ApiInterface calls: result and message strings plus a data object that
 * starts empty, so a reply without data still leaves data non-null.
 */
package app.fenvofen.utils;

public class ApiResult extends ApiRes {

    public ApiResult() {
    }

    public String result = "";
    public String message = "";
    public ApiResultSet data =new ApiResultSet();

    public String toString(){
        return result+message;
    }

    public class ApiResultSet {
        public int insert_id = 0;
        public String hash = "";
        public String str = "";
        public int match = 0;
        public int relation_id = 0;
        public String stat_news = "";
        public String stat_matchs = "";
        public String stat_messages = "";
        public String stat_notifs = "";

        public ApiResultSet(){

        }

        /**
         * Sets only str, leaving the numeric fields 0 and the other strings empty.
         */
        public ApiResultSet(String _str){
            str = _str;
        }
    }
}
