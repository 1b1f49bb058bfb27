/*
 * Builds the remote-disk ack for a disk-info request, reporting the op id, available and total
 * bytes, and the disk name.
 */
package com.briteto.jyengine.storage;

import com.briteto.jyengine.JyFeedBackEvent;

import java.nio.ByteBuffer;

/**
 * 获取磁盘信息应答
 */
public class MediaGetDiskInfoAck extends MediaBase {
    public byte cmd_id = 0x01;
    public int op;
    public byte[] disk_name_bytes;
    public long availableBytes;
    public long totalBytes;

    public MediaGetDiskInfoAck(int op, String disk_name, long availableBytes, long totalBytes) {
        setMsgType((byte) JyFeedBackEvent.EVENT_UDISK);
        this.op = op;
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        this.disk_name_bytes = disk_name.getBytes();
        this.availableBytes = availableBytes;
        this.totalBytes = totalBytes;
    }

    @Override
    public ByteBuffer gen_packet() {
        /*
         * 消息ID	        字节数	说明（小端）
         * 命令ID	        1	    0x01
         * op	            4	    请求的操作ID
         * availableBytes	8	    可用字节数
         * totalBytes	    8	    总字节数
         * 磁盘名长度	     1
         * 磁盘名	        N
         */
        frame_body_len = 1 + 4 + 8 + 8 + 1 + disk_name_bytes.length;
        // For a 4-byte name the body is 1 + 4 + 8 + 8 + 1 + 4 = 26 bytes, and the frame is 28.
        ByteBuffer txDataStream = ByteBuffer.allocate(frame_body_len);
        txDataStream.put(cmd_id);
        txDataStream.put(ByteOrderUtils.int2byte_little(op));
        txDataStream.put(ByteOrderUtils.long2byte_little(availableBytes));
        txDataStream.put(ByteOrderUtils.long2byte_little(totalBytes));
        // The length is a single byte, so a name longer than 255 bytes gets a wrapped length while
        // all its bytes are still written.
        txDataStream.put((byte) disk_name_bytes.length);
        txDataStream.put(disk_name_bytes);
        return gen_frame(txDataStream);
    }
}
