/*
 * Builds the remote-disk ack for a delete, carrying the request's op id and a one-byte result.
 */
package com.briteto.jyengine.storage;

import com.briteto.jyengine.JyFeedBackEvent;

import java.nio.ByteBuffer;

/**
 * 文件/目录删除应答（重命名应答同一格式）
 */
public class MediaDelFileAck extends MediaBase {
    /**
     * Not final, so MediaRenameFileAck can change it to 0x06.
     */
    public byte cmd_id = 0x05;
    public int op;
    public byte op_result;

    public MediaDelFileAck(int op, byte op_result) {
        setMsgType((byte) JyFeedBackEvent.EVENT_UDISK);
        this.op = op;
        this.op_result = op_result;
    }

    @Override
    public ByteBuffer gen_packet() {
        /*
         * 消息ID	字节数	说明（小端）
         * 命令ID	1	    0x05（重命名 0x06）
         * op	    4	    请求的操作ID
         * op_result 1	    200 成功，201 失败
         */
        frame_body_len = 1 + 4 + 1;
        // The body is 6 bytes; with the 2-byte header the frame is 8.
        ByteBuffer txDataStream = ByteBuffer.allocate(frame_body_len);
        txDataStream.put(cmd_id);
        txDataStream.put(ByteOrderUtils.int2byte_little(op));
        txDataStream.put(op_result);
        return gen_frame(txDataStream);
    }
}
