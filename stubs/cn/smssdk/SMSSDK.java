/*
 * Stand-in for MobTech SMSSDK (cn.smssdk), an SMS verification service no registry serves:
 * no SMS is sent. A code request for a well-formed phone number is reported as sent (data
 * Boolean false), and a submitted code as verified; a malformed number or an empty code is
 * reported as an error. Handlers hear the outcome on a background thread.
 */
package cn.smssdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SMSSDK {

    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> HANDLERS = new CopyOnWriteArrayList<>();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    public static void initSDK(Context context, String appKey, String appSecret) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            throw new IllegalArgumentException("appKey and appSecret are required");
        }
    }

    public static void registerEventHandler(EventHandler handler) {
        HANDLERS.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        HANDLERS.remove(handler);
    }

    public static void unregisterAllEventHandler() {
        HANDLERS.clear();
    }

    public static void getVerificationCode(String country, String phone) {
        if (validPhone(phone)) {
            post(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
        } else {
            post(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, new IllegalArgumentException("invalid phone: " + phone));
        }
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        if (!validPhone(phone)) {
            post(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new IllegalArgumentException("invalid phone: " + phone));
        } else if (TextUtils.isEmpty(code) || !TextUtils.isDigitsOnly(code)) {
            post(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new IllegalArgumentException("invalid code: " + code));
        } else {
            post(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, phone);
        }
    }

    private static boolean validPhone(String phone) {
        return !TextUtils.isEmpty(phone) && TextUtils.isDigitsOnly(phone) && phone.length() >= 5;
    }

    private static void post(final int event, final int result, final Object data) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : HANDLERS) {
                    handler.afterEvent(event, result, data);
                }
            }
        });
    }
}
