/*
 * Reads text stored inside the app's own APK in two ways. One is a trailing block whose last two
 * bytes hold its length in little-endian order. The other is a META-INF entry found by scanning
 * the archive's entries. writeZipComment lays out the block that getZipComment reads back, and
 * readShortLE and toShortBytesLE convert between two bytes and a short. Failures are printed, and
 * the reader then returns an empty string.
 */
package com.sysavik.speed.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ApkUtils {
    public static String getAgentConfig(Context context) {
        return readAgentConfigFromApk(context);
    }

    public static String getZipComment(String apkPath) {
        File file = null;
        RandomAccessFile raf = null;
        try {
            file = new File(apkPath);
            raf = new RandomAccessFile(file, "r");
            long totalSize = raf.length();
            byte[] lengthBuffer = new byte[2];
            // The last two bytes of the file are taken as the comment length. For example, a tail
            // of bytes ... 'a' 'b' 'c' 03 00 gives a length of 3, and the three bytes before that
            // length are read as "abc".
            raf.seek(totalSize - lengthBuffer.length);
            raf.readFully(lengthBuffer);
            short commentLen = readShortLE(lengthBuffer, 0);
            byte[] commentByte = new byte[commentLen];
            // the comment sits right before the trailing 2-byte length
            raf.seek(totalSize - lengthBuffer.length - commentByte.length);
            raf.readFully(commentByte);
            return new String(commentByte,"utf-8");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(raf != null){
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Returns null when opening or reading the entry throws, because the exception is swallowed.
     * toString decodes with the platform default charset.
     */
    private static String readEntryText(ZipFile zip, ZipEntry entry) {
        String str = null;
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            is = zip.getInputStream(entry);
            byte[] buffer = new byte[1024];
            int count = -1;
            while ((count = is.read(buffer)) != -1) {
                bos.write(buffer, 0, count);
            }
            str = bos.toString();
        } catch (Exception e) {
        }
        return str;
    }

    public static short readShortLE(byte[] b, int off) {
        ByteBuffer bb = ByteBuffer.allocate(2);
        // Little-endian order means b[off] is the low byte, so bytes 05 00 give 5.
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put(b[off]);
        bb.put(b[off + 1]);
        return bb.getShort(0);
    }

    public static void writeZipComment(RandomAccessFile raf,long apkTotalSize,String content){
        try{
            ByteArrayOutputStream bos=new ByteArrayOutputStream();
            // Builds sign as the content bytes followed by their own two-byte length. For "abc"
            // that is 'a' 'b' 'c' 03 00, five bytes in all.
            byte[] cmt = content.getBytes();
            bos.write(cmt);
            bos.write(toShortBytesLE((short)cmt.length));
            byte[] sign= bos.toByteArray();
            // When the archive has no comment, its last two bytes are the end-of-central-directory
            // comment-length field. Writing the sign length (05 00) there and then sign makes the
            // whole tail a valid zip comment. That tail is what getZipComment parses.
            raf.seek(apkTotalSize - 2);
            raf.write(toShortBytesLE((short)sign.length));
            raf.write(sign);
        }catch(IOException e){
            e.printStackTrace();
        }
    }

    public static byte[] toShortBytesLE(short a){
        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.putShort(a);
        bb.flip();
        return bb.array();
    }

    public static String readAgentConfigFromApk(Context context) {
        ZipFile zip = null;
        try {
            String apkPath = context.getApplicationInfo().sourceDir;
            zip = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // The first entry whose name begins with this path wins. The text is read before
                // the finally block closes the zip.
                if (entry.getName().startsWith("META-INF/jiasu_agent.json")) {
                    return readEntryText(zip, entry);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(null != zip){
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }
}
