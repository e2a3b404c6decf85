/*
 * Stand-in for FloatWindow (com.yhao.floatwindow), which no registry serves:
 * a view floating over the screen in its own window.
 */
package com.yhao.floatwindow;

public interface IFloatWindow {
    void show();

    void hide();

    boolean isShowing();

    /** Whether the app may draw over other apps. */
    boolean hasPermission();

    /** Opens the system page that grants drawing over other apps; the PermissionListener hears the outcome. */
    void requestPermission();
}
