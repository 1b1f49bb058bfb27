/*
 * Small wrappers over java.io for the remote-disk and clipboard-download handlers. Reads and
 * writes use RandomAccessFile at a byte offset, and write failures are returned as the 200/201
 * result codes the acks carry instead of being thrown.
 */
package com.briteto.jyengine.storage;

import com.briteto.common.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 远程磁盘与剪切板下载的文件操作。
 */
public class FileOp {
    /**
     * 在 offset 处写入 data 的前 size 字节，文件不存在时创建。
     * @return 200 成功，201 失败
     */
    public static int RandomWrite(String path, long offset, long size, byte[] data) {
        // Mode "rw" creates the file if missing; try-with-resources closes it on every path.
        try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
            file.seek(offset);
            // size is cast to int and must not exceed data.length, or write throws
            // IndexOutOfBoundsException, which is not caught here.
            file.write(data, 0, (int) size);
            return 200;
        } catch (IOException e) {
            LogUtil.e("RandomWrite " + path + " : " + e);
            return 201;
        }
    }

    /**
     * 从 offset 处最多读取 size 字节到 data。
     * @return 读到的字节数（在文件尾为 0），文件无法读取或 offset 超出文件长度时小于 0
     */
    public static int RandomRead(String path, long offset, int size, byte[] data) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            // An offset equal to the length is allowed and falls through to a 0-byte read.
            if (offset > file.length()) {
                return -1;
            }
            file.seek(offset);
            // read returns -1 at end of file; max turns that into 0, so only errors and
            // out-of-range offsets return negative.
            return Math.max(file.read(data, 0, size), 0);
        } catch (IOException e) {
            LogUtil.e("RandomRead " + path + " : " + e);
            return -1;
        }
    }

    public static long getTotalBytes(String path) {
        // File.length returns 0 for a missing file.
        return new File(path).length();
    }

    /**
     * 创建文件（isFile）或目录。
     */
    public static boolean create(String path, boolean isFile) {
        File file = new File(path);
        if (!isFile) {
            // mkdirs also creates missing parents and returns false if the directory already
            // exists.
            return file.mkdirs();
        }
        try {
            // Returns false without error if the file already exists.
            return file.createNewFile();
        } catch (IOException e) {
            LogUtil.e("create " + path + " : " + e);
            return false;
        }
    }

    public static boolean del(String path) {
        return new File(path).delete();
    }

    public static boolean rename(String oldPath, String newPath) {
        return new File(oldPath).renameTo(new File(newPath));
    }
}
