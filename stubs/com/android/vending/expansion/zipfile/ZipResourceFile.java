package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

/**
 * Stand-in for the expansion library's zip reader: indexes the entries of one or more zip
 * files, a later file's entries replacing an earlier one's, and hands out a descriptor over the
 * bytes of an entry stored without compression.
 */
public class ZipResourceFile {

    private static final int END_OF_CENTRAL_DIRECTORY = 0x06054b50;
    private static final int CENTRAL_DIRECTORY_ENTRY = 0x02014b50;
    private static final int STORED = 0;

    private final HashMap<String, Entry> entries = new HashMap<>();

    private static class Entry {
        File file;
        long dataOffset;
        long length;
    }

    void addPatchFile(File file) throws IOException {
        try (RandomAccessFile zip = new RandomAccessFile(file, "r")) {
            long end = zip.length() - 22;
            while (end >= 0 && readInt(zip, end) != END_OF_CENTRAL_DIRECTORY) {
                end--;
            }
            if (end < 0) {
                throw new IOException("Not a zip file: " + file);
            }
            int count = readShort(zip, end + 10);
            long position = readInt(zip, end + 16) & 0xffffffffL;
            for (int i = 0; i < count; i++) {
                if (readInt(zip, position) != CENTRAL_DIRECTORY_ENTRY) {
                    throw new IOException("Bad central directory in " + file);
                }
                int method = readShort(zip, position + 10);
                long size = readInt(zip, position + 20) & 0xffffffffL;
                int nameLength = readShort(zip, position + 28);
                int extraLength = readShort(zip, position + 30);
                int commentLength = readShort(zip, position + 32);
                long localHeader = readInt(zip, position + 42) & 0xffffffffL;
                byte[] name = new byte[nameLength];
                zip.seek(position + 46);
                zip.readFully(name);
                if (method == STORED) {
                    Entry entry = new Entry();
                    entry.file = file;
                    entry.length = size;
                    entry.dataOffset = localHeader + 30 + readShort(zip, localHeader + 26) + readShort(zip, localHeader + 28);
                    entries.put(new String(name, "UTF-8"), entry);
                }
                position += 46 + nameLength + extraLength + commentLength;
            }
        }
    }

    /** A descriptor over the stored entry at this path, or null when there is none. */
    public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
        Entry entry = entries.get(assetPath);
        if (entry == null) {
            return null;
        }
        try {
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(entry.file, ParcelFileDescriptor.MODE_READ_ONLY);
            return new AssetFileDescriptor(descriptor, entry.dataOffset, entry.length);
        } catch (IOException e) {
            return null;
        }
    }

    private static int readInt(RandomAccessFile zip, long position) throws IOException {
        zip.seek(position);
        return Integer.reverseBytes(zip.readInt());
    }

    private static int readShort(RandomAccessFile zip, long position) throws IOException {
        zip.seek(position);
        return Short.reverseBytes(zip.readShort()) & 0xffff;
    }
}
