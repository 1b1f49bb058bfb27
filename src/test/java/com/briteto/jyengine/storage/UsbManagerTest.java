/*
 * Exercises UsbManager's remote-disk and clipboard protocol by feeding it hand-built frames
 * through processData and reading its replies from a queue installed with setSender. The disk
 * tests cover disk info, file info with creation, write at an offset, block reads with end and
 * error flags, delete, rename and paged folder listing. ack checks each of those replies for
 * header 0, 12, command and op id. The clipboard tests send text and file lists and feed them back
 * as if from the peer, serve reads of a local file, and run downloads in which serveRemote answers
 * every block request until the queue is empty. Listener events are collected in events.
 */
package com.briteto.jyengine.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.briteto.jyengine.JyFeedBackEvent;
import com.briteto.jyengine.WhaleCloud;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The test plays the remote PC: it builds request frames by hand and parses the answers. */
@RunWith(RobolectricTestRunner.class)
public class UsbManagerTest {
    /**
     * Source paths in 0xA2 requests are decoded with GBK before being looked up in the served
     * files map.
     */
    private static final Charset GBK = Charset.forName("GBK");
    /**
     * Reply status bytes; the casts are needed because byte is signed, so 200 is stored as -56.
     */
    private static final byte OK = (byte) 200;
    private static final byte FAIL = (byte) 201;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every frame UsbManager sends lands here; a blocking queue lets ack wait for a reply and lets
     * serveRemote drain requests in order.
     */
    private final LinkedBlockingQueue<byte[]> sent = new LinkedBlockingQueue<>();
    private final List<JyFeedBackEvent> events = new ArrayList<>();
    private UsbManager usb;

    @Before
    public void setUp() {
        usb = UsbManager.get();
        // UsbManager is a singleton, so each test installs its own sender and listener before
        // sending anything.
        usb.setSender(data -> sent.add(data));
        usb.registerListener(events::add);
    }

    /** A remote-disk request: header 0, 12, the command, the op id (little-endian), then parts. */
    private static byte[] req(int cmd, int op, Object... parts) {
        // 4096 bytes holds any request here. Little-endian matches the op id and numeric fields
        // that ack reads back.
        ByteBuffer b = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
        // The command is at index 2 and the op id at indexes 3 to 6.
        b.put((byte) 0).put((byte) 12).put((byte) cmd).putInt(op);
        for (Object p : parts) {
            if (p instanceof String) {
                // A string is one length byte followed by the default-charset bytes, so its byte
                // length must fit in a byte.
                byte[] s = ((String) p).getBytes();
                b.put((byte) s.length).put(s);
            } else if (p instanceof byte[]) {
                b.put((byte[]) p);
            } else if (p instanceof Long) {
                b.putLong((Long) p);
            } else if (p instanceof Integer) {
                b.putInt((Integer) p);
            } else {
                // Any other part must be a Byte; anything else fails with ClassCastException.
                b.put((Byte) p);
            }
        }
        // Trims to the bytes written, so the frame length is exact.
        return Arrays.copyOf(b.array(), b.position());
    }

    /** Takes the next answer, checks header, command, op id and length (unless -1), gives the rest. */
    private ByteBuffer ack(int cmd, int op, int bodyLen) throws InterruptedException {
        // Waits at most 5 s, so a missing reply fails the test instead of hanging it.
        byte[] f = sent.poll(5, TimeUnit.SECONDS);
        assertNotNull(f);
        if (bodyLen >= 0) {
            // bodyLen counts the command and op id as well as the payload, e.g. a delete reply has
            // 1 + 4 + 1 status = 6, or 8 bytes with the header.
            assertEquals(2 + bodyLen, f.length);
        }
        ByteBuffer b = ByteBuffer.wrap(f).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(0, b.get());
        assertEquals(12, b.get());
        assertEquals(cmd, b.get());
        assertEquals(op, b.getInt());
        return b;
    }

    private String path(String name) {
        return new File(tmp.getRoot(), name).getPath();
    }

    @Test
    public void diskInfoAnswersTheFolderSizes() throws Exception {
        String dir = tmp.getRoot().getPath();
        // Registers the folder with 100 blocks in total, 60 free and 50 available.
        ShadowStatFs.registerStats(dir, 100, 60, 50);
        usb.processData(req(1, 7, dir));
        // Command and op id, a byte, two longs, then the path echoed back after a length byte.
        ByteBuffer b = ack(1, 7, 1 + 4 + 8 + 8 + 1 + dir.length());
        // The available space (50 blocks) comes first, then the total (100 blocks), each in bytes.
        assertEquals(50L * ShadowStatFs.BLOCK_SIZE, b.getLong());
        assertEquals(100L * ShadowStatFs.BLOCK_SIZE, b.getLong());
    }

    @Test
    public void fileInfoCreatesFileAndFolderAndAnswersExistsSizeTime() throws Exception {
        // Mode byte 2 with folder flag 0 makes the file. The 24-byte body is command 1, op 4,
        // status 1, exists 1, time 8, size 8 and folder flag 1.
        usb.processData(req(2, 1, (byte) 2, path("f.txt"), (byte) 0));
        ByteBuffer b = ack(2, 1, 24);
        assertEquals(OK, b.get());
        // The exists byte is 0 for the file that was just made.
        assertEquals(0, b.get());
        assertTrue(new File(path("f.txt")).isFile());

        usb.processData(req(2, 2, (byte) 2, path("d"), (byte) 1));
        b = ack(2, 2, 24);
        assertEquals(OK, b.get());
        assertTrue(new File(path("d")).isDirectory());
        // Skips exists, time and size (1 + 8 + 8 = 17 bytes) to reach the folder flag.
        b.position(b.position() + 17);
        assertEquals(1, b.get());

        File f = new File(path("f.txt"));
        Files.write(f.toPath(), "12345".getBytes());
        assertTrue(f.setLastModified(1_600_000_000_000L));
        // Mode 1 on an existing file reports exists 1, its modified time in ms, size 5 and folder
        // flag 0.
        usb.processData(req(2, 3, (byte) 1, f.getPath(), (byte) 0));
        b = ack(2, 3, 24);
        assertEquals(OK, b.get());
        assertEquals(1, b.get());
        assertEquals(1_600_000_000_000L, b.getLong());
        assertEquals(5L, b.getLong());
        assertEquals(0, b.get());

        // Mode 1 on a missing path fails with exists 0 and creates nothing.
        usb.processData(req(2, 4, (byte) 1, path("none"), (byte) 0));
        b = ack(2, 4, 24);
        assertEquals(FAIL, b.get());
        assertEquals(0, b.get());
        assertFalse(new File(path("none")).exists());
    }

    @Test
    public void writePutsBytesAtTheOffset() throws Exception {
        File f = tmp.newFile("w.txt");
        Files.write(f.toPath(), "hello".getBytes());
        // After the bytes 5 and 0 come the path, offset 3, length 2 and the data, so "hello"
        // becomes "hel" plus "XY".
        usb.processData(req(3, 9, (byte) 5, (byte) 0, f.getPath(), 3L, 2, "XY".getBytes()));
        // Seven bytes: command, op id, OK and the first request byte 5 echoed back.
        ByteBuffer b = ack(3, 9, 7);
        assertEquals(OK, b.get());
        assertEquals(5, b.get());
        assertEquals("helXY", new String(Files.readAllBytes(f.toPath())));
    }

    @Test
    public void readGivesBlocksAndFlagsTheEnd() throws Exception {
        File f = tmp.newFile("r.txt");
        Files.write(f.toPath(), "helXY".getBytes());
        byte[] data = new byte[3];

        // Reads 3 of 5 bytes from 0. Besides the data, the body holds command 1, op 4, flag 1,
        // offset 8, a byte and length 4, which makes 19; FLAG_NEND means more remains.
        usb.processData(req(4, 5, f.getPath(), 0L, 3));
        ByteBuffer b = ack(4, 5, 19 + 3);
        assertEquals(MediaReadFileAck.FLAG_NEND, b.get());
        assertEquals(0L, b.getLong());
        assertEquals(0, b.get());
        assertEquals(3, b.getInt());
        b.get(data);
        assertEquals("hel", new String(data));

        // Asks for 3 at offset 3, but only 2 bytes remain, so the reply carries 2 bytes with
        // FLAG_END.
        usb.processData(req(4, 6, f.getPath(), 3L, 3));
        b = ack(4, 6, 19 + 2);
        assertEquals(MediaReadFileAck.FLAG_END, b.get());
        assertEquals(3L, b.getLong());
        b.get();
        assertEquals(2, b.getInt());
        b.get(data, 0, 2);
        assertEquals("XY", new String(data, 0, 2));
    }

    @Test
    public void readPastTheEndOrOfAMissingFileIsAnError() throws Exception {
        File f = tmp.newFile("r.txt");
        Files.write(f.toPath(), "helXY".getBytes());
        // Offset 9 lies past the 5-byte file, so FLAG_ERROR comes back with the offset echoed and
        // length 0.
        usb.processData(req(4, 1, f.getPath(), 9L, 3));
        ByteBuffer b = ack(4, 1, 19);
        assertEquals(MediaReadFileAck.FLAG_ERROR, b.get());
        assertEquals(9L, b.getLong());
        b.get();
        assertEquals(0, b.getInt());

        usb.processData(req(4, 2, path("none"), 0L, 3));
        assertEquals(MediaReadFileAck.FLAG_ERROR, ack(4, 2, 19).get());

        // Offset 5 equals the file length, which gives FLAG_END with no data rather than an error.
        usb.processData(req(4, 3, f.getPath(), 5L, 3));
        assertEquals(MediaReadFileAck.FLAG_END, ack(4, 3, 19).get());
    }

    @Test
    public void deleteRemovesAndFailsOnMissing() throws Exception {
        File f = tmp.newFile("x.txt");
        usb.processData(req(5, 3, f.getPath()));
        assertEquals(OK, ack(5, 3, 6).get());
        assertFalse(f.exists());
        // Deleting the same path a second time fails because the file is already gone.
        usb.processData(req(5, 4, f.getPath()));
        assertEquals(FAIL, ack(5, 4, 6).get());
    }

    @Test
    public void renameMovesTheFile() throws Exception {
        File f = tmp.newFile("old.txt");
        // A 0 byte, then the old path and the new path.
        usb.processData(req(6, 8, (byte) 0, f.getPath(), path("new.txt")));
        assertEquals(OK, ack(6, 8, 6).get());
        assertFalse(f.exists());
        assertTrue(new File(path("new.txt")).isFile());
    }

    @Test
    public void listGivesAFolderInPagesAndMarksTheEnd() throws Exception {
        File dir = tmp.newFolder("list");
        Files.write(new File(dir, "a.txt").toPath(), "abc".getBytes());
        Files.write(new File(dir, "bb.bin").toPath(), new byte[10]);
        assertTrue(new File(dir, "sub").mkdir());

        Map<String, long[]> seen = new HashMap<>();
        // Asks for entries from index 0, two per page. The first page returns two entries and is
        // not the end; the page from index 2 returns the last entry and marks the end.
        usb.processData(req(8, 1, dir.getPath(), 0, (byte) 2));
        listPage(1, 2, false, seen);
        usb.processData(req(8, 2, dir.getPath(), 2, (byte) 2));
        listPage(2, 1, true, seen);
        assertEquals(new HashSet<>(Arrays.asList("a.txt", "bb.bin", "sub")), seen.keySet());
        // Files carry attribute 0x20 and the folder 0x10, the Windows archive and directory
        // values.
        assertArrayEquals(new long[]{3, 0x20}, seen.get("a.txt"));
        assertArrayEquals(new long[]{10, 0x20}, seen.get("bb.bin"));
        assertEquals(0x10L, seen.get("sub")[1]);

        // An empty folder returns no entries, with the end mark set on the first page.
        usb.processData(req(8, 3, tmp.newFolder("empty").getPath(), 0, (byte) 2));
        listPage(3, 0, true, seen);
    }

    /** Parses one list page: its counts, end flag and entries, collecting name to {size, attribute}. */
    private void listPage(int op, int count, boolean eof, Map<String, long[]> seen) throws InterruptedException {
        // Length -1 skips the size check, because a page's size depends on its names.
        ByteBuffer b = ack(8, op, -1);
        assertEquals(0, b.get());
        b.getInt();
        assertEquals(count, b.get());
        assertEquals(eof ? 1 : 0, b.get());
        // The int gives the byte count of the entries that follow and must match what is left in
        // the frame.
        assertEquals(b.limit() - b.position() - 4, b.getInt());
        for (int i = 0; i < count; i++) {
            // Each entry is a name length byte, the UTF-8 name, a long that is skipped, the size
            // and an int attribute.
            byte[] name = new byte[b.get()];
            b.get(name);
            b.getLong();
            long size = b.getLong();
            seen.put(new String(name, StandardCharsets.UTF_8), new long[]{size, b.getInt()});
        }
        // No bytes may follow the last entry.
        assertEquals(b.limit(), b.position());
    }

    @Test
    public void textClipboardRoundTrips() {
        usb.sendTextFromCliper("héllo");
        byte[] f = sent.poll();
        // Header 0, 9, then 0x98, the COPY_TEXT type, a big-endian length of 10 (two bytes for
        // each of the 5 characters), the text and 8 trailing bytes: 26 in all.
        assertEquals(2 + 1 + 1 + 4 + 10 + 8, f.length);
        assertArrayEquals(new byte[]{0, 9, (byte) 0x98, MediaCliper.COPY_TEXT, 0, 0, 0, 10}, Arrays.copyOf(f, 8));
        // Feeding the sent frame back makes UsbManager take it as an incoming clipboard, which
        // yields one text event.
        usb.processData(f);
        assertEquals(1, events.size());
        assertEquals(JyFeedBackEvent.EVENT_CLIPER, events.get(0).eventID);
        assertEquals(JyFeedBackEvent.Cliper.TypeEnum.TYPE_TEXT, events.get(0).cliper.type);
        assertEquals("héllo", events.get(0).cliper.text);
    }

    @Test
    public void fileClipboardReachesTheListenerAndItsFilesAreServed() throws Exception {
        File local = tmp.newFile("up.txt");
        Files.write(local.toPath(), "upload".getBytes());
        ArrayList<JyFeedBackEvent.FileData> list = new ArrayList<>();
        list.add(new JyFeedBackEvent.FileData("C:\\docs\\up.txt", 1234L, 6, true));
        list.add(new JyFeedBackEvent.FileData("C:\\docs\\sub", 99L, 0, false));
        list.get(0).src_path = "C:\\docs";
        usb.uploadFileFromCliper(list, null);
        byte[] f = sent.poll();
        // 2 header + 8 bytes, then 22 bytes plus the path for each entry (14 and 11 characters),
        // then 2 + the 7-character src_path + 8.
        assertEquals(2 + 8 + (22 + 14) + (22 + 11) + 2 + 7 + 8, f.length);
        usb.processData(f);
        JyFeedBackEvent.Cliper c = events.get(0).cliper;
        assertEquals(JyFeedBackEvent.Cliper.TypeEnum.TYPE_FILE, c.type);
        assertEquals(2, c.filelist.size());
        // Backslashes come back as forward slashes, in both path and src_path.
        assertEquals("C:/docs/up.txt", c.filelist.get(0).path);
        assertEquals("C:/docs", c.filelist.get(0).src_path);
        assertEquals(1234L, c.filelist.get(0).lastModifiedTime);
        assertEquals(6L, c.filelist.get(0).size);
        assertTrue(c.filelist.get(0).isFile);
        assertFalse(c.filelist.get(1).isFile);

        // Requests 100 bytes from offset 2 of the local file, with transfer id 0x1A2 and the
        // remote destination D:/x.
        usb.processData(new MediaCliperFilePacketReq(local.getPath(), 2, (short) 0x1A2, "D:/x", 100).gen_packet().array());
        f = sent.poll();
        // The reply repeats the transfer id right after the command byte.
        assertEquals((short) 0x1A2, ByteBuffer.wrap(f, 3, 2).getShort());
        // Skips the id, the path length and the path (7 + path length), then reads file size 6,
        // offset 2, result 0, length 4 and the data "load", bytes 2 to 5 of "upload".
        ByteBuffer b = ByteBuffer.wrap(f, 7 + local.getPath().length(), 21);
        assertEquals(6L, b.getLong());
        assertEquals(2L, b.getLong());
        assertEquals(0, b.get());
        assertEquals(4, b.getInt());
        assertEquals("load", new String(f, b.position(), 4));
    }

    /** Callback that records what the download reports. */
    static class Reports implements WhaleCloud.FileCallback {
        final List<String> progress = new ArrayList<>();
        ArrayList<JyFeedBackEvent.FileData> done;
        JyFeedBackEvent.FileData failed;

        @Override
        public void onProgress(JyFeedBackEvent.FileData file) {
            // Each report is saved as downloaded/size, e.g. 5/5.
            progress.add(file.size_downloaded + "/" + file.size);
        }

        @Override
        public void onDone(ArrayList<JyFeedBackEvent.FileData> filelist) {
            done = filelist;
        }

        @Override
        public void onFailed(JyFeedBackEvent.FileData file) {
            failed = file;
        }
    }

    /**
     * Plays the remote clipboard: answers each 0xA2 request from the files map (remote path to
     * content, the source path read as GBK) with a 0x99, or with an error flag when absent.
     */
    private List<Long> serveRemote(Map<String, byte[]> files) {
        List<Long> readSizes = new ArrayList<>();
        byte[] f;
        // Loops until the queue is empty. Each processData call below sends the next request into
        // the queue, so when the loop ends the download has either finished or stopped.
        while ((f = sent.poll()) != null) {
            ByteBuffer b = ByteBuffer.wrap(f);
            assertEquals(9, f[1]);
            assertEquals((byte) 0xA2, f[2]);
            // Frames here are big-endian: offset long, transfer id, then src and dest each as a
            // short length plus bytes, then the read size as an int.
            b.position(3);
            long offset = b.getLong();
            short tx = b.getShort();
            byte[] src = new byte[b.getShort()];
            b.get(src);
            byte[] dest = new byte[b.getShort()];
            b.get(dest);
            long readSize = b.getInt();
            assertEquals(f.length, b.position());
            readSizes.add(readSize);
            byte[] content = files.get(new String(src, GBK));
            // A path not in the map is answered with result 1 and no data.
            byte result = content == null ? (byte) 1 : 0;
            // Sends the smaller of the requested size and what is left, e.g. 100 for the tail of
            // the big file after one full block.
            int n = content == null ? 0 : (int) Math.min(readSize, content.length - offset);
            byte[] data = content == null ? new byte[0] : Arrays.copyOfRange(content, (int) offset, (int) offset + n);
            // The reply repeats the source path, transfer id, offset and destination, so
            // UsbManager can tie it to its request.
            usb.processData(new MediaCliperFilePacketAck(src, tx, offset, result, n, data, n, dest).gen_packet().array());
        }
        return readSizes;
    }

    private static ArrayList<JyFeedBackEvent.FileData> remoteList(String... entries) {
        ArrayList<JyFeedBackEvent.FileData> list = new ArrayList<>();
        for (String e : entries) {
            // Each entry is name:size; a name ending in / is a folder. Paths sit under D:/共享, and
            // the first entry carries that root as src_path.
            String[] p = e.split(":");
            list.add(new JyFeedBackEvent.FileData("D:/共享/" + p[0], 0, Long.parseLong(p[1]), !p[0].endsWith("/")));
        }
        list.get(0).src_path = "D:/共享";
        return list;
    }

    @Test
    public void downloadFetchesEveryFileBlockByBlock() throws Exception {
        // One full block plus 100 bytes; the last byte differs so a misplaced tail would show.
        byte[] big = new byte[UsbManager.file_block_size + 100];
        Arrays.fill(big, (byte) 7);
        big[big.length - 1] = 9;
        Map<String, byte[]> files = new HashMap<>();
        files.put("D:/共享/a.txt", "small".getBytes());
        files.put("D:/共享/sub/big.bin", big);
        String dest = tmp.newFolder("dl").getPath();
        Reports reports = new Reports();

        usb.downloadFileFromCliper(remoteList("a.txt:5", "sub/:0", "sub/big.bin:" + big.length), dest, reports);
        List<Long> readSizes = serveRemote(files);

        // Three requests: 5 bytes for a.txt, then a full block and 100 bytes for big.bin; the
        // folder entry needs no request.
        assertEquals(Arrays.asList(5L, (long) UsbManager.file_block_size, 100L), readSizes);
        assertEquals("small", new String(Files.readAllBytes(new File(dest, "a.txt").toPath())));
        assertArrayEquals(big, Files.readAllBytes(new File(dest, "sub/big.bin").toPath()));
        // Progress is reported after each block with the running total, and onDone gets all three
        // entries, the folder included.
        assertEquals(Arrays.asList("5/5", UsbManager.file_block_size + "/" + big.length, big.length + "/" + big.length),
                reports.progress);
        assertEquals(3, reports.done.size());
        assertNull(reports.failed);
    }

    @Test
    public void downloadErrorFlagReportsFailureAndStops() throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        files.put("D:/共享/b.txt", "bbb".getBytes());
        String dest = tmp.newFolder("dl").getPath();
        Reports reports = new Reports();

        usb.downloadFileFromCliper(remoteList("gone.txt:4", "b.txt:3"), dest, reports);
        // The first file's error flag stops the download, so only one request is made: onFailed
        // gets that entry, onDone never runs and b.txt is never fetched.
        assertEquals(1, serveRemote(files).size());

        assertEquals("D:/共享/gone.txt", reports.failed.path);
        assertNull(reports.done);
        assertTrue(reports.progress.isEmpty());
        assertFalse(new File(dest, "b.txt").exists());
    }
}
