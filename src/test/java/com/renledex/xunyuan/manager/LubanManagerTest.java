package com.renledex.xunyuan.manager;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.renledex.xunyuan.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class LubanManagerTest {

    @Test
    public void imageOver100KbIsCompressedIntoTheCacheDir() throws Exception {
        // Random pixels from a fixed seed make every run write the same bytes. The 300×300 RGB
        // noise (270,000 bytes of raw pixels) barely compresses, so the PNG stays above 100 KB, as
        // the assertion below checks.
        BufferedImage noise = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                noise.setRGB(x, y, random.nextInt());
            }
        }
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.png");
        ImageIO.write(noise, "png", image);
        assertTrue(image.length() > 100 * 1024);

        // Either callback fills the one slot, the error one with an "error " prefix. The wait
        // therefore ends on failure too, and the assertion message then shows the error text.
        final String[] target = {null};
        LubanManager.getInstance().checkFilesDirOK();
        LubanManager.getInstance().excuteCompress(image.getPath(), "big.png", new LubanManager.LubanListener() {
            public void onCompressImageStart() { }
            public void onCompressImageSuccess(String localPath, String targetPath, String fileName) { target[0] = targetPath; }
            public void onCompressImageError(String localPath, String error) { target[0] = "error " + error; }
        });
        TestServer.waitFor(() -> target[0] != null);

        assertNotEquals(image.getPath(), target[0]);
        assertTrue(target[0], target[0].contains("/VoiceChat/imagesCatch/"));
        assertTrue(new File(target[0]).length() < image.length());
    }
}
