package com.renledex.xunyuan.net;

import com.renledex.xunyuan.bean.AppBean;
import com.renledex.xunyuan.bean.AppData;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Account calls of the app's server. Each body is the form built by OKHttpManager.buildRequestFormBody.
 */
public interface LoginAccountApi {

    /** userPhone, userPassword -> userInfo */
    @POST("account/loginByPwd")
    Call<AppBean<AppData>> loginByPwd(@Body RequestBody body);

    /** userPhone, smsCode -> userInfo (binds the phone when a user is logged in) */
    @POST("account/loginBySMS")
    Call<AppBean<AppData>> loginBySMS(@Body RequestBody body);

    /** userWxId, userName, userSex, userWXHeadUrl, userWxUnionid -> userInfo (binds when logged in) */
    @POST("account/loginByWX")
    Call<AppBean<AppData>> loginByWX(@Body RequestBody body);

    /** userPhone, smsCode, userPassword -> userInfo (sets or resets the password of that phone's user) */
    @POST("account/setPassword")
    Call<AppBean<AppData>> setPassword(@Body RequestBody body);

    /** id, pageIndex (offset), pageSize -> userList (recommended users) */
    @POST("account/appjieyuan")
    Call<AppBean<AppData>> appjieyuan(@Body RequestBody body);
}
