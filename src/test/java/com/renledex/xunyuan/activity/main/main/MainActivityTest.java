/*
 * Starts MainActivity and checks that the home tab is selected, that the conversation tab reads
 * 消息, that HomeFragment is the fragment found in the main container, and that the container holds
 * two children.
 */
package com.renledex.xunyuan.activity.main.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.main.home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTabsAndHomeLayout() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.tab_home).isSelected());
        assertEquals("消息", ((android.widget.TextView) activity.findViewById(R.id.tab_conversation)).getText().toString());
        FrameLayout container = activity.findViewById(R.id.main_container);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof HomeFragment);
        // Home, and the conversation tab added hidden for its unread badge
        assertEquals(2, container.getChildCount());
    }
}
