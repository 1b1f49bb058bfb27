package com.briteto.jyengine;

import java.util.ArrayList;

/**
 * One mutable holder shared by every event kind; eventID selects which of the public fields are
 * meaningful, and fields for other kinds keep their defaults.
 */
public class JyFeedBackEvent {
    /**
     * Stays -1 until an EVENT_* id is assigned, so -1 marks an event with no kind set.
     */
    public int eventID = -1; //事件标志

    //编解码反馈
    public static final int EVENT_CODEC_FEEDBACK = 10;

    //光标更新
    public static final int EVENT_CURSOR_UPDATE = 6; //事件ID
    public byte[] cursorIcon = null; //光标图标数据
    public byte cursorType; //光标类型
    public byte x_offset = 0;
    public byte y_offset = 0;

    //鼠标绝对位置变化
    public static final int EVENT_MOUSE_ABSOLUTE = 3; //事件ID
    public float position_x = 0;
    public float position_y = 0;

    //鼠标相对变化
    public static final int EVENT_MOUSE_RELATIVE = 5; //事件ID

    //位置更新
    public static final int EVENT_POSITION_UPDATE = 7; //事件ID

    //遥感管柄
    public static final int EVENT_GAMEPAD_RUMBLE = 4; //事件ID
    /**
     * Left null unless set; only meaningful when eventID is EVENT_GAMEPAD_RUMBLE.
     */
    public GamePadRumbleEvent gamepadEvent;

    //剪切板更新
    public static final int EVENT_CLIPER = 1001; //事件ID
    /**
     * Left null unless set; type decides whether text or filelist carries the payload.
     */
    public Cliper cliper;

    //输入法差异更新
    public static final int EVENT_INPUT = 8; //事件ID
    public String url;

    //打开url
    public static final int EVENT_OPEN_URL = 11; //事件ID
    public byte MimeType; //mime

    //文件复制
    public static final int EVENT_FILE_COPY = 9; //事件ID
    public static class Cliper {
        public static enum TypeEnum{
            TYPE_FILE,
            TYPE_TEXT
        };
        public Cliper.TypeEnum type;
        public String text;
        public ArrayList<FileData> filelist;
    }
    /**
     * path, lastModifiedTime, size and isFile are fixed at construction; src_path and dest_path
     * start null and must be assigned separately.
     */
    public static class FileData {
        public FileData(String path, long lastModifiedTime, long size, boolean isFile)
        {
            this.path = path;
            this.lastModifiedTime = lastModifiedTime;
            this.size = size;
            this.isFile = isFile;
            // Every entry starts with nothing downloaded, so progress is size_downloaded out of
            // size.
            this. size_downloaded = 0;
        }
        public boolean isFile;          //is a file or a folder
        public String path;             //path of file
        public long lastModifiedTime;   //last modified time
        public long size;               //size of file
        public long size_downloaded;    //size already downloaded
        public String src_path;         //source path
        public String dest_path;        //destination path
    }

    //文件上传
    public static final int EVENT_UDISK = 12; //事件ID
    public String winPath;

    //窗口信息
    public static final int EVENT_WIN_POPUP = 13; //事件ID
    public String winName;


    public static class GamePadRumbleEvent{
        public int index;
        public int wLeftMotor;
        public int wRightMotor;
        public int duration;
        public int startDelay;
    }
}
