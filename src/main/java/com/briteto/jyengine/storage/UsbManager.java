/*
 * Serves a peer that sends binary messages: it runs file-system operations on this device, answers
 * each with an acknowledgement packet, and carries clipboard text and clipboard files in both
 * directions. processData is the entry point. Messages whose second byte equals
 * JyFeedBackEvent.EVENT_FILE_COPY go to processDataCliper. All others are dispatched on the third
 * byte to disk info, file info or create, write, read, delete, rename and directory listing. Every
 * reply goes out through the one Sender installed with setSender. Directory listings and sendAsync
 * run on the shared file thread pool, while the other handlers reply on the calling thread.
 * Clipboard events reach the registered Listener, and clipboard file transfers are tracked through
 * the CliperDownloadManager.
 */
package com.briteto.jyengine.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.briteto.common.util.LogUtil;
import com.briteto.jyengine.JyFeedBackEvent;
import com.briteto.jyengine.WhaleCloud;
import com.briteto.jyengine.utils.ThreadManager;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

public class UsbManager{
    /**
     * 61440 bytes; used as the buffer size for each 0xa2 reply and passed to the download manager
     * as its block size.
     */
    public static final int file_block_size = 60 * 1024; /* 文件块大小 */

    /**
     * Transport hook through which every outgoing packet leaves; send returns whether the data was
     * accepted.
     */
    public interface Sender {
        boolean send(byte[] data);
    }
    /**
     * Receives the clipboard events that processDataCliper builds, typed either TYPE_FILE with a
     * file list or TYPE_TEXT with a string.
     */
    public interface Listener {
        void OnCliper(JyFeedBackEvent event);
    }
    /**
     * Null until setSender is called; while it is null, send returns false and sendAsync queues
     * nothing.
     */
    public Sender mSender;
    public  CliperDownloadManager cliperDownloadManager;
    /**
     * Pool taken from ThreadManager; directory listing work and sendAsync tasks are queued on it.
     */
    public  final ThreadPoolExecutor fileOpThread;
    public UsbManager(){
        mSender = null;
        cliperDownloadManager = new CliperDownloadManager();
        fileOpThread = ThreadManager.getfileTheadPool();
    }

    public Listener callback;//剪切板回调

    /**
     * Double-checked locking; it works because sInstance is volatile, so a second thread never
     * sees a half-built instance.
     */
    public static UsbManager get(){
        if (sInstance == null) {
            synchronized (UsbManager.class) {
                if (sInstance == null) {
                    sInstance = new UsbManager();
                }
            }
        }
        return sInstance;
    }

    public static volatile UsbManager sInstance;

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void registerListener(Listener callback){
        this.callback = callback;
    }

    public void setSender(Sender sender){
        mSender = sender;
    }

    /**
     * Sends off the calling thread; the boolean returned by the sender is discarded.
     */
    private void sendAsync(byte[] data){
        if(mSender != null){
            fileOpThread.execute(new Runnable() {
                @Override
                public void run() {
                    mSender.send(data);
                }
            });
        }
    }

    /**
     * Synchronous send that logs the full packet contents before handing it to the sender.
     */
    public boolean send(byte[] data){
        if(mSender == null) return false;
        LogUtil.d("send发送："+Arrays.toString(data));
        return mSender.send(data);
    }

    public boolean isUSBdetectRegister;
    public void registerUSBdetect(Context mContext){
        if(isUSBdetectRegister){
            return;
        }
    }
    /**
     * Dispatches on byte 2: 0x98 is clipboard content from the peer, 0x99 is a frame of file data
     * to write locally, and 0xa2 asks for a frame of a local file to be sent back. Multi-byte
     * fields here are big-endian, unlike the little-endian fields in processData. Offsets are read
     * without length checks, so a message shorter than its fields claim throws
     * ArrayIndexOutOfBoundsException.
     */
    public void processDataCliper(byte[] data){
        // Copies at most the first 256 bytes, only for the log line; for shorter messages the rest
        // of head stays zero.
        byte[] head = new byte[256];
        System.arraycopy(data,0,head,0,data.length>256?256:data.length);
        LogUtil.d("processDataCliper："+Arrays.toString(head));
        switch (data[2]) {
            case (byte) 0x98:  //剪切板内容
            {
                ArrayList<JyFeedBackEvent.FileData> filelist = new ArrayList<JyFeedBackEvent.FileData>();
                int pos = 0;
                byte op_flag;
                LogUtil.d("0x98 接收到剪切板内容："+Arrays.toString(data));
                // Layout: byte 3 is the kind flag (0 means a file list, anything else text), and
                // bytes 4 to 7 are a big-endian content length.
                op_flag = data[3];
                byte[] content_len_bytes = new byte[4];
                System.arraycopy(data,4,content_len_bytes,0,4);
                // This length is used only by the text branch; the file branch walks its records
                // instead.
                int content_len_bytes_int = ByteOrderUtils.byteArrayToInt_big(content_len_bytes);
                LogUtil.d("剪切板内容:content_len_bytes:" + content_len_bytes_int);
                pos = 4+4;
                if(op_flag == 0) //剪切板为文件
                {
                    // Two-byte big-endian count, then that many records: 4-byte flags, 8-byte
                    // modification time, 8-byte size, 2-byte path length, path. A record with a
                    // 10-byte path takes 4+8+8+2+10 = 32 bytes, so pos moves 32 per such record.
                    byte[] file_num_bytes = new byte[2];
                    System.arraycopy(data,pos,file_num_bytes,0,2);
                    int file_num = ByteOrderUtils.byteArrayToShort_big(file_num_bytes);
                    LogUtil.d("剪切板内容:file_num:" + file_num);
                    pos+=2;
                    for(int i = 0;i < file_num;i++)
                    {
                        byte[] file_flag = new byte[4];
                        for (int j = 0; j < 4; j++) {  //文件标志
                            file_flag[j] = data[pos+j];
                        }
                        // Folds the four bytes big-endian; flags 00 00 00 20 give 0x20 and isFile
                        // true, while 0x10 gives isFile false, matching the 0x20/0x10 values the
                        // listing handler writes.
                        int int_file_flag = 0;
                        for (int i1 = 0; i1 < 4; i1++) {
                            int_file_flag = (int_file_flag << 8) | (file_flag[i1] & 0xFF);
                        }
                        boolean isFile = (int_file_flag & 0x20) > 0;
                        pos+=4;
                        LogUtil.d("剪切板内容:=====>isFile:" + isFile);
                        long last_modified_time = 0;
                        // Same shift-and-OR fold as the flags, over eight bytes, giving a 64-bit
                        // big-endian value.
                        for(int t = 0; t < 8; t++) {
                            last_modified_time = (last_modified_time << 8) | (data[pos+t] & 0xFF);
                        }
                        pos+=8;
                        LogUtil.d("剪切板内容:lastModifiedTime:" + last_modified_time);

                        long size = 0;
                        for(int t = 0; t < 8; t++) {
                            size = (size << 8) | (data[pos+t] & 0xFF);
                        }
                        pos+=8;
                        LogUtil.d("剪切板内容:size:" + size);
                        int path_len = (data[pos] & 0xFF) << 8;
                        path_len += data[pos + 1] & 0xFF;
                        pos+=2;
                        LogUtil.d("剪切板内容文件 path长度:" + path_len);
                        byte[] path_bytes = new byte[path_len];
                        System.arraycopy(data,pos,path_bytes,0,path_len);
                        LogUtil.d("剪切板内容文件 path_bytes:" + ByteOrderUtils.printHexBinary(path_bytes));
                        String path = "";
                        try {
                            // String(byte[], String) replaces malformed GBK bytes instead of
                            // throwing, so the catch runs only if the charset itself is
                            // unsupported.
                            path = new String(path_bytes, "GBK");  // 忽略乱码
                        } catch (UnsupportedEncodingException e) {

                            LogUtil.e("剪切板内容 path_bytes 无法转GBK:");
                            continue;
                        }
                        // The regex "\\\\" matches a single literal backslash, so Windows-style
                        // separators become forward slashes.
                        path = path.replaceAll("\\\\","/");
                        LogUtil.d("剪切板内容文件 path:" + path);
                        pos+=path_len;
                        filelist.add(new JyFeedBackEvent.FileData(path,last_modified_time,size,isFile));
                    }
                    // After the records comes one 2-byte big-endian length and a GBK source path
                    // shared by the whole list.
                    int src_path_len = (data[pos] & 0xFF) << 8;
                    src_path_len += data[pos + 1] & 0xFF;
                    LogUtil.d("剪切板内容文件 path长度:" + src_path_len);
                    byte[] src_path_bytes = new byte[src_path_len];
                    System.arraycopy(data,pos + 2,src_path_bytes,0,src_path_len);
                    String src_path = "";
                    try {
                        src_path = new String(src_path_bytes, "GBK");  // 忽略乱码
                    } catch (UnsupportedEncodingException e) {
                        LogUtil.e("剪切板内容 src_path_bytes 无法转GBK,拷贝路径出错:");
                        return;
                    }
                    src_path = src_path.replaceAll("\\\\","/");
                    LogUtil.d("剪切板内容文件 <拷贝源path>:" + src_path);
                    // The source path is stored only on the first entry; an empty list gets none.
                    if (!filelist.isEmpty() && filelist.get(0) != null) filelist.get(0).src_path = src_path;

                    // Without a registered listener, the parsed list is dropped.
                    if(callback!=null){
                        JyFeedBackEvent clipboard = new JyFeedBackEvent();
                        clipboard.eventID = JyFeedBackEvent.EVENT_CLIPER;
                        clipboard.cliper = new JyFeedBackEvent.Cliper();
                        clipboard.cliper.filelist = filelist;
                        clipboard.cliper.type = JyFeedBackEvent.Cliper.TypeEnum.TYPE_FILE;
                        callback.OnCliper(clipboard);
                    }
                }
                else{//剪切板为文本
                    // Text payload starts right after the 8-byte header and is content_len bytes
                    // of UTF-16LE, so a length of 6 yields three UTF-16 code units.
                    byte[] file_data_bytes = new byte[content_len_bytes_int];
                    System.arraycopy(data,8,file_data_bytes,0,content_len_bytes_int);
                    String text = new String(file_data_bytes,StandardCharsets.UTF_16LE);
                    LogUtil.d("剪切板文本:"+text);
                    if(callback!=null){
                        JyFeedBackEvent clipboard = new JyFeedBackEvent();
                        clipboard.eventID = JyFeedBackEvent.EVENT_CLIPER;
                        clipboard.cliper = new JyFeedBackEvent.Cliper();
                        clipboard.cliper.text = text;
                        clipboard.cliper.type = JyFeedBackEvent.Cliper.TypeEnum.TYPE_TEXT;
                        callback.OnCliper(clipboard);
                    }
                }
                break;
            }
            case (byte) 0x99: //写入一帧文件内容
            {
                // Layout: bytes 3 and 4 txid, bytes 5 and 6 big-endian source path length, GBK
                // source path, 8 skipped bytes, 8-byte big-endian offset, then one status byte.
                long file_offset = 0;

                int pos;
                int txid = data[3]<<8;
                txid += data[4];
                int src_path_len = (data[5] & 0xFF)<<8;
                src_path_len += data[6] & 0xFF;
                pos = 5 + 1 + 1;
                byte[] src_path_bytes = new byte[src_path_len];
                System.arraycopy(data,pos,src_path_bytes,0,src_path_len);
                String path = "";
                try {
                    path = new String(src_path_bytes, "GBK");  // 忽略乱码
                } catch (UnsupportedEncodingException e) {
                    LogUtil.d("写入一帧文件内容 出错！");
                    return;
                }

                // With a 12-byte path, the offset is read from bytes 27 to 34 and the status byte
                // sits at 35.
                pos+=src_path_len;
                pos+=8; // 跳过未使用的8字节
                for(int t = 0; t < 8; t++) {
                    file_offset = (file_offset << 8) | (data[pos+t] & 0xFF);
                }
                pos+=8;

                // Status 0 means data follows: a 4-byte big-endian length, the data, then a 2-byte
                // length and the destination path. With the 12-byte path above, the length sits at
                // 36 to 39 and the data starts at 40.
                if(data[pos] == 0)
                {
                    pos+=1;
                    String dest_path = "";
                    long file_data_size = 0;
                    for(int t = 0; t < 4; t++) {
                        file_data_size = (file_data_size << 8) | (data[pos+t] & 0xFF);
                    }
                    pos+=4;
                    LogUtil.e("0x99剪切板接收到  file_data_size："+file_data_size);
                    byte[] file_data_bytes = new byte[(int)file_data_size];
                    System.arraycopy(data,pos,file_data_bytes,0,(int)file_data_size);//将文件内容拷贝到新的条目中去
                    pos+=file_data_size;
                    int dest_path_len = (data[pos] & 0xFF)<<8;
                    dest_path_len += data[pos + 1] & 0xFF;
                    byte[] dest_path_bytes = new byte[dest_path_len];
                    System.arraycopy(data,pos+2,dest_path_bytes,0,dest_path_len);
                    // The destination path is decoded with the platform default charset, unlike
                    // the GBK source path.
                    dest_path = new String(dest_path_bytes).replaceAll("\\\\","/");
                    LogUtil.e("0x99剪切板接收到文件写入 dest_path："+dest_path+" file_offset："+file_offset+" file_data_size："+file_data_size+" path："+path+" txid："+txid);
                    // The write result is only logged; the download manager is updated with the
                    // source path, offset and size whether the write succeeded or not.
                    int r = FileOp.RandomWrite(dest_path,file_offset,file_data_size,file_data_bytes);
                    if(r == 200){
                        LogUtil.e("0x99剪切板接收到文件写入："+"成功"+" ");
                    }else{
                        LogUtil.e("0x99剪切板接收到文件写入："+"失败"+" ");
                    }
                    cliperDownloadManager.updateDownload(path,file_offset,file_data_size);
                }
                else
                {
                    // A non-zero status cancels the download tracked under this source path.
                    LogUtil.e("0x99剪切板接收到<错误标志>：");
                    cliperDownloadManager.cancel(path);
                }
                break;
            }
            case (byte) 0xa2: //a2 请求发送一帧文件内容
            {
                LogUtil.d("<--0xa2 请求发送一帧文件内容："+Arrays.toString(data));
                long file_offset = 0;
                int pos;
                int txid;
                int path_len;
                pos = 2+1;

                for(int t = 0; t < 8; t++) {
                    file_offset = (file_offset << 8) | (data[pos+t] & 0xFF);
                }
                pos += 8;
                txid = ((data[pos] & 0xFF)<<8)+(data[pos+1] & 0xFF);
                pos += 2;
                path_len = ((data[pos] & 0xFF)<<8)+(data[pos+1] & 0xFF);
                pos += 2;
                byte[] src_path_bytes = new byte[path_len];
                System.arraycopy(data,pos,src_path_bytes,0,path_len);
                String src_path = new String(src_path_bytes);
                String dest_path = "dest_path";
                byte[] dest_path_bytes = dest_path.getBytes();


                long file_data_size = FileOp.getTotalBytes(src_path);

                LogUtil.d("-->0x99 mediaCliperFilePacketAck： src_path:" + src_path + " dest_path:" + dest_path + " file_offset:" + file_offset
                        + " tx_id:" + txid + " src_path:" + src_path);
                byte[] file_data =  new byte[file_block_size];
                int block_bytes = FileOp.RandomRead(src_path, file_offset, file_block_size, file_data);
                // A negative read result means the read failed, and then no reply is sent.
                if(block_bytes >= 0){
                    byte result = 0;
                    MediaCliperFilePacketAck mediaCliperFilePacketAck = new MediaCliperFilePacketAck(src_path_bytes,(short) txid,file_offset,result,file_data_size, file_data,block_bytes,dest_path_bytes);
                    ByteBuffer buffer = mediaCliperFilePacketAck.gen_packet();
                    send(buffer.array());
                    LogUtil.d("-->0x99 mediaCliperFilePacketAck：");
                }
                break;
            }
            default:
                break;
        }
    }
    /**
     * Needs at least 3 bytes: byte 1 is the message type and byte 2 the command. For every
     * command, bytes 3 to 6 hold a little-endian op id that is echoed in the ack. Path lengths are
     * single bytes, so paths are at most 255 bytes and are decoded with the default charset.
     */
    public void processData(byte[] m_recv_msg){

        if(m_recv_msg.length<3) {
            LogUtil.e("udisk error");
            return;
        }
        byte msg_type = m_recv_msg[1];
        if(msg_type == JyFeedBackEvent.EVENT_FILE_COPY){
            processDataCliper(m_recv_msg);
            return;
        }
        // Only the first 32 bytes are logged.
        byte[] head = new byte[32];
        System.arraycopy(m_recv_msg,0,head,0,m_recv_msg.length>32?32:m_recv_msg.length);
        LogUtil.d("processData："+Arrays.toString(head));
        switch (m_recv_msg[2])
        {
            case 0x01: /* Get disk information */
            {
                // Layout: op, byte 7 name length, then the name, which is used directly as the
                // path given to StatFs.
                byte[] opi = new byte[4];
                System.arraycopy(m_recv_msg,3,opi,0,4);
                int op = ByteOrderUtils.byteArrayToInt_little(opi);
                byte name_len = m_recv_msg[7];
                int request_name_len = name_len & 0xff;
                LogUtil.d("3、获取磁盘信息 磁盘名长度：" + request_name_len);
                byte[] path_bytes = new byte[request_name_len];
                System.arraycopy(m_recv_msg,8,path_bytes,0,request_name_len);

                String disk_name = new String(path_bytes);
                StatFs diskInfo = new StatFs(disk_name);
                long availableBytes = diskInfo.getAvailableBytes();
                long freeBytes = diskInfo.getFreeBytes();
                long totalBytes = diskInfo.getTotalBytes();

                // Available and total bytes go into the ack; free bytes are only logged.
                MediaGetDiskInfoAck mediaGetDiskInfoAck = new MediaGetDiskInfoAck(op,disk_name, availableBytes, totalBytes);
                ByteBuffer buffer = mediaGetDiskInfoAck.gen_packet();
                boolean sendRet = send(buffer.array());
                LogUtil.d(op + " ===>3、获取磁盘信息 AvailableBytes:" + availableBytes + ",FreeBytes:" + freeBytes + ",TotalBytes:" + totalBytes + " send_ret"+ sendRet);
            }
            break;

            case 0x02: /* Get file/dir data */
            {
                // Layout: op, byte 7 operation flag, byte 8 path length, path, then one byte where
                // 0 means a file and anything else a directory.
                byte[] opi = new byte[4];
                System.arraycopy(m_recv_msg,3,opi,0,4);
                int op = ByteOrderUtils.byteArrayToInt_little(opi);
                byte op_flag = m_recv_msg[7];
                byte path_len_byte = m_recv_msg[8];
                int path_len = path_len_byte & 0xff;
                byte[] path_bytes = new byte[path_len];
                System.arraycopy(m_recv_msg,9,path_bytes,0,path_len);
                String path = (new String(path_bytes)).replaceAll("\\\\","/");
                byte file = m_recv_msg[9+path_len];
                boolean isfile = file == 0;
                LogUtil.d("4、获取文件/目录数据 : " + path + " flag:" + op_flag + " isfile:" + isfile);
                File tempDir = new File(path);
                byte op_result; // 200 成功，201 失败
                // Existence is captured before any creation, so a path created below is acked as
                // not previously existing, while its time and size are read after creation.
                boolean file_exist = tempDir.exists();

                // Flags 0, 2, 3 and 5 create the entry when absent (200 if it exists or creation
                // succeeds, 201 otherwise). Flags 1 and 4 only test existence. Any other flag
                // reports 200.
                switch(op_flag)
                {
                    case 0:
                    case 2: //create
                    case 3:
                    case 5:
                        if(tempDir.exists() || FileOp.create(path,isfile))
                        {
                            // Cast to byte, 200 becomes -56 in Java, which the peer reads as 0xC8.
                            op_result = (byte) 200;
                        }
                        else
                        {
                            op_result = (byte) 201;
                        }
                        break;
                    case 1:
                    case 4:
                        if(tempDir.exists())
                        {
                            op_result = (byte) 200;
                        }
                        else
                        {
                            op_result = (byte) 201;
                        }
                        break;

                    default:
                        op_result = (byte) 200;
                        break;
                }
                long lastModifiedTime = 0L;
                long totalBytes = 0L;
                if(tempDir.exists())
                {
                    // Attributes are read only on Android 8.0 (API 26) and newer; below that, time
                    // and size stay 0. An IOException also leaves them 0.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android8.0
                        try {
                            BasicFileAttributes attrs = Files.readAttributes(Paths.get(tempDir.getAbsolutePath()), BasicFileAttributes.class);

                            FileTime d3 = attrs.lastModifiedTime();
                            if(d3!=null){
                                lastModifiedTime =d3.toMillis();
                            }
                            totalBytes = attrs.size();
                        } catch (IOException e) {
                            e.printStackTrace();
                            LogUtil.d("4、获取文件/目录数据 exception: " + path);
                        }
                    }
                }

                MediaGetFileInfoAck mediaGetFileInfoAck = new MediaGetFileInfoAck(op,op_result,file_exist,lastModifiedTime,totalBytes,tempDir.isFile());
                ByteBuffer buffer = mediaGetFileInfoAck.gen_packet();
                boolean sendRet = send(buffer.array());
                LogUtil.d(op + " ===>4、获取文件/目录数据 op:" + op + " flag:" + op_flag + " op_result:"+op_result +" exsit:"+file_exist+
                        " lastModifiedTime:"+lastModifiedTime+" totalBytes:"+totalBytes+" file.isFile():"+tempDir.isFile()+ " send_ret:" + sendRet);
            }
            break;

            case 0x03: /* write data to file */
            {
                // Layout: op, byte 7 flag, byte 8 compact mode (only logged), byte 9 path length,
                // path, 8-byte little-endian offset, 4-byte little-endian length, data. With a
                // 20-byte path, the offset is at 30 to 37, the length at 38 to 41, and the data
                // starts at 42.
                int pos;
                byte[] opi = new byte[4];
                System.arraycopy(m_recv_msg,3,opi,0,4);
                int op = ByteOrderUtils.byteArrayToInt_little(opi);
                byte op_flag = m_recv_msg[7];
                byte compact_mode = m_recv_msg[8];
                int path_len = m_recv_msg[9] & 0xff;
                byte[] path_bytes = new byte[path_len];
                System.arraycopy(m_recv_msg,10,path_bytes,0,path_len);
                String path = (new String(path_bytes)).replaceAll("\\\\","/");
                pos = 10;
                pos += path_len;

                LogUtil.d(op + " ===>6、文件写入== path:" + path);

                long file_offset = 0L;
                byte[] file_offseti = new byte[8];
                System.arraycopy(m_recv_msg,pos,file_offseti,0,8);
                file_offset = ByteOrderUtils.byteArrayToLong_little(file_offseti);
                pos += 8;

                byte[] data_len_bytes = new byte[4];
                System.arraycopy(m_recv_msg,pos,data_len_bytes,0,4);
                int data_len = ByteOrderUtils.byteArrayToInt_little(data_len_bytes);
                pos += 4;
                byte[] file_data = new byte[data_len];
                System.arraycopy(m_recv_msg,pos,file_data,0,data_len);

                LogUtil.d(op + " ===>6、文件写入== : op:" + op + " path:" + path + " zip:" + compact_mode + " file_data_len:" + data_len + " file_offset:" + file_offset);

                int r = FileOp.RandomWrite(path,file_offset,data_len,file_data);
                // RandomWrite's int result is narrowed to a byte, so 200 goes out as 0xC8.
                byte file_result = (byte)r;

                // op_flag from the request is echoed back in the ack.
                MediaWriteFileAck mediaWriteFileAck = new MediaWriteFileAck(op,file_result,op_flag);
                ByteBuffer buffer = mediaWriteFileAck.gen_packet();
                boolean sendRet = send(buffer.array());
                LogUtil.d(op + " ===>6、文件写入== : op:" + op + " flag:" + op_flag + " path:" + path + " zip:" + compact_mode + " file_data_len:" + data_len + " file_offset:" + file_offset
                        + " send_ret:" + sendRet);
            }
            break;

            case 0x04: /* read data from file */
            {
                // Layout: op, byte 7 path length, path, 8-byte little-endian offset, 4-byte
                // little-endian requested size.
                LogUtil.d("7、文件读取====");
                long file_offset = 0;

                int pos;

                byte[] opi = new byte[4];
                System.arraycopy(m_recv_msg,3,opi,0,4);
                int op = ByteOrderUtils.byteArrayToInt_little(opi);
                byte path_len_byte = m_recv_msg[7];
                int path_len = path_len_byte&0xff;
                byte[] path_bytes = new byte[path_len];
                System.arraycopy(m_recv_msg,8,path_bytes,0,path_len);
                String path = (new String(path_bytes)).replaceAll("\\\\","/");
                pos = 8;
                pos += path_len;
                LogUtil.d("7、文件读取==== path："+path);

                byte[] file_offseti = new byte[8];
                System.arraycopy(m_recv_msg,pos,file_offseti,0,8);
                file_offset = ByteOrderUtils.byteArrayToLong_little(file_offseti);

                pos += 8;
                LogUtil.d("7、文件读取====file_offset："+file_offset);
                byte[] content_sizei = new byte[4];
                System.arraycopy(m_recv_msg,pos,content_sizei,0,4);
                int content_size = ByteOrderUtils.byteArrayToInt_little(content_sizei);

                LogUtil.d("7、文件读取==== content_size："+content_size);
                long file_size = FileOp.getTotalBytes(path);

                // The buffer is sized from the request; a negative size throws
                // NegativeArraySizeException.
                byte[] temp_buffer = new byte[content_size];

                int block_bytes = FileOp.RandomRead(path,file_offset,content_size, temp_buffer);
                int result;
                if(block_bytes < 0){
                    result = MediaReadFileAck.FLAG_ERROR;
                }else{
                    // For a 100-byte file read from offset 64, reading 36 bytes gives 100 >= 100
                    // and FLAG_END; reading 20 bytes gives 84 and FLAG_NEND.
                    if(block_bytes+file_offset>=file_size){
                        result = MediaReadFileAck.FLAG_END;
                    }else{
                        result = MediaReadFileAck.FLAG_NEND;
                    }
                }
                MediaReadFileAck mediaReadFileAck = new MediaReadFileAck(op,file_offset,result,false,block_bytes,temp_buffer);
                ByteBuffer buffer = mediaReadFileAck.gen_packet();
                boolean sendRet = send(buffer.array());
                LogUtil.d(op + " ===>7、文件读取==== packet "+file_offset+ "/"+file_size+" read_num:"+block_bytes+" flag:"+result + " send_ret:"+sendRet);
            }
            break;

            case 0x05: /* Delete file/dir */
            {
                LogUtil.d("8、文件/目录删除：");
                byte[] opi = new byte[4];
                System.arraycopy(m_recv_msg,3,opi,0,4);
                int op = ByteOrderUtils.byteArrayToInt_little(opi);
                byte path_len_byte = m_recv_msg[7];
                int path_len = path_len_byte&0xff;
                byte[] path_bytes = new byte[path_len];
                System.arraycopy(m_recv_msg,8,path_bytes,0,path_len);
                String path = (new String(path_bytes)).replaceAll("\\\\","/");
                // The deletion result maps to 200 on success and 201 on failure.
                boolean deleted=FileOp.del(path);
                MediaDelFileAck mediaDelFileAck = new MediaDelFileAck(op,(byte)(deleted? 200: 201));
                ByteBuffer buffer = mediaDelFileAck.gen_packet();
                boolean sendRet = send(buffer.array());
                LogUtil.d(op + " ===>8、文件/目录删除==== path " + path+" op:"+op + " ret:" + deleted + " send_ret:"+sendRet);
                break;
            }

            case 0x06: /* Rename */
            {
                LogUtil.d("9、重命名");
                byte[] opi = new byte[4];
                System.arraycopy(m_recv_msg,3,opi,0,4);
                int op = ByteOrderUtils.byteArrayToInt_little(opi);
                byte op_flag = m_recv_msg[7];

                // Layout: op, byte 7 flag (only logged), byte 8 old path length, old path, then a
                // one-byte new length and the new path.
                byte oldlen = m_recv_msg[8];
                int old_len = oldlen&0xff;
                byte[] oldbyte = new byte[old_len];
                System.arraycopy(m_recv_msg,9,oldbyte,0,old_len);

                String oldpath = (new String(oldbyte)).replaceAll("\\\\","/");

                int pos = 9 + old_len;
                int newlen = m_recv_msg[pos] & 0xff;
                byte[] newbyte = new byte[newlen];
                System.arraycopy(m_recv_msg,pos+1,newbyte,0,newlen);
                String newpath = (new String(newbyte)).replaceAll("\\\\","/");
                LogUtil.d("9、重命名==== path "+oldpath+"-->"+newpath+" op_flag:" + op_flag);
                boolean renamed = FileOp.rename(oldpath,newpath);
                MediaRenameFileAck mediaRenameFileAck = new MediaRenameFileAck(op,(byte)(renamed? 200: 201));
                ByteBuffer buffer = mediaRenameFileAck.gen_packet();
                boolean sendRet = send(buffer.array());
                LogUtil.d("9、重命名==== path "+oldpath+"-->"+newpath+" op_flag:" + op_flag + " ret:" + renamed + " send_ret:" + sendRet);
            }
            break;

            case 0x07: /* Reserved */
                break;

            case 0x08: /* get files list */  //获取目录内文件数据信息
            {
                // Layout: op, byte 7 path length, path, 4-byte little-endian start index, then a
                // one-byte entry count of 0 to 255.
                LogUtil.d("5、获取目录内文件数据 : ");
                byte[] opi = new byte[4];
                System.arraycopy(m_recv_msg,3,opi,0,4);
                int op = ByteOrderUtils.byteArrayToInt_little(opi);
                byte path_len_byte = m_recv_msg[7];
                int path_len = path_len_byte & 0xFF;
                byte[] path_bytes = new byte[path_len];
                System.arraycopy(m_recv_msg,8,path_bytes,0,path_len);
                String path = new String(path_bytes).replaceAll("\\\\","/");
                int pos = 8;
                pos += path_len;
                LogUtil.d(op + " ===>5、获取目录内文件数据== : op:" + op + " path:" + path);
                byte[] file_indexi = new byte[4];
                System.arraycopy(m_recv_msg,pos,file_indexi,0,4);
                int file_index = ByteOrderUtils.byteArrayToInt_little(file_indexi);
                byte file_num_byte = m_recv_msg[pos+4];
                int file_num = file_num_byte & 0xFF;

                // The reply is built and sent later on fileOpThread, so this call returns before
                // the listing is sent.
                sendMediaGetFileListAck(op,path,file_index,file_num);
            }
            break;

            default:
                break;

        }
    }
    /**
     * Lists one page of a directory on fileOpThread and sends it as a single MediaGetFileListAck.
     * A null from listFiles, as for a non-directory, is treated as an empty directory.
     */
    private void sendMediaGetFileListAck(int op,String path,int fileIndex,int fileCount){

        LogUtil.d(op + " ===>5、获取目录内文件数据  op:" + op + " file_index:" + fileIndex + " file_num:" + fileCount);
        fileOpThread.execute(new Runnable() {
            @Override
            public void run() {
                File[] dirs = new File(path).listFiles();
                if(dirs == null) dirs = new File[0];
                ByteBuffer data = null;
                boolean eof = false;
                int data_used = 0;
                int block_file_num = fileCount;
                // With 10 entries, index 0 and count 5, 5 < 10 gives eof false and a full page of
                // 5. Index 8 and count 5 gives 13 >= 10, so eof is true and the page shrinks to 2.
                if((fileIndex + fileCount) < dirs.length){  //本次发送完成后文件索引未到结尾
                    eof = false;  //未到目录尾部
                }else{  //本次发送完成后文件索引已到结尾
                    eof = true;  //已到目录尾部
                    block_file_num = dirs.length - fileIndex; //最后一次需要发送的文件数目
                }			        /* dirs == null 或文件数目为0 或者本次需要发送的文件数目小于等于0*/

                LogUtil.d("dirs.length:" + dirs.length);
                // An empty directory or an index at or past the end sends eof true with no data.
                // block_file_num is then zero or negative before its cast to byte.
                if((dirs.length==0) || (block_file_num<=0)) {
                    MediaGetFileListAck mediaGetFileListAck = new MediaGetFileListAck(op,false,fileIndex,(byte)block_file_num,true,data!=null?data.array():null,data_used);
                    ByteBuffer buffer = mediaGetFileListAck.gen_packet();
                    boolean sendRet = send(buffer.array());
                    LogUtil.d(op + " ===>5、获取目录内文件数据[fileOpThread]文件/路径-----空： send_ret:" + sendRet);
                    return ;
                }else{
                    // Capacity is 277 bytes per requested entry; each entry actually written takes
                    // 1+8+8+4 bytes plus its name.
                    data = ByteBuffer.allocate(block_file_num*277);
                }

                for(int i=fileIndex;i<(fileIndex+block_file_num);i++){

                    // ".", ".." and "System Volume Information" are skipped but still counted in
                    // block_file_num, so the data may hold fewer entries than the count sent.
                    if(!(dirs[i].getName().equals(".")) && !(dirs[i].getName().equals("..")) && !(dirs[i].getName().equals("System Volume Information")))
                    {

                        // Anything that is not a directory is reported as a file.
                        boolean isFile = dirs[i].isFile() || !dirs[i].isDirectory();

                        BasicFileAttributes attrs=null;

                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android8.0
                            try {
                                attrs = Files.readAttributes(Paths.get(dirs[i].getAbsolutePath()),BasicFileAttributes.class);
                            } catch (IOException e) {
                                LogUtil.d(op + " ===>5、获取目录内文件数据exception dirs[i].getAbsolutePath()");
                                e.printStackTrace();
                                // If reading attributes fails, that entry is skipped and the page
                                // carries one fewer entry.
                                continue;
                            }

                        }
                        // Time and size stay 0 below Android 8.0.
                        long lastModifiedTime = 0L;
                        long totalBytes = 0L;
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            FileTime d1 = attrs.creationTime();
                            if(d1!=null) {
                                long createTime = d1.toMillis();
                            }
                            FileTime d2 = attrs.lastAccessTime();
                            if(d2!=null){
                                long lastAccessTime = d2.toMillis();
                            }
                            FileTime d3 = attrs.lastModifiedTime();
                            if(d3!=null) {
                                lastModifiedTime = d3.toMillis();
                            }
                            totalBytes = attrs.size();
                        }

                        LogUtil.d("5、获取目录内文件数据[fileOpThread]文件/路径-：" + dirs[i].getAbsolutePath()+" lastModifiedTime ："+lastModifiedTime+" size ："+totalBytes+ " isfile ："+isFile);
                        // Entry layout: 1-byte name length, UTF-8 name, little-endian 8-byte
                        // modification time, little-endian 8-byte size, 4-byte little-endian flags
                        // (0x20 file, 0x10 directory).
                        byte[] names = dirs[i].getName().getBytes(StandardCharsets.UTF_8);
                        data.put((byte)names.length);
                        data.put(names);
                        data.put(ByteOrderUtils.long2byte_little(lastModifiedTime));
                        data.put(ByteOrderUtils.long2byte_little(totalBytes));
                        data.put(ByteOrderUtils.int2byte_little(isFile?0x20:0x10));
                        // Adds exactly the bytes just put, so data_used marks the valid prefix of
                        // the larger backing array.
                        data_used += 4+8+8+1+names.length;
                    }
                }

                LogUtil.d("[fileOpThread]data.array().length:"+data.array().length);
                LogUtil.d("[fileOpThread]data_used:"+data_used);
                // The ack gets the full backing array plus data_used, so trailing unused capacity
                // must be ignored by length.
                MediaGetFileListAck mediaGetFileListAck = new MediaGetFileListAck(op,false,fileIndex,(byte)block_file_num,eof,data!=null?data.array():null,data_used);
                ByteBuffer buffer = mediaGetFileListAck.gen_packet();
                boolean sendRet = send(buffer.array());
                LogUtil.d("5、获取目录内文件数据[fileOpThread]文件/路径-："+path+
                        " op ："+op+
                        " file_index ："+fileIndex+
                        " file_count ："+block_file_num+
                        " eof ："+eof+
                        " data_used ："+data_used +" send_ret:" + sendRet);
            }
        });
    }
    //检测SD卡容量
    private long getSDCardAvailSize() {
        // Available space is available blocks times block size, or 0 when external storage is not
        // mounted; 1000 blocks of 4096 bytes give 4096000 bytes.
        long availablesize=0;
        //获取SDCard可用容量

        //判断是否存在SD卡
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            //获取外部存储目录即 SDCard
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            long availCount = sf.getAvailableBlocks();
            availablesize = availCount * blockSize;//单位byte
            LogUtil.d("========"+ sdcardDir.getPath());
            LogUtil.d("block大小:"+ blockSize+",block数目:"+ blockCount+",总大小:"+blockSize*blockCount/1024+"KB");
            LogUtil.d("可用的block数目：:"+ availCount+",剩余空间:"+ availablesize/1024+"KB");
            LogUtil.d("AvailableBytes:"+sf.getAvailableBytes()+",FreeBytes:"+sf.getFreeBytes()+",TotalBytes:"+sf.getTotalBytes());
        }
        return availablesize;
    }

    /**
     * Hands the list and destination to the download manager, which is given file_block_size as
     * the block size.
     */
    public void downloadFileFromCliper(ArrayList<JyFeedBackEvent.FileData> filelist, String dest_path,WhaleCloud.FileCallback fileCallback){
        cliperDownloadManager.start(filelist,file_block_size,dest_path,fileCallback);
    }

    /**
     * Builds a request for one block of a peer file and sends it only when gen_packet returns a
     * buffer.
     */
    public void sendMediaCliperFilePacketReq(String src_path,long file_offset,short tx_id,String dest_path,long file_data_size){
        MediaCliperFilePacketReq mediaCliperFilePacketReq = new MediaCliperFilePacketReq(src_path,file_offset,tx_id,dest_path,file_data_size);
        ByteBuffer buffer = mediaCliperFilePacketReq.gen_packet();
        if(buffer!=null)
            send(buffer.array());

    }

    /**
     * Logs each entry, then sends the whole list as one MediaCliper packet; fileCallback is not
     * used here.
     */
    public void uploadFileFromCliper(ArrayList<JyFeedBackEvent.FileData> filelist,WhaleCloud.FileCallback fileCallback){

        for(int i = 0;i < filelist.size();i++){
            LogUtil.d("uploadFileFromCliper : src_path:"+filelist.get(i).src_path+" path:"+filelist.get(i).path
                    +" dest_path:"+filelist.get(i).dest_path+" size:"+filelist.get(i).size+" isFile:"+filelist.get(i).isFile+" lastModifiedTime:"+filelist.get(i).lastModifiedTime);
        }
        MediaCliper mediaCliper = new MediaCliper(filelist);
        ByteBuffer buffer = mediaCliper.gen_packet();
        send(buffer.array());

    }

    /**
     * Sends clipboard text as a MediaCliper packet and logs whether the sender accepted it.
     */
    public void sendTextFromCliper(String text){
        MediaCliper mediaCliper = new MediaCliper(text);
        ByteBuffer buffer = mediaCliper.gen_packet();
        boolean sendRet = send(buffer.array());
        LogUtil.d("sendTextFromCliper:"+sendRet);
    }
}
