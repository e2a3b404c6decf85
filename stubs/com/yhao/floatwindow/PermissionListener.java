/*
 * Stand-in for FloatWindow (com.yhao.floatwindow), which no registry serves:
 * the outcome of asking for the draw-over-other-apps permission.
 */
package com.yhao.floatwindow;

public interface PermissionListener {
    void onSuccess();

    void onFail();
}
