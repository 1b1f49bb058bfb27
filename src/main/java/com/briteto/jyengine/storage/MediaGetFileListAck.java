package com.briteto.jyengine.storage;

import com.briteto.jyengine.JyFeedBackEvent;

import java.nio.ByteBuffer;

/**
 * 获取目录内文件列表应答（分页）
 */
public class MediaGetFileListAck extends MediaBase {
    public byte cmd_id = 0x08;
    public int op;
    public boolean zip;
    public int file_index;
    /**
     * Sent as one byte, so a page holds at most 255 entries, read unsigned on the wire.
     */
    public byte file_num;
    public boolean eof;
    public byte[] data;
    public int data_size;

    /**
     * @param file_index 本页第一个文件的索引
     * @param file_num   本页文件个数
     * @param eof        本页是否到目录尾
     * @param data       各文件条目：名字长度 1，名字（UTF-8），修改时间 8，大小 8，属性 4（文件 0x20，目录 0x10），小端
     * @param data_size  data 中有效的字节数
     */
    public MediaGetFileListAck(int op, boolean zip, int file_index, byte file_num, boolean eof, byte[] data, int data_size) {
        setMsgType((byte) JyFeedBackEvent.EVENT_UDISK);
        this.op = op;
        this.zip = zip;
        this.file_index = file_index;
        this.file_num = file_num;
        this.eof = eof;
        this.data = data;
        // Only the first data_size bytes are sent. data_size must not exceed data.length.
        this.data_size = data_size;
    }

    @Override
    public ByteBuffer gen_packet() {
        /*
         * 消息ID	    字节数	说明（小端）
         * 命令ID	    1	    0x08
         * op	        4	    请求的操作ID
         * zip	        1	    0 未压缩
         * file_index	4	    本页第一个文件的索引
         * file_num	    1	    本页文件个数
         * eof	        1	    1 已到目录尾
         * data_size	4	    条目数据长度
         * data	        N	    条目数据
         */
        frame_body_len = 1 + 4 + 1 + 4 + 1 + 1 + 4 + data_size;
        // The body is 16 bytes plus data_size. For example, 100 bytes of entries give 116, or 118
        // in the frame.
        ByteBuffer txDataStream = ByteBuffer.allocate(frame_body_len);
        txDataStream.put(cmd_id);
        txDataStream.put(ByteOrderUtils.int2byte_little(op));
        txDataStream.put((byte) (zip ? 1 : 0));
        txDataStream.put(ByteOrderUtils.int2byte_little(file_index));
        txDataStream.put(file_num);
        txDataStream.put((byte) (eof ? 1 : 0));
        txDataStream.put(ByteOrderUtils.int2byte_little(data_size));
        // data may be null on an empty page, since nothing is read from it then.
        if (data_size > 0) {
            txDataStream.put(data, 0, data_size);
        }
        return gen_frame(txDataStream);
    }
}
