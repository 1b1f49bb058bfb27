/*
 * Builds the remote-disk ack for a file or directory info request: the op id, the result, whether
 * it existed, the modification time, the size and the type.
 */
package com.briteto.jyengine.storage;

import com.briteto.jyengine.JyFeedBackEvent;

import java.nio.ByteBuffer;

/**
 * 获取文件/目录信息应答
 */
public class MediaGetFileInfoAck extends MediaBase {
    public byte cmd_id = 0x02;
    public int op;
    public byte op_result;
    public boolean exist;
    public long lastModifiedTime;
    public long size;
    public boolean isFile;

    public MediaGetFileInfoAck(int op, byte op_result, boolean exist, long lastModifiedTime, long size, boolean isFile) {
        setMsgType((byte) JyFeedBackEvent.EVENT_UDISK);
        this.op = op;
        this.op_result = op_result;
        this.exist = exist;
        this.lastModifiedTime = lastModifiedTime;
        this.size = size;
        this.isFile = isFile;
    }

    @Override
    public ByteBuffer gen_packet() {
        /*
         * 消息ID	        字节数	说明（小端）
         * 命令ID	        1	    0x02
         * op	            4	    请求的操作ID
         * op_result	    1	    200 成功，201 失败
         * exist	        1	    请求前是否已存在：1 存在，0 不存在
         * lastModifiedTime	8	    修改时间（毫秒）
         * size	            8	    文件大小
         * 类型	            1	    与请求相同：0 文件，1 目录
         */
        frame_body_len = 1 + 4 + 1 + 1 + 8 + 8 + 1;
        // The body is a fixed 24 bytes, so every frame is 26.
        ByteBuffer txDataStream = ByteBuffer.allocate(frame_body_len);
        txDataStream.put(cmd_id);
        txDataStream.put(ByteOrderUtils.int2byte_little(op));
        txDataStream.put(op_result);
        // Booleans go out as one byte, 1 or 0.
        txDataStream.put((byte) (exist ? 1 : 0));
        txDataStream.put(ByteOrderUtils.long2byte_little(lastModifiedTime));
        txDataStream.put(ByteOrderUtils.long2byte_little(size));
        // The type byte is inverted relative to the flag: a file sends 0 and a directory sends 1.
        txDataStream.put((byte) (isFile ? 0 : 1));
        return gen_frame(txDataStream);
    }
}
