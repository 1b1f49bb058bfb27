package com.briteto.jyengine;

import java.util.ArrayList;

public class WhaleCloud {
    private static volatile WhaleCloud sInstance;

    public static WhaleCloud getInstance() {
        if (sInstance == null) {
            synchronized (WhaleCloud.class) {
                if (sInstance == null) {
                    sInstance = new WhaleCloud();
                }
            }
        }
        return sInstance;
    }

    /**
     * 剪切板文件下载回调，在数据通道的线程上调用。
     */
    public interface FileCallback {
        /** file.size_downloaded / file.size 字节已写入 file.dest_path */
        void onProgress(JyFeedBackEvent.FileData file);

        /** 列表中的文件都已下载，目录都已创建 */
        void onDone(ArrayList<JyFeedBackEvent.FileData> filelist);

        /** 远端读取 file 失败，下载停止 */
        void onFailed(JyFeedBackEvent.FileData file);
    }
}
