/*
 * Runs CompressUriImgTask on real files in the cache directory: a 600 by 600 random-noise PNG must
 * come out no larger than the 30000-byte limit and start with the two bytes asserted, and a URI of
 * a missing file must make exec throw IOException. LuckyDogCore is set up first with default
 * Params.
 */
package com.cs.bd.luckydog.core.util.task;

import android.graphics.Bitmap;
import android.net.Uri;

import com.cs.bd.luckydog.core.LuckyDogCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class CompressUriImgTaskTest {

    @Test
    public void writesAJpegWithinTheMaxSizeOrFails() throws Exception {
        LuckyDogCore.getInstance().setup(RuntimeEnvironment.getApplication(), new LuckyDogCore.Params());
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Noise compresses badly, so the first JPEG is far past the limit.
        Bitmap noise = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        // A fixed seed makes the noise, and so the output sizes, the same on every run.
        Random random = new Random(1);
        for (int x = 0; x < 600; x++) {
            for (int y = 0; y < 600; y++) {
                // OR-ing in 0xff000000 sets the alpha byte to full, so every pixel is opaque.
                noise.setPixel(x, y, 0xff000000 | random.nextInt(0x1000000));
            }
        }
        File picked = new File(dir, "picked.png");
        FileOutputStream out = new FileOutputStream(picked);
        noise.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        File written = new File(dir, "written.jpg");
        // setMaxFileSize caps the output; the same output file is passed again to the failing call
        // below.
        new CompressUriImgTask().exec(new CompressUriImgTask.Params(Uri.fromFile(picked), written).setMaxFileSize(30000));
        assertTrue(written.length() <= 30000);
        FileInputStream in = new FileInputStream(written);
        assertEquals(0xff, in.read());
        assertEquals(0xd8, in.read());
        in.close();

        try {
            File missing = new File(dir, "missing.png");
            // No size limit is set here; the missing source file alone must make exec throw.
            new CompressUriImgTask().exec(new CompressUriImgTask.Params(Uri.fromFile(missing), written));
            fail();
        } catch (IOException expected) {
        }
    }
}
