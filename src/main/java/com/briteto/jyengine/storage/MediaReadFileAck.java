/*
 * Builds the remote-disk ack for a file read, carrying one block with its offset and a flag that
 * says whether more follows, the end was reached, or the read failed.
 */
package com.briteto.jyengine.storage;

import com.briteto.jyengine.JyFeedBackEvent;

import java.nio.ByteBuffer;

/**
 * 文件读取应答
 */
public class MediaReadFileAck extends MediaBase {
    /**
     * The value goes out in the one-byte result field.
     */
    public static final int FLAG_NEND = 0;  //后面还有数据
    public static final int FLAG_END = 1;   //已读到文件尾
    public static final int FLAG_ERROR = 2; //读取失败

    public byte cmd_id = 0x04;
    public int op;
    public long offset;
    public int result;
    public boolean zip;
    public int data_size;
    public byte[] data;

    /**
     * @param data_size 读到的字节数，小于 0 时不带数据
     */
    public MediaReadFileAck(int op, long offset, int result, boolean zip, int data_size, byte[] data) {
        setMsgType((byte) JyFeedBackEvent.EVENT_UDISK);
        this.op = op;
        this.offset = offset;
        this.result = result;
        this.zip = zip;
        // A negative count, such as -1 from FileOp.RandomRead, becomes 0, so the frame carries no
        // data.
        this.data_size = Math.max(data_size, 0);
        this.data = data;
    }

    @Override
    public ByteBuffer gen_packet() {
        /*
         * 消息ID	    字节数	说明（小端）
         * 命令ID	    1	    0x04
         * op	        4	    请求的操作ID
         * result	    1	    FLAG_NEND / FLAG_END / FLAG_ERROR
         * offset	    8	    本块在文件中的偏移
         * zip	        1	    0 未压缩
         * data_size	4	    数据长度
         * data	        N	    数据
         */
        frame_body_len = 1 + 4 + 1 + 8 + 1 + 4 + data_size;
        // The body is 19 bytes plus the data; for a 4096-byte block, 4115, and the frame is 4117.
        ByteBuffer txDataStream = ByteBuffer.allocate(frame_body_len);
        txDataStream.put(cmd_id);
        txDataStream.put(ByteOrderUtils.int2byte_little(op));
        txDataStream.put((byte) result);
        txDataStream.put(ByteOrderUtils.long2byte_little(offset));
        txDataStream.put((byte) (zip ? 1 : 0));
        txDataStream.put(ByteOrderUtils.int2byte_little(data_size));
        // data must be non-null even when data_size is 0, because put checks its length against
        // the array.
        txDataStream.put(data, 0, data_size);
        return gen_frame(txDataStream);
    }
}
