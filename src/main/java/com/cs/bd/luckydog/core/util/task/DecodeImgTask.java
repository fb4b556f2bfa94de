/*
 * Takes a Params holding the source file and a target width and height. It reads only the image
 * bounds first and picks a sample size from them. It then decodes the reduced image and scales it
 * to exactly the asked size, so the aspect ratio is not kept.
 */
package com.cs.bd.luckydog.core.util.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;

import flow.frame.async.Task;

/**
 * Decodes an image file into a bitmap of the asked width and height.
 */
public class DecodeImgTask extends Task<DecodeImgTask.Params, Bitmap> {

    @Override
    public Bitmap exec(Params params) throws Exception {
        String path = params.mFile.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Decodes at the smallest power-of-two reduction that still covers the asked size.
        int sample = 1;
        // For example, a 4000x3000 file asked at 500x400 passes at 2000x1500 and at 1000x750. It
        // fails on height at 500x375, so the sample is 4 and the decode yields 1000x750.
        while (options.outWidth / (sample * 2) >= params.mWidth && options.outHeight / (sample * 2) >= params.mHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("Unable to decode " + path);
        }
        return Bitmap.createScaledBitmap(bitmap, params.mWidth, params.mHeight, true);
    }

    public static class Params {
        final File mFile;
        final int mWidth;
        final int mHeight;

        public Params(File file, int width, int height) {
            mFile = file;
            mWidth = width;
            mHeight = height;
        }
    }
}
