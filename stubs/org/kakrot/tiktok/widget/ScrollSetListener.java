/*
 * Stand-in for org.kakrot.tiktok's ScrollSetListener (a widget module no registry serves):
 * a page of an AutofitHeightViewPager hands its root view and page position to its host.
 */
package org.kakrot.tiktok.widget;

import android.view.View;

public interface ScrollSetListener {
    void onSerCurrentView(View v, int position);
}
