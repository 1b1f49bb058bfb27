/*
 * Builds the clipboard-copy packet for either a text string or a list of files and folders. One of
 * two constructors fixes the message type and cliper_type, and gen_packet branches on that type.
 * Each branch sizes a ByteBuffer exactly from the computed frame_body_len, fills it in a fixed
 * field order and passes it to gen_frame. Multi-byte integers go through ByteOrderUtils, while
 * two-byte counts and lengths are split by hand into a high byte then a low byte.
 */
package com.briteto.jyengine.storage;

import com.briteto.jyengine.JyFeedBackEvent;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * 剪贴板复制数据包（文本或文件列表）
 */
public class MediaCliper extends MediaBase {
    /**
     * Type codes written as the second byte of the packet; gen_packet treats any value other than
     * COPY_TEXT as a file list.
     */
    public static final byte COPY_FILE = 0;
    public static final byte COPY_TEXT = 2;
    public byte cmd_id = (byte) 0x98;
    public byte cliper_type;
    public ArrayList<JyFeedBackEvent.FileData> filelist;
    /**
     * Sent as the trailing eight bytes in both layouts; nothing here computes it, so it stays 0
     * unless a caller assigns it.
     */
    public long md5 = 0;
    public String content;

    /**
     * @param content 文本内容
     */
    public MediaCliper(String content) {
        setMsgType((byte) JyFeedBackEvent.EVENT_FILE_COPY);
        this.cliper_type = COPY_TEXT;
        this.content = content;
    }

    /**
     * @param filelist 文件列表
     */
    public MediaCliper(ArrayList<JyFeedBackEvent.FileData> filelist) {
        setMsgType((byte) JyFeedBackEvent.EVENT_FILE_COPY);
        this.cliper_type = COPY_FILE;
        this.filelist = filelist;
    }

    @Override
    public ByteBuffer gen_packet() {
        ByteBuffer txDataStream;
       /*
       消息ID	        字节数	    说明
        命令ID	        1	        命令ID=0x98
        Cliper类型	    1	        0文件/文件夹，2文本
        后续数据长度	 4	        Int类型，不包括自身长度
        文件列表个数	 2	        后面的文件列表个数
        文件列表	    每个文件格式定义
        源文件路径长度	 2	        源文件路径长度
        源文件路径	    变长	    源文件路径
        MD5	            8	        数据包md5校验码
        */
        if (cliper_type == COPY_TEXT) {
            // Text is encoded as UTF-16LE, which is two bytes per character in the basic plane, so
            // "ab" gives 4 bytes and a body of 1 + 1 + 4 + 4 + 8 = 18.
            byte[] text_bytes = content.getBytes(StandardCharsets.UTF_16LE);
            frame_body_len = 1 + 1 + 4 + text_bytes.length + 8;
            txDataStream = ByteBuffer.allocate(frame_body_len);
            txDataStream.put(cmd_id);
            txDataStream.put(cliper_type);
            // In the text layout the length field holds only the text byte count, not the md5 that
            // follows.
            txDataStream.put(ByteOrderUtils.int2byte_big(text_bytes.length));
            txDataStream.put(text_bytes);
            txDataStream.put(ByteOrderUtils.long2byte_big(md5));
        } else {
            //计算FileData部分长度
            int filedata_len = 0;
            for (int i = 0; i < filelist.size(); i++) {
                filedata_len += 4;//属性占4字节
                filedata_len += 8; //修改时间
                filedata_len += 8; //文件大小
                filedata_len += 2; //路径长度
                // Uses the platform default charset, the same call as in the write loop, so the
                // counted and written path lengths agree.
                filedata_len += filelist.get(i).path.getBytes().length;//文件路径
            }
            //源路径
            byte[] srcDir_bytes = filelist.get(0).src_path.getBytes();
            // Example: one entry with a 10-byte path and a 5-byte source path gives 6 + 2 + 32 + 2
            // + 5 + 8 = 55 bytes.
            frame_body_len = 1 + 1 + 4 + 2 + filedata_len + 2 + srcDir_bytes.length + 8;
            txDataStream = ByteBuffer.allocate(frame_body_len);
            txDataStream.put(cmd_id);
            txDataStream.put(cliper_type);
            // Here the length field carries only the per-entry bytes counted above, leaving out
            // the count, the source path and the md5.
            txDataStream.put(ByteOrderUtils.int2byte_big(filedata_len));
            // Only the low 16 bits of the count are written, high byte first, so a list above
            // 65535 entries wraps.
            txDataStream.put((byte) ((filelist.size() >> 8) & 0xFF));
            txDataStream.put((byte) (filelist.size() & 0xFF));
            for (int i = 0; i < filelist.size(); i++) {
                //属性：文件0x20，文件夹0x10
                if (filelist.get(i).isFile) {
                    txDataStream.put(ByteOrderUtils.int2byte_big(0x20));
                } else {
                    txDataStream.put(ByteOrderUtils.int2byte_big(0x10));
                }
                txDataStream.put(ByteOrderUtils.long2byte_big(filelist.get(i).lastModifiedTime));
                txDataStream.put(ByteOrderUtils.long2byte_big(filelist.get(i).size));
                byte[] path_bytes = filelist.get(i).path.getBytes();
                txDataStream.put((byte) ((path_bytes.length >> 8) & 0xFF));
                txDataStream.put((byte) (path_bytes.length & 0xFF));
                txDataStream.put(path_bytes);
            }
            txDataStream.put((byte) ((srcDir_bytes.length >> 8) & 0xFF));
            txDataStream.put((byte) (srcDir_bytes.length & 0xFF));
            txDataStream.put(srcDir_bytes);
            txDataStream.put(ByteOrderUtils.long2byte_big(md5));
        }
        // The puts above must add up to frame_body_len exactly, or the buffer overflows or is left
        // short; it is passed with its position at the end, not flipped.
        return gen_frame(txDataStream);
    }


}
