/*
 * Downloads a list of remote clipboard entries into a local directory, one file and one block at a
 * time. start resets the state and nextFile walks the list, creating each directory at once and
 * stopping at the first file to request its first block. Each written block comes back through
 * updateDownload, which records progress and either requests the next block or moves on. All three
 * public methods are synchronized and share filelist and fileIndex; filelist is null whenever no
 * download is active.
 */
package com.briteto.jyengine.storage;

import com.briteto.common.util.LogUtil;
import com.briteto.jyengine.JyFeedBackEvent;
import com.briteto.jyengine.WhaleCloud;

import java.io.File;
import java.util.ArrayList;

/**
 * 从远端剪切板下载文件：逐个文件、逐块发送 0xA2 请求，远端以 0x99 应答，UsbManager 写入后调用 updateDownload。
 * 文件路径为远端完整路径，去掉拷贝源路径（filelist.get(0).src_path）后接在目标目录下。
 */
public class CliperDownloadManager {
    private ArrayList<JyFeedBackEvent.FileData> filelist;
    private int blockSize;
    private String destPath;
    private WhaleCloud.FileCallback fileCallback;
    private int fileIndex;
    /**
     * Increments per request and wraps as a short.
     */
    private short txId;

    public synchronized void start(ArrayList<JyFeedBackEvent.FileData> filelist, int blockSize, String destPath, WhaleCloud.FileCallback fileCallback) {
        this.filelist = filelist;
        this.blockSize = blockSize;
        this.destPath = destPath;
        this.fileCallback = fileCallback;
        // -1 because nextFile pre-increments, so the first entry checked is index 0.
        this.fileIndex = -1;
        nextFile();
    }

    /**
     * Returns the current entry only if its remote path matches, so a block for another file, or
     * one arriving after finish or cancel, is ignored.
     */
    private JyFeedBackEvent.FileData current(String path) {
        if (filelist == null || fileIndex >= filelist.size()) {
            return null;
        }
        JyFeedBackEvent.FileData file = filelist.get(fileIndex);
        return file.path.equals(path) ? file : null;
    }

    private void nextFile() {
        // The list must not be empty, since the first entry supplies the common source prefix.
        String srcPath = filelist.get(0).src_path;
        while (++fileIndex < filelist.size()) {
            JyFeedBackEvent.FileData file = filelist.get(fileIndex);
            // With src_path "/a", path "/a/b/c.txt" and destPath "/sd", the substring is
            // "/b/c.txt" and dest_path is "/sd/b/c.txt".
            file.dest_path = new File(destPath, file.path.substring(srcPath.length())).getPath();
            file.size_downloaded = 0;
            // A file stops the loop until its blocks arrive; directories are created at once and
            // the loop continues.
            if (file.isFile) {
                requestBlock(file);
                return;
            }
            FileOp.create(file.dest_path, false);
        }
        LogUtil.d("CliperDownloadManager 下载完成:" + filelist.size());
        ArrayList<JyFeedBackEvent.FileData> done = filelist;
        // Cleared before onDone, so later block replies no longer match any entry.
        filelist = null;
        fileCallback.onDone(done);
    }

    private void requestBlock(JyFeedBackEvent.FileData file) {
        // With blockSize 65536, size 100000 and 65536 already downloaded, this asks for min(65536,
        // 34464) = 34464 bytes.
        long readSize = Math.min(blockSize, file.size - file.size_downloaded);
        UsbManager.get().sendMediaCliperFilePacketReq(file.path, file.size_downloaded, txId++, file.dest_path, readSize);
    }

    /**
     * 一块数据已写入：继续请求下一块，文件完成后转到下一个文件。
     */
    public synchronized void updateDownload(String path, long offset, long size) {
        JyFeedBackEvent.FileData file = current(path);
        if (file == null) {
            return;
        }
        // Progress is set from the block's end rather than added to, so a repeated block does not
        // count twice.
        file.size_downloaded = offset + size;
        fileCallback.onProgress(file);
        // A file is finished once size_downloaded reaches size; only then does nextFile advance.
        if (file.size_downloaded < file.size) {
            requestBlock(file);
        } else {
            nextFile();
        }
    }

    /**
     * 远端读取失败：停止下载并报告该文件失败。
     */
    public synchronized void cancel(String path) {
        JyFeedBackEvent.FileData file = current(path);
        if (file == null) {
            return;
        }
        // Stops the download; any later block or cancel for it finds no current entry.
        filelist = null;
        fileCallback.onFailed(file);
    }
}
