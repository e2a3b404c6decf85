/*
 * Stand-in for MobTech SMSSDK (cn.smssdk), an SMS verification service no registry serves:
 * receives the outcome of a request, on a background thread.
 */
package cn.smssdk;

public class EventHandler {
    /**
     * @param event  SMSSDK.EVENT_GET_VERIFICATION_CODE or SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE
     * @param result SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR
     * @param data   for a sent code Boolean false (sent by SMS); on an error the Throwable
     */
    public void afterEvent(int event, int result, Object data) {
    }
}
