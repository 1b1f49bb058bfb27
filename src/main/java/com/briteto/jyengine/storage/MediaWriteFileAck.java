/*
 * Builds the remote-disk ack for a file write, returning the op id, the result and the request's
 * flag.
 */
package com.briteto.jyengine.storage;

import com.briteto.jyengine.JyFeedBackEvent;

import java.nio.ByteBuffer;

/**
 * 文件写入应答
 */
public class MediaWriteFileAck extends MediaBase {
    /**
     * Public and non-final like the other acks' ids.
     */
    public byte cmd_id = 0x03;
    public int op;
    public byte op_result;
    public byte op_flag;

    public MediaWriteFileAck(int op, byte op_result, byte op_flag) {
        setMsgType((byte) JyFeedBackEvent.EVENT_UDISK);
        this.op = op;
        this.op_result = op_result;
        this.op_flag = op_flag;
    }

    @Override
    public ByteBuffer gen_packet() {
        /*
         * 消息ID	字节数	说明（小端）
         * 命令ID	1	    0x03
         * op	    4	    请求的操作ID
         * op_result 1	    200 成功，201 失败
         * op_flag	1	    请求中的标志
         */
        frame_body_len = 1 + 4 + 1 + 1;
        // The body is 7 bytes, so every frame is 9.
        ByteBuffer txDataStream = ByteBuffer.allocate(frame_body_len);
        txDataStream.put(cmd_id);
        txDataStream.put(ByteOrderUtils.int2byte_little(op));
        txDataStream.put(op_result);
        // The flag is echoed back unchanged, so the sender can match the ack to its request.
        txDataStream.put(op_flag);
        return gen_frame(txDataStream);
    }
}
