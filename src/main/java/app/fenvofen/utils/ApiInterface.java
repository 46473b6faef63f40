/*
 * Declares the server API as Retrofit calls resolved under API.BASE_URL. Every method is a POST,
 * and all but getTestText send a Map<String, String> that the Gson converter built in
 * API.getClient writes as a JSON object. Each call but getTestText returns a subclass of ApiRes.
 * CustomJsonDeserializer decodes a reply only when its type is the one held in API.resType when
 * the client was built, because Gson's registerTypeAdapter matches that exact type. The branch a
 * reply type takes there decides whether data arrives as a whole array, a single object or element
 * 0 of an array.
 */
package app.fenvofen.utils;

import app.fenvofen.ugc.model.ApiResPostStatResult;
import app.fenvofen.ugc.model.UGCActuResult;
import app.fenvofen.ugc.model.UGCCommentResults;
import app.fenvofen.ugc.model.UGCFunResults;
import app.fenvofen.ugc.model.UGCLikeResults;
import app.fenvofen.ugc.model.UGCNotificationsResults;
import app.fenvofen.ugc.model.UGCRedacSubCatResults;
import app.fenvofen.ugc.model.UGCSingleWallResult;
import app.fenvofen.ugc.model.UGCWallResults;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ApiInterface {

    /**
     * Version 2 of the first signup step; signupFirstStep below posts the same map to
     * user/signup/first_step and also replies with ApiResult.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("user/signup/first_step/v2")
    Call<ApiResult> signupFirstStepV2(
            @Body Map<String, String> datas
    );

    @Headers("Content-Type: application/json")
    @POST("user/availability")
    Call<ApiResult> changeAvailability(
            @Body Map<String, String> datas
    );

    @Headers("Content-Type: application/json")
    @POST("user/preferences")
    Call<ApiResult> updatePreferences(
            @Body Map<String, String> datas
    );

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("user/signup/first_step")
    Call<ApiResult> signupFirstStep(
            @Body Map<String, String> datas
    );



    @Headers("Content-Type: application/json")
    @POST("user/phone/text")
    Call<ApiResult> savePhoneSendSMS(
            @Body Map<String, String> datas
    );

    @Headers("Content-Type: application/json")
    @POST("user/phone/text/v2")
    Call<ApiResult> savePhoneSendSMSV2(
            @Body Map<String, String> datas
    );

    /**
     * An ApiResult reply takes the deserializer's element-0 branch: a data text of
     * [{"insert_id":7}] sets data.insert_id to 7, while "[]", "true" or "[true]" drop data,
     * leaving the empty ApiResultSet it starts with.
     */
    @Headers("Content-Type: application/json")
    @POST("user/phone/code_verification")
    Call<ApiResult> phoneVerification(
            @Body Map<String, String> datas
    );

    /**
     * SchoolsResults is one of the deserializer's list types, so the data text is parsed as a JSON
     * array and kept whole.
     */
    @Headers("Content-Type: application/json")
    @POST("school/list")
    Call<SchoolsResults> listOfSchools(
            @Body Map<String, String> datas
    );

    @Headers("Content-Type: application/json")
    @POST("school/create")
    Call<ApiResult> createSchool(
            @Body Map<String, String> datas
    );

    @Headers("Content-Type: application/json")
    @POST("user/signup/user_address")
    Call<ApiResult> updateUserAddress(
            @Body Map<String, String> datas
    );

    @Headers("Content-Type: application/json")
    @POST("user/child/add")
    Call<ApiResult> addChildren(
            @Body Map<String, String> datas
    );

    @Headers("Content-Type: application/json")
    @POST("user/child/delete")
    Call<ApiResult> deleteChildren(
            @Body Map<String, String> datas
    );

    @Headers("Content-Type: application/json")
    @POST("user/relation/delete")
    Call<ApiResult> deleteContact(
            @Body Map<String, String> datas
    );

    @Headers("Content-Type: application/json")
    @POST("user/activate")
    Call<ApiResult> setSignupDone(
            @Body Map<String, String> datas
    );

    @Headers("Content-Type: application/json")
    @POST("user/push/update")
    Call<ApiResult> updatePush(
            @Body Map<String, String> datas
    );

    /**
     * Posts to the same user/notif_sent_read path, with the same ApiResult reply, as
     * notifSentUnread further down, so the two send identical requests for the same map.
     */
    @Headers("Content-Type: application/json")
    @POST("user/notif_sent_read")
    Call<ApiResult> updateNotifSentRead(
            @Body Map<String, String> datas
    );


    @Headers("Content-Type: application/json")
    @POST("user/comments")
    Call<ApiResult> updateComments(
            @Body Map<String, String> datas
    );

    /**
     * LoginResults is the only type whose data text the deserializer always parses as a JSON
     * object; an array text fails there, the error is logged and the reply is mapped without data.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("user/signin")
    Call<LoginResults> signin(
            @Body Map<String, String> datas
    );


    /**
     * RequestsResults takes the element-0 branch, so an array text yields only its first element
     * as data and an object text is kept as is.
     */
    @Headers("Content-Type: application/json")
    @POST("user/requests")
    Call<RequestsResults> getRequests(
            @Body Map<String, String> datas

    );


    /**
     * ActusResults takes the array branch, so a data text holding two news objects gives an Actu
     * array of length two; "[]" drops data, which then stays null because ActusResults gives it no
     * default.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("news")
    Call<ActusResults> getNews(
            @Body Map<String, String> datas

    );

    /**
     * Unlike getNews, the UGCActuResult reply takes the element-0 branch, so data is one object
     * rather than a list.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("v2/news/single")
    Call<UGCActuResult> getSingleNews(
            @Body Map<String, String> datas

    );



    /**
     * getUGCRedactionPost further down replies with the same UGCFunResults type, so both are
     * decoded by the same array branch.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("ugc/fun")
    Call<UGCFunResults> getUGCFun(
            @Body Map<String, String> datas

    );

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("news/cats")
    Call<UGCRedacSubCatResults> getUGCRedacSubCat(
            @Body Map<String, String> datas

    );

    /**
     * The fun, redac and post comment lists all reply with UGCCommentResults and differ only in
     * path, so they share one decoding.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("ugc/fun/comments")
    Call<UGCCommentResults> getUGCFunComments(
            @Body Map<String, String> datas

    );

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("ugc/redac/comments")
    Call<UGCCommentResults> getUGCRedacComments(
            @Body Map<String, String> datas

    );

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("ugc/post/comments")
    Call<UGCCommentResults> getUGCPostComments(
            @Body Map<String, String> datas

    );

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("ugc/posts")
    Call<UGCWallResults> getUGCPost(
            @Body Map<String, String> datas

    );

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("news/bycategory")
    Call<UGCFunResults> getUGCRedactionPost(
            @Body Map<String, String> datas

    );

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("ugc/notifs")
    Call<UGCNotificationsResults> getUGCNotifications(
            @Body Map<String, String> datas

    );

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("ugc/likes")
    Call<UGCLikeResults> getUGCLike(
            @Body Map<String, String> datas

    );


    /**
     * ApiNoResult has no data field, so any data the server sends is parsed by the element-0
     * branch and then ignored by Gson; only result and message reach the caller.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("ugc/post/add")
    Call<ApiNoResult> addUGCPost(
            @Body Map<String, String> datas

    );

    @Headers("Content-Type: application/json")
    @POST("ugc/post/flag")
    Call<ApiResult> flagPost(
            @Body Map<String, String> datas

    );

    /**
     * UGCSingleWallResult takes the element-0 branch, unlike the UGCWallResults of getUGCPost, so
     * a single object lands in data.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("ugc/open_notif")
    Call<UGCSingleWallResult> getSingleWallArticle(
            @Body Map<String, String> datas

    );



    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("ugc/fun/comment/add")
    Call<ApiNoResult> addUGCFunComments(
            @Body Map<String, String> datas

    );

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("ugc/comment/edit")
    Call<ApiResult> editComments(
            @Body Map<String, String> datas

    );

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("ugc/post/comment/add")
    Call<ApiNoResult> addUGCPostComments(
            @Body Map<String, String> datas

    );

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("ugc/redac/comment/add")
    Call<ApiNoResult> addUGCRedacComments(
            @Body Map<String, String> datas

    );


    /**
     * The four like calls for posts, fun items, redac items and comments differ only in path and
     * all reply with ApiNoResult.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("ugc/post/like")
    Call<ApiNoResult> addUGCPostLike(
            @Body Map<String, String> datas

    );

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("ugc/fun/like")
    Call<ApiNoResult> addUGCFunLike(
            @Body Map<String, String> datas

    );

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("ugc/redac/like")
    Call<ApiNoResult> addUGCRedacLike(
            @Body Map<String, String> datas

    );

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("ugc/comment/like")
    Call<ApiNoResult> addUGCCommentLike(
            @Body Map<String, String> datas

    );

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("user/cgu/accept")
    Call<ApiNoResult> setCguAccepted(
            @Body Map<String, String> datas

    );





    /**
     * Shares LoginResults with signin, so here too the data text must parse as a JSON object.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("user/account")
    Call<LoginResults> getUserAccount(
            @Body Map<String, String> datas

    );

    /**
     * The only call with no body; its reply is List<String> rather than an ApiRes subclass, so the
     * Gson converter reads a JSON array of strings.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("user/get_test_text/getTestText.php")
    Call<List<String>> getTestText();

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("ugc/post/delete")
    Call<ApiNoResult> deletePost(
            @Body Map<String, String> datas

    );

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("ugc/post/edit")
    Call<ApiNoResult> editPost(
            @Body Map<String, String> datas

    );

    @Headers("Content-Type: application/json")
    @POST("ugc/comment/delete")
    Call<ApiNoResult> suppressComment(
            @Body Map<String, String> datas

    );


    @Headers("Content-Type: application/json")
    @POST("ugc/comment/flag")
    Call<ApiResult> flagComment(
            @Body Map<String, String> datas

    );

    /**
     * getPropositionsByFilters further down replies with the same CardsResults type, which the
     * deserializer decodes through its element-0 branch.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("user/get_propositions")
    Call<CardsResults> getPropositions(
            @Body Map<String, String> datas

    );

    @Headers("Content-Type: application/json")
    @POST("user/flag")
    Call<ApiResult> flagUser(
            @Body Map<String, String> datas

    );

    /**
     * Returns one User in ContactResult.data, while getContacts below returns a User array in
     * ContactsResults.data.
     */
    @Headers("Content-Type: application/json")
    @POST("user/get")
    Call<ContactResult> getContact(
            @Body Map<String, String> datas

    );

    @Headers("Content-Type: application/json")
    @POST("user/contacts")
    Call<ContactsResults> getContacts(
            @Body Map<String, String> datas

    );

    @Headers("Content-Type: application/json")
    @POST("user/getStats")
    Call<ApiResult> getStats(
            @Body Map<String, String> datas

    );

    @Headers("Content-Type: application/json")
    @POST("user/notif_sent_read")
    Call<ApiResult> notifSentUnread(
            @Body Map<String, String> datas

    );

    /**
     * resetPass further down posts to a separate path, user/resetPass; both reply with ApiResult.
     */
    @Headers("Content-Type: application/json")
    @POST("user/resetPassword")
    Call<ApiResult> resetPassword(
            @Body Map<String, String> datas

    );

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("user/get_propositions_by_filters")
    Call<CardsResults> getPropositionsByFilters(
            @Body Map<String, String> datas

    );

    @Headers("Content-Type: application/json")
    @POST("user/updatePerimeter")
    Call<ApiResult> updatePerimeter(
            @Body Map<String, String> datas

    );

    @Headers("Content-Type: application/json")
    @POST("user/resetPass")
    Call<ApiResult> resetPass(
            @Body Map<String, String> datas

    );

    @Headers("Content-Type: application/json")
    @POST("user/avatar/update")
    Call<ApiResult> updateAvatar(
            @Body Map<String, String> datas


    );

    @Headers("Content-Type: application/json")
    @POST("user/message")
    Call<ApiResult> addConvMessage(
            @Body Map<String, String> datas

    );

    /**
     * ChatResults takes the array branch; a "[]" data text is dropped, leaving the empty Chat
     * array data starts with, so callers get zero chats rather than null.
     */
    @Headers("Content-Type: application/json")
    @POST("user/chats")
    Call<ChatResults> getChats(
            @Body Map<String, String> datas

    );

    /**
     * ApiResPostStatResult is in the deserializer's list types, so its data is parsed as an array.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("ugc/posts/stats")
    Call<ApiResPostStatResult> getUGCStats(
            @Body Map<String, String> datas

    );

    @Headers("Content-Type: application/json")
    @POST("user/favorite")
    Call<ApiResult> setFavorite(
            @Body Map<String, String> datas

    );

    @Headers("Content-Type: application/json")
    @POST("user/answer")
    Call<ApiResult> answer(
            @Body Map<String, String> datas

    );

    @Headers("Content-Type: application/json")
    @POST("user/unseen")
    Call<ApiResult> unseen(
            @Body Map<String, String> datas

    );

    /**
     * ChatMessagesResult takes the element-0 branch; a "[]" data text is dropped and data stays
     * the empty UserMessage array it starts with.
     */
    @Headers("Content-Type: application/json")
    @POST("user/messages")
    Call<ChatMessagesResult> getMessagesOfConv(
            @Body Map<String, String> datas

    );

}
