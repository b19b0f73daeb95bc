/*
 * Thin wrappers over java.io.File that create, check and delete paths, and copy an InputStream
 * into a new file. Failures show up only through return values or printed stack traces.
 */
package com.bravetia.duobao.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * 在SD卡上创建文件
     */
    public File createSDFile(String filepath) throws IOException {
        File file = new File(filepath);
        // createNewFile returns false when the file already exists, so an existing file is reused
        // rather than raising an error; write2SDFromInput then overwrites it.
        file.createNewFile();
        return file;
    }

    /**
     * 在SD卡上创建目录
     */
    public File createSDDir(String dirPath) {
        File dir = new File(dirPath);
        // mkdir creates only the last path segment; if a parent is missing, the returned File
        // names a directory that does not exist.
        dir.mkdir();

        return dir;
    }

    /**
     * 判断文件是否已经存在
     */
    public boolean isFileExist(String filepath) {
        File file = new File(filepath);
        return file.exists();
    }

    /**
     * 删除文件
     */
    public void deleteFile(String filepath) {
        File file = new File(filepath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 将一个InputStream里面的数据写入到SD卡中
     */
    public File write2SDFromInput(String filepath, InputStream input) {
        File file = null;
        OutputStream output = null;
        try {
            file = createSDFile(filepath);
            output = new FileOutputStream(file);

            // Copies in 4 KB chunks, writing only as many bytes as each read returned.
            byte buffer[] = new byte[1024 * 4];
            int temp = 0;
            while ((temp = input.read(buffer)) != -1) {
                output.write(buffer, 0, temp);
            }
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

}
