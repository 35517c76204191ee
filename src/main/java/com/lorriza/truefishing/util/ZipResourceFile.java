package com.lorriza.truefishing.util;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Reads the expansion zips (the OBB files). Entries are found by their path in the zip; the entries
 * of a file added later with addPatchFile replace those of the same path. Stored (uncompressed)
 * entries can be handed to MediaPlayer and SoundPool as an AssetFileDescriptor over the zip file
 * itself; the data of any entry is read through java.util.zip.
 */
public class ZipResourceFile implements Closeable {

    public static final class ZipEntryRO {
        public final File mFile;
        public final String mFileName;
        /** ZipEntry.STORED or ZipEntry.DEFLATED. */
        public final int mMethod;
        public final long mCompressedLength;
        public final long mUncompressedLength;
        /** Where the entry's data starts in mFile, past its local header. */
        public final long mOffset;

        ZipEntryRO(File file, String fileName, int method, long compressedLength, long uncompressedLength, long offset) {
            mFile = file;
            mFileName = fileName;
            mMethod = method;
            mCompressedLength = compressedLength;
            mUncompressedLength = uncompressedLength;
            mOffset = offset;
        }

        /** Null for a compressed entry, whose bytes in the file are not the data. */
        public AssetFileDescriptor getAssetFileDescriptor() {
            if (mMethod != ZipEntry.STORED) return null;
            try {
                return new AssetFileDescriptor(ParcelFileDescriptor.open(mFile, ParcelFileDescriptor.MODE_READ_ONLY),
                        mOffset, mUncompressedLength);
            } catch (FileNotFoundException e) {
                return null;
            }
        }
    }

    public final HashMap<String, ZipEntryRO> mHashMap = new HashMap<>();
    /** One open ZipFile per zip, for reading entry data. */
    public final HashMap<File, ZipFile> mZipFiles = new HashMap<>();

    public ZipResourceFile(String zipFileName) throws IOException {
        addPatchFile(zipFileName);
    }

    /**
     * Indexes the entries from the zip's central directory. The local header of each entry is read
     * too, since its name and extra field lengths decide where the data starts.
     */
    public void addPatchFile(String zipFileName) throws IOException {
        File file = new File(zipFileName);
        // ZipFile rejects a file that is no zip with a ZipException, which is an IOException.
        mZipFiles.put(file, new ZipFile(file, ZipFile.OPEN_READ));

        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            // The end record (22 bytes plus a comment of up to 65535) closes the file.
            long length = raf.length();
            int tailLength = (int) Math.min(length, 22 + 65535);
            byte[] tail = new byte[tailLength];
            raf.seek(length - tailLength);
            raf.readFully(tail);
            ByteBuffer end = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
            int eocd = tailLength - 22;
            while (eocd >= 0 && end.getInt(eocd) != 0x06054b50) eocd--;
            if (eocd < 0) throw new ZipException("No end of central directory in " + zipFileName);

            int count = end.getShort(eocd + 10) & 0xffff;
            byte[] dir = new byte[end.getInt(eocd + 12)];
            raf.seek(end.getInt(eocd + 16) & 0xffffffffL);
            raf.readFully(dir);
            ByteBuffer cd = ByteBuffer.wrap(dir).order(ByteOrder.LITTLE_ENDIAN);

            byte[] header = new byte[30];
            ByteBuffer local = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0, p = 0; i < count; i++) {
                if (cd.getInt(p) != 0x02014b50) throw new ZipException("Bad central directory in " + zipFileName);
                int method = cd.getShort(p + 10) & 0xffff;
                long compressed = cd.getInt(p + 20) & 0xffffffffL;
                long size = cd.getInt(p + 24) & 0xffffffffL;
                int nameLength = cd.getShort(p + 28) & 0xffff;
                int extraLength = cd.getShort(p + 30) & 0xffff;
                int commentLength = cd.getShort(p + 32) & 0xffff;
                long headerOffset = cd.getInt(p + 42) & 0xffffffffL;
                String name = new String(dir, p + 46, nameLength, StandardCharsets.UTF_8);

                raf.seek(headerOffset);
                raf.readFully(header);
                long offset = headerOffset + 30 + (local.getShort(26) & 0xffff) + (local.getShort(28) & 0xffff);
                mHashMap.put(name, new ZipEntryRO(file, name, method, compressed, size, offset));

                p += 46 + nameLength + extraLength + commentLength;
            }
        }
    }

    /** Null when no entry has this path. */
    public InputStream getInputStream(String assetPath) throws IOException {
        ZipEntryRO entry = mHashMap.get(assetPath);
        if (entry == null) return null;
        ZipFile zip = mZipFiles.get(entry.mFile);
        if (zip == null) {
            zip = new ZipFile(entry.mFile, ZipFile.OPEN_READ);
            mZipFiles.put(entry.mFile, zip);
        }
        return zip.getInputStream(zip.getEntry(assetPath));
    }

    @Override
    public void close() throws IOException {
        for (ZipFile zip : mZipFiles.values()) zip.close();
        mZipFiles.clear();
    }
}
