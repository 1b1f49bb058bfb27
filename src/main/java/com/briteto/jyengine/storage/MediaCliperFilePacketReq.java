/*
 * Builds the request that asks the peer for a range of a source file during a clipboard copy. The
 * constructor only stores its arguments. gen_packet encodes the source path as GBK and the
 * destination path with the platform default charset, sizes the buffer from those lengths and
 * writes the offset, transaction id, both paths and the read length before passing it to
 * gen_frame. If the GBK charset is unavailable it returns null instead of a buffer, so callers
 * must check for that.
 */
package com.briteto.jyengine.storage;

import com.briteto.common.util.LogUtil;
import com.briteto.jyengine.JyFeedBackEvent;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 文件复制数据包
 */
public class MediaCliperFilePacketReq extends MediaBase {
    public byte cmd_id = (byte) 0xA2;
    public String src_path;
    public long offset;
    public short tx_id;
    public String dest_path;
    /**
     * Held as a long but sent as four bytes; the cast keeps only the low 32 bits.
     */
    public long read_size;

    /**
     * @param src_path    源文件路径
     * @param offset      文件开始位置
     * @param tx_id       事务id
     * @param dest_path   目标文件路径
     * @param read_size   要读取的长度
     */
    public MediaCliperFilePacketReq(String src_path, long offset, short tx_id, String dest_path, long read_size) {
        setMsgType((byte) JyFeedBackEvent.EVENT_FILE_COPY);
        this.src_path = src_path;
        this.offset = offset;
        this.tx_id = tx_id;
        this.dest_path = dest_path;
        this.read_size = read_size;
    }


    @Override
    public ByteBuffer gen_packet() {
     /*
消息ID	                字节数	说明
命令ID                   1     命令ID=A2
self.offset	            8	    起始偏移量
事务ID	                2	    事务ID
self.src_path_len	    2	    源文件路径长度
self.src_path	        N	    源文件路径（GBK编码）
self.dest_path_len	    2	    目标文件路径长度
self.dest_path	        N	    目标文件路径
self.read_size	        4	    读取长度
     */
        byte[] src_bytes;
        try {
            src_bytes = src_path.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogUtil.d("MediaCliperFilePacketReq GBK转码失败");
            return null;
        }
        byte[] dest_bytes = dest_path.getBytes();
        // Example: a 5-byte source path and a 7-byte destination path give 1 + 8 + 2 + 2 + 5 + 2 +
        // 7 + 4 = 31 bytes.
        frame_body_len = 1 + 8 + 2 + 2 + src_bytes.length + 2 + dest_bytes.length + 4;
        ByteBuffer txDataStream = ByteBuffer.allocate(frame_body_len);
        txDataStream.put(cmd_id);
        // Unlike the ack packet, the offset comes right after the command id and before the
        // transaction id.
        txDataStream.put(ByteOrderUtils.long2byte_big(offset));
        txDataStream.put((byte) ((tx_id >> 8) & 0xFF));
        txDataStream.put((byte) (tx_id & 0xFF));
        txDataStream.put((byte) ((src_bytes.length >> 8) & 0xFF));
        txDataStream.put((byte) (src_bytes.length & 0xFF));
        txDataStream.put(src_bytes);
        txDataStream.put((byte) ((dest_bytes.length >> 8) & 0xFF));
        txDataStream.put((byte) (dest_bytes.length & 0xFF));
        txDataStream.put(dest_bytes);
        txDataStream.put(ByteOrderUtils.int2byte_big((int) read_size));
        return gen_frame(txDataStream);
    }
}
