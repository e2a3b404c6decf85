package com.renledex.xunyuan.net;

import com.renledex.xunyuan.bean.AppBean;
import com.renledex.xunyuan.bean.AppData;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app's other server calls. Each body is the form built by OKHttpManager.buildRequestFormBody;
 * the comments name the request fields and the reply's keys.
 */
public interface AppActionsApi {

    /** id -> userInfo */
    @POST("app/getUserInfoById")
    Call<AppBean<AppData>> getUserInfoById(@Body RequestBody body);

    /** userVoiceSignUrl, userVoiceSignText, userVoiceSignTime -> userInfo */
    @POST("app/updateUserVoiceSign")
    Call<AppBean<AppData>> updateUserVoiceSign(@Body RequestBody body);

    /** userName, userSex, userBirthday, userSign, userLocation, userMyJob, userMyEducational -> userInfo (the caller's) */
    @POST("app/updateUserInfo")
    Call<AppBean<AppData>> updateUserInfo(@Body RequestBody body);

    /** productUseId (0 = everyone), productType (mask), pageIndex (offset), pageSize -> productList */
    @POST("app/getProductByType")
    Call<AppBean<AppData>> getProductByType(@Body RequestBody body);

    /** id, productType, pageIndex (offset), pageSize -> historyProductList (works the user liked) */
    @POST("app/getPaisedProductByUserId")
    Call<AppBean<AppData>> getPaisedProductByUserId(@Body RequestBody body);

    /** productId, productStatus (5 deleted) */
    @POST("app/updateProductStatus")
    Call<AppBean<AppData>> updateProductStatus(@Body RequestBody body);

    /** productId, productUserId -> openProductDetailInfo (counts one play) */
    @POST("app/add1Play")
    Call<AppBean<AppData>> add1Play(@Body RequestBody body);

    /** followUserId, followTargetId, isFollow */
    @POST("app/updateFollowInfo")
    Call<AppBean<AppData>> updateFollowInfo(@Body RequestBody body);

    /** id, pageIndex (offset), pageSize -> userList */
    @POST("app/getMatchmakerUsers")
    Call<AppBean<AppData>> getMatchmakerUsers(@Body RequestBody body);

    /** integralType -> userInfo (points changed) */
    @POST("app/changeIntegral")
    Call<AppBean<AppData>> changeIntegral(@Body RequestBody body);

    /** friendIds (array) -> friendIds (needs the points of a make-line) */
    @POST("app/addFriends")
    Call<AppBean<AppData>> addFriends(@Body RequestBody body);

    /** dictionaryType, pageIndex, pageSize -> dictionaryList, totalCount */
    @POST("app/getDictionaryByType")
    Call<AppBean<AppData>> getDictionaryByType(@Body RequestBody body);

    /** dictionaryType, dictionaryContent -> dictionaryInfo */
    @POST("app/addOrUpdateDictionaryByType")
    Call<AppBean<AppData>> addOrUpdateDictionaryByType(@Body RequestBody body);

    /** id -> chatUserInfo */
    @POST("app/getChatUserInfoByUserId")
    Call<AppBean<AppData>> getChatUserInfoByUserId(@Body RequestBody body);

    /** chatUserName -> chatUserInfo */
    @POST("app/getChatUserInfoByChatUserName")
    Call<AppBean<AppData>> getChatUserInfoByChatUserName(@Body RequestBody body);

    /** chatUserName: the friend removed from the caller's friends */
    @POST("app/deleteChatUserFriend")
    Call<AppBean<AppData>> deleteChatUserFriend(@Body RequestBody body);

    /** chatGroupGid, chatGroupMembersUsername (array) */
    @POST("app/updateChatGroupMembers")
    Call<AppBean<AppData>> updateChatGroupMembers(@Body RequestBody body);

    /** chatGroupGid and any of chatGroupName, chatGroupDesc, chatGroupAvatar -> chatGroupInfo */
    @POST("app/updateChatGroupInfo")
    Call<AppBean<AppData>> updateChatGroupInfo(@Body RequestBody body);

    /** chatGroupGid, chatGroupStatus */
    @POST("app/updateChatGroupStatus")
    Call<AppBean<AppData>> updateChatGroupStatus(@Body RequestBody body);

    /** chatGroupGid: the caller joins the group */
    @POST("app/forceJoinGroup")
    Call<AppBean<AppData>> forceJoinGroup(@Body RequestBody body);

    /** articleId, articleStatus (1 no review, 4 down, 5 deleted) */
    @POST("app/updateArticleStatus")
    Call<AppBean<AppData>> updateArticleStatus(@Body RequestBody body);

    /** articleId -> articleInfo */
    @POST("app/getArticleById")
    Call<AppBean<AppData>> getArticleById(@Body RequestBody body);

    /** articleId -> articleInfo, articlePatternInfo */
    @POST("app/getArticlePatternsById")
    Call<AppBean<AppData>> getArticlePatternsById(@Body RequestBody body);

    /** question, location, userName, robotId -> answer */
    @POST("app/robotQuestion")
    Call<AppBean<AppData>> robotQuestion(@Body RequestBody body);

    /** productId, pageIndex (offset), pageSize -> commentList (newest first), totalCount */
    @POST("app/getCommentList")
    Call<AppBean<AppData>> getCommentList(@Body RequestBody body);

    /** productId, commentContent -> commentInfo (the caller's comment) */
    @POST("app/addComment")
    Call<AppBean<AppData>> addComment(@Body RequestBody body);

    /** the file's bytes as the body -> fileUrl (served by the same server) */
    @POST("app/uploadFile")
    Call<AppBean<AppData>> uploadFile(@Query("loginUserId") int loginUserId, @Query("fileType") int fileType,
                                      @Query("fileName") String fileName, @Body RequestBody file);

    /** musicChannelCode, pageIndex (offset), pageSize -> musicList */
    @POST("app/getMusicByChannel")
    Call<AppBean<AppData>> getMusicByChannel(@Body RequestBody body);

    /** productType (2 text or one image, 4 images, 8 video), productContentText, productFileUrl (JSON array),
     *  productMusicUrl, productLocation -> productInfo (the new work) */
    @POST("app/publishProduct")
    Call<AppBean<AppData>> publishProduct(@Body RequestBody body);

    /** id, productType (timeline tab: 1 followed users, 2 all, 3 video, 4 image, 6 voice), pageIndex (offset), pageSize -> productList */
    @POST("app/getTimeLineProduct")
    Call<AppBean<AppData>> getTimeLineProduct(@Body RequestBody body);
}
