/*
 * Builds the rename ack by reusing the delete ack's layout with command id 0x06.
 */
package com.briteto.jyengine.storage;

/**
 * 文件/目录重命名应答：与删除应答同一格式，命令ID 0x06
 */
public class MediaRenameFileAck extends MediaDelFileAck {

    public MediaRenameFileAck(int op, byte op_result) {
        super(op, op_result);
        // Set after the super constructor, replacing the 0x05 from the field initializer before
        // gen_packet reads it.
        cmd_id = 0x06;
    }
}
