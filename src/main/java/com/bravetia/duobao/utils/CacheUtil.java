/*
 * Stores JSON objects and arrays as UTF-8 text, one file per key, in a directory fixed when the
 * instance is created. put serialises the value, writes it to a .tmp file and renames that over
 * the key's file. The getters read the whole file back and parse it, returning null when the file
 * is absent, unreadable or not the expected JSON kind. Reads and writes on one instance are
 * synchronized with each other.
 */
package com.bravetia.duobao.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON数据缓存，每个key存为目录下的一个文件。取不到或内容不对时返回null。
 */
public class CacheUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final File dir;

    private CacheUtil(File dir) {
        this.dir = dir;
    }

    public static CacheUtil get(File dir) {
        if (!dir.exists() && !dir.mkdirs()) {
            // Thrown only when the directory is missing and cannot be created.
            throw new IllegalStateException("无法创建缓存目录：" + dir);
        }
        return new CacheUtil(dir);
    }

    public void put(String key, JSONObject value) {
        put(key, value.toString());
    }

    public void put(String key, JSONArray value) {
        put(key, value.toString());
    }

    public JSONObject getAsJSONObject(String key) {
        String s = read(key);
        try {
            // Broken text, or a file holding an array read as an object, fails to parse and gives
            // null.
            return s == null ? null : new JSONObject(s);
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONArray getAsJSONArray(String key) {
        String s = read(key);
        try {
            return s == null ? null : new JSONArray(s);
        } catch (JSONException e) {
            return null;
        }
    }

    private synchronized void put(String key, String value) {
        // 目录可能已被删除（如清除缓存）
        dir.mkdirs();
        // The key is used directly as a file name, so it must not contain path separators.
        File tmp = new File(dir, key + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(value.getBytes(UTF8));
        } catch (IOException e) {
            Logger.e("CacheUtil", "缓存写入失败：" + key);
            return;
        }
        File file = new File(dir, key);
        // Deleting first means the rename does not rely on replacing an existing file; readers
        // never see a half-written file under the key.
        file.delete();
        tmp.renameTo(file);
    }

    private synchronized String read(String key) {
        File file = new File(dir, key);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length. Reading stops at end of stream, so off may
            // come out short, and only that many bytes are decoded.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) != -1) {
                off += n;
            }
            return new String(data, 0, off, UTF8);
        } catch (IOException e) {
            return null;
        }
    }
}
