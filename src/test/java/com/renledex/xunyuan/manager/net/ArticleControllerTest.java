/*
 * Sends ArticleController's take-down request to the test server and checks that the listener
 * receives the position passed in (3, the second argument) together with article state 4.
 */
package com.renledex.xunyuan.manager.net;

import static org.junit.Assert.assertArrayEquals;

import com.renledex.xunyuan.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An article's status change reaches the server and the listener hears the new status.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleControllerTest {

    @Test
    public void takingAnArticleDownReportsItsNewStatus() {
        TestServer.start();
        // Slot 0 takes the position and slot 1 the state. The error path writes -1 into slot 1, so
        // the wait still ends and the array comparison then fails.
        final int[] result = new int[2];
        ArticleController.getInstance().excuteArticleInfoStatusToDown(2, 3, new ArticleController.ArticleInfoStatusListener() {
            @Override
            public void onUpdateProductSuccess(int postion, int articleState) {
                result[0] = postion;
                result[1] = articleState;
            }

            @Override
            public void onUpdateProductError(String errorMsg) {
                result[1] = -1;
            }
        });
        TestServer.waitFor(() -> result[1] != 0);
        assertArrayEquals(new int[]{3, 4}, result);
    }
}
