package com.sysavik.speed.network.download;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

/**
 * 下载写文件用的 RandomAccessFile. DownloadTask opens it with mode "", which is taken as "rw".
 */
public class BufferedRandomAccessFile extends RandomAccessFile {

    public BufferedRandomAccessFile(File file, String mode) throws FileNotFoundException {
        super(file, mode == null || mode.length() == 0 ? "rw" : mode);
    }
}
