/*
 * Stand-in for FloatWindow (com.yhao.floatwindow), which no registry serves:
 * changes of the floating view's state.
 */
package com.yhao.floatwindow;

public interface ViewStateListener {
    void onPositionUpdate(int x, int y);

    void onShow();

    void onHide();

    void onDismiss();

    void onMoveAnimStart();

    void onMoveAnimEnd();

    void onBackToDesktop();
}
