/*
 * Turns an IM status code into a Chinese toast. 0 means success and shows nothing, each listed
 * code has its own message, and any other code shows a generic failure text with the number. The
 * caller chooses whether the toast is centred.
 */
package com.renledex.xunyuan.util.jiguang;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows the user what an IM error code means.
 */
public class HandleResponseCode {

    public static void onHandle(Context context, int status, boolean isCenter) {
        String msg;
        switch (status) {
            case 0:
                // Returns before any toast is built.
                return;
            case 801003:
                msg = "用户名不存在";
                break;
            case 801004:
                msg = "密码错误";
                break;
            case 898001:
                msg = "用户名已存在";
                break;
            case 871308:
                msg = "未登录聊天账号";
                break;
            case 898002:
                msg = "群组不存在";
                break;
            case 803005:
                msg = "你不在该群组中";
                break;
            case 803008:
                msg = "发送失败，对方已将你加入黑名单";
                break;
            case 851002:
                msg = "聊天室不存在";
                break;
            case 851003:
                msg = "你已在该聊天室中";
                break;
            case 852004:
                msg = "你不在该聊天室中";
                break;
            case 855001:
                msg = "发送时间过长，不能撤回";
                break;
            case 859001:
                msg = "你已是该群成员";
                break;
            case 871317:
                msg = "不能添加自己为好友";
                break;
            case 871301:
                msg = "参数无效";
                break;
            case 871310:
                msg = "文件不存在";
                break;
            default:
                // An unlisted code such as 123 shows 操作失败，错误码：123, so the number stays visible to
                // the user.
                msg = "操作失败，错误码：" + status;
                break;
        }
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        if (isCenter) {
            // Offsets 0, 0 put the toast exactly in the middle instead of the default lower
            // position.
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
