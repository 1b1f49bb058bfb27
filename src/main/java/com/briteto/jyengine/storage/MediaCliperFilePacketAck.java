/*
 * Builds the reply that carries one chunk of file data for a clipboard file copy, identified by
 * transaction id and by source and destination paths. The constructor stores the caller's values
 * as given. gen_packet sizes a buffer from them, writes the fields in the order of its table and
 * passes the buffer to gen_frame. Paths arrive already encoded as bytes, so no charset choice
 * happens here.
 */
package com.briteto.jyengine.storage;

import com.briteto.jyengine.JyFeedBackEvent;

import java.nio.ByteBuffer;

/**
 * 文件复制数据包
 */
public class MediaCliperFilePacketAck extends MediaBase {
    public byte cmd_id = (byte) 0x99;
    public byte[] src_path_bytes;
    public long offset;
    public long size;
    public byte op_result;
    public byte[] data;//文件数据
    /**
     * Number of data bytes actually sent, which may be smaller than data.length; the length field
     * and the frame size both use this value rather than the array length.
     */
    public int data_size;
    public short tx_id;
    public byte[] dest_path_bytes;

    /**
     * @param src_path_bytes  源文件路径
     * @param tx_id           事务id
     * @param size            文件大小
     * @param dest_path_bytes 目标文件路径
     */
    public MediaCliperFilePacketAck(byte[] src_path_bytes, short tx_id, long offset, byte op_result, long size, byte[] data, int data_size, byte[] dest_path_bytes) {
        setMsgType((byte) JyFeedBackEvent.EVENT_FILE_COPY);
        this.src_path_bytes = src_path_bytes;
        this.offset = offset;
        this.op_result = op_result;
        this.size = size;
        this.data = data;
        this.data_size = data_size;
        this.tx_id = tx_id;
        this.dest_path_bytes = dest_path_bytes;
    }


    @Override
    public ByteBuffer gen_packet() {
        /*
         * 消息ID	            字节数	说明
         * 命令ID               1        命令ID=0x99
         * 事务ID	            2	    事务ID
         * self.src_path_len	2	    源文件路径长度
         * self.src_path	    N	    源文件路径
         * self.size	        8	    文件大小
         * self.offset	        8	    文件偏移
         * self.op_result	    1	    操作结果
         * self.data_size   	4	    传输数据长度
         * self.data	        N	    传输数据内容
         * self.dest_path_len	2	    目标文件路径长度
         * self.dest_path	    N	    目标文件路径
         */
        frame_body_len = 1 + 2 + 2 + src_path_bytes.length + 8 + 8 + 1 + 4 + data_size + 2 + dest_path_bytes.length;
        ByteBuffer txDataStream = ByteBuffer.allocate(frame_body_len);
        txDataStream.put(cmd_id);
        // Masking after the shift yields the right high byte even for a negative tx_id; 0x1234 is
        // written as 0x12 then 0x34.
        txDataStream.put((byte) ((tx_id >> 8) & 0xFF));
        txDataStream.put((byte) (tx_id & 0xFF));
        txDataStream.put((byte) ((src_path_bytes.length >> 8) & 0xFF));
        txDataStream.put((byte) (src_path_bytes.length & 0xFF));
        txDataStream.put(src_path_bytes);
        txDataStream.put(ByteOrderUtils.long2byte_big(size));
        txDataStream.put(ByteOrderUtils.long2byte_big(offset));
        txDataStream.put(op_result);
        txDataStream.put(ByteOrderUtils.int2byte_big(data_size));
        // Copies only the first data_size bytes; a data_size larger than data.length makes this
        // put throw.
        txDataStream.put(data, 0, data_size);
        txDataStream.put((byte) ((dest_path_bytes.length >> 8) & 0xFF));
        txDataStream.put((byte) (dest_path_bytes.length & 0xFF));
        txDataStream.put(dest_path_bytes);
        return gen_frame(txDataStream);
    }
}
