/*
 * Runs as a Task whose Params hold the source Uri, the target File and an optional size cap. exec
 * decodes the whole image into one bitmap and encodes it to JPEG in memory until the bytes fit,
 * then writes them to the file once and returns that file. The ContentResolver comes from
 * LuckyDogCore's context, so setup must have run first.
 */
package com.cs.bd.luckydog.core.util.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.cs.bd.luckydog.core.LuckyDogCore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import flow.frame.async.Task;

/**
 * Reads a picked image through the ContentResolver and writes it to the given file as a JPEG of
 * at most the max file size, lowering the quality and then the size until it fits.
 */
public class CompressUriImgTask extends Task<CompressUriImgTask.Params, File> {

    private static final int MIN_QUALITY = 10;

    @Override
    public File exec(Params params) throws Exception {
        Bitmap bitmap;
        InputStream in = LuckyDogCore.getInstance().getContext().getContentResolver().openInputStream(params.mUri);
        if (in == null) {
            throw new IOException("Unable to open " + params.mUri);
        }
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("Not an image: " + params.mUri);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // A max size of 0 or less, the default when setMaxFileSize is never called, skips the
        // loop, so the first quality-90 JPEG is written.
        while (params.mMaxFileSize > 0 && out.size() > params.mMaxFileSize) {
            // Quality drops in steps of 10, from 90 through 80 and on down to 10. Only after that
            // does each pass halve the width and height, still at quality 10, e.g. 4000x3000
            // becomes 2000x1500 and then 1000x750.
            if (quality > MIN_QUALITY) {
                quality -= 10;
            } else if (bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
            } else {
                throw new IOException("Unable to compress " + params.mUri);
            }
            // Clearing the buffer drops the previous attempt, so the size check sees only the
            // newest JPEG.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        OutputStream file = new FileOutputStream(params.mFile);
        try {
            out.writeTo(file);
        } finally {
            file.close();
        }
        return params.mFile;
    }

    public static class Params {
        final Uri mUri;
        final File mFile;
        long mMaxFileSize;

        public Params(Uri uri, File file) {
            mUri = uri;
            mFile = file;
        }

        public Params setMaxFileSize(long maxFileSize) {
            mMaxFileSize = maxFileSize;
            return this;
        }
    }
}
