/*
 * Handles image files: a background download to a path, plain and size-capped decoding from files,
 * decoding from a content Uri, and saving a Bitmap as JPEG or PNG. Download and save both create
 * missing parent directories. Failures are logged and come back as null or false rather than as
 * exceptions; the download reports nothing to its caller.
 */
package com.bravetia.duobao.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.bravetia.duobao.common.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片的下载、读取、压缩与保存
 */
public class ImageTool {

    /**
     * 在后台线程下载图片保存到filePath（先写临时文件，完成后再替换）
     */
    public static void downloadImg(final String url, final String filePath) {
        // Each call starts a new thread and has no callback, so callers cannot tell when the file
        // is ready or whether the download succeeded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(filePath);
                // The data goes into .tmp and is renamed only once complete, so filePath never
                // holds a partly written image.
                File tmp = new File(filePath + ".tmp");
                HttpURLConnection conn = null;
                try {
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(Config.CONNECT_TIMEOUT);
                    conn.setReadTimeout(Config.CONNECT_TIMEOUT);
                    // Any status other than 200 ends here and leaves both files untouched.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        Logger.e("ImageTool", "图片下载失败：" + url + "，" + conn.getResponseCode());
                        return;
                    }
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                    }
                    // The old image is removed just before the rename, so the rename does not
                    // depend on overwriting an existing file.
                    file.delete();
                    tmp.renameTo(file);
                } catch (IOException e) {
                    // Partial data is discarded, and an earlier image at filePath stays as it was.
                    tmp.delete();
                    Logger.e("ImageTool", "图片下载失败：" + url + "，" + e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * 读取图片文件，读不出时返回null
     */
    public static Bitmap getBitemapFromFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 读取图片并缩小，使宽高都不超过maxSide像素；读不出时返回null
     */
    public static Bitmap toCompress(String path, int maxSide) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixels are allocated. maxSide must be
        // positive.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // Doubles the sample size while half of the long side still reaches maxSide. For a 4000 px
        // long side and maxSide 800, 2000 and 1000 pass and 500 fails, so the sample size is 4 and
        // about 1000 px is decoded.
        while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        // New options turn inJustDecodeBounds back off for the real decode.
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            return null;
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide <= maxSide) {
            return bitmap;
        }
        // Sampling only gets within twice maxSide, and exact scaling finishes the job; in the
        // example, 800 / 1000 gives 0.8, so the long side becomes 800.
        float scale = (float) maxSide / longSide;
        // Math.max(1, …) keeps a very thin image from rounding to a zero dimension, which
        // createScaledBitmap rejects.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        // createScaledBitmap may return the same object; only a distinct original is recycled.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * 读取content/file Uri指向的图片，失败时返回null
     */
    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Logger.e("ImageTool", "图片读取失败：" + uri);
            return null;
        }
    }

    /**
     * 保存为JPG（质量80）
     */
    public static boolean saveJPGE_After(Bitmap bitmap, String path) {
        // JPEG at quality 80 out of 100 trades some detail for size.
        return save(bitmap, path, Bitmap.CompressFormat.JPEG, 80);
    }

    /**
     * 保存为PNG
     */
    public static boolean savePNG_After(Bitmap bitmap, String path) {
        // PNG is lossless, so compress ignores the quality value.
        return save(bitmap, path, Bitmap.CompressFormat.PNG, 100);
    }

    private static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            Logger.e("ImageTool", "图片保存失败：" + path);
            return false;
        }
    }
}
