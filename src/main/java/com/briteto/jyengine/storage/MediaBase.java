/*
 * Gives the data-channel ack messages a common frame layout. Subclasses build the body in
 * gen_packet, set frame_body_len, and then call gen_frame to add the two header bytes.
 */
package com.briteto.jyengine.storage;

import java.nio.ByteBuffer;

/**
 * 数据通道消息基类：gen_packet() 写出消息体（frame_body_len 字节），gen_frame() 在前面加两字节帧头：
 * 协议版本 0，然后消息类型（剪切板 9，远程磁盘 12），命令 ID 因此在下标 2。
 */
public abstract class MediaBase {
    /**
     * Must be set by gen_packet before gen_frame runs, because the frame size and the copied
     * length both come from it.
     */
    public int frame_body_len;
    private byte msg_type;

    public void setMsgType(byte msg_type) {
        this.msg_type = msg_type;
    }

    public abstract ByteBuffer gen_packet();

    public ByteBuffer gen_frame(ByteBuffer body) {
        ByteBuffer frame = ByteBuffer.allocate(2 + frame_body_len);
        frame.put((byte) 0);
        frame.put(msg_type);
        // Copies from the start of the backing array, whatever the buffer's position, so the body
        // must begin at index 0.
        frame.put(body.array(), 0, frame_body_len);
        return frame;
    }
}
