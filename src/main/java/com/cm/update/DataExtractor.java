/*
 * Unpacks a zip archive into an asset directory on a background thread, reporting progress, errors
 * and completion through an optional callback. The constructor stores its arguments and starts the
 * thread, so `run` sees all fields set. `run` first counts the file entries to get a progress
 * total. It then walks the entries again: it rejects any path that resolves outside the base
 * directory, prepares parent directories, and copies bytes through one shared 32 KB buffer. Every
 * error branch shown reports once and returns without calling `FinishCallback`.
 */
package com.cm.update;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DataExtractor extends Thread {

    private IExtractorCallback mCallback;
    private String mZipFile; // 包含数据的zip路径
    private String mAssetDir; // 包含数据的资源目录

    public DataExtractor(String zip, String dir, IExtractorCallback cb) {
        mZipFile = zip;
        mAssetDir = dir;
        mCallback = cb;
        // `start` comes after the three assignments so the new thread reads fully set fields.
        start();
    }

    /**
     * Counts only non-directory entries, the same ones that trigger `ProgressCallback`, so a full
     * run ends with the call (fileCount, fileCount).
     */
    int GetFileCount(ZipFile zip) {
        int size = 0;
        Enumeration<? extends ZipEntry> zEntries = zip.entries();
        while (zEntries.hasMoreElements())
        {
            ZipEntry entry = zEntries.nextElement();
            if(!entry.isDirectory())
            {
                size ++;
            }
        }

        return size;
    }

    private boolean isInsideAssetDir(String file) {
        try {
            // The base keeps `mAssetDir` up to and including its last '/': "/d/assets/" stays
            // itself, while "/d/assets" becomes "/d/".
            String dir = mAssetDir.substring(0, mAssetDir.lastIndexOf('/') + 1);
            String base = new File(dir).getCanonicalPath();
            String target = new File(file).getCanonicalPath();
            // Canonical paths resolve "..", so "a/../../x" lands outside the base and fails. The
            // trailing separator stops "/d/assetsX" from matching base "/d/assets". An I/O error
            // counts as outside.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    public void run() {
        VersionUtil.CheckPath(mAssetDir);

        ZipFile zip = null;
        try {
            zip = new ZipFile(mZipFile);
        } catch (IOException e) {
            if (mCallback != null) {
                mCallback.ErrorCallback(e.toString());
            }
            return;
        }

        // 解压开始

        final int fileCount = GetFileCount(zip);
        int cursize = 0;
        byte[] buffer= new byte[32 * 1024];
        Enumeration<? extends ZipEntry> zEntries = zip.entries();
        while (zEntries.hasMoreElements())
        {
            ZipEntry entry = zEntries.nextElement();
            String name = entry.getName();
            // Turns backslash separators into '/' so they become real subdirectories and the later
            // `lastIndexOf("/")` finds the parent.
            name = name.replace('\\', '/');

            if (!entry.isDirectory()) {
                // `mAssetDir` is joined without a separator, so it must end with '/' for names to
                // land inside it.
                String file = mAssetDir + name;
                if (!isInsideAssetDir(file)) {
                    if (mCallback != null) {
                        mCallback.ErrorCallback("invalid file path");
                    }
                    return;
                }

                // Parent directory of the target, e.g. "base/sub/a.bin" gives "base/sub".
                String path = file.substring(0, file.lastIndexOf("/"));
                VersionUtil.CheckPath(path);

                BufferedOutputStream os = null;
                try {
                    os = new BufferedOutputStream(new FileOutputStream(file));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    if (mCallback != null) {
						mCallback.ErrorCallback("create file error");
					}
					return;
                }

                try {
                    InputStream is = zip.getInputStream(entry);

                    int len = 0;
                    // `read` returns -1 at end of stream, which ends the loop.
                    while((len= is.read(buffer)) > 0)
                    {
                        os.write(buffer, 0, len);
                    }

                    is.close();
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    if (mCallback != null) {
                        mCallback.ErrorCallback("extract file error");
                    }
                    return;
                }

                if (mCallback != null) {
                    // `cursize` rises only after the entry has been fully written and closed.
                    mCallback.ProgressCallback(++cursize, fileCount);
                    String prefix = "assetbundles/";
                    // "assetbundles/ui/main.ab" is reported as "ui/main.ab". Files outside that
                    // prefix get progress but no file callback.
                    if (name.startsWith(prefix)) {
                        name = name.substring(prefix.length());
                        mCallback.ProgressFileCallback(name);
                    }
                }
            }else {
                // Directory entries are checked too. For "sub/", cutting at the last '/' yields
                // `mAssetDir` + "sub", which is passed to `CheckPath`.
                String file = mAssetDir + name;
                if (!isInsideAssetDir(file)) {
                    if (mCallback != null) {
                        mCallback.ErrorCallback("invalid file path");
                    }
                    return;
                }
                String path = file.substring(0, file.lastIndexOf("/"));
                VersionUtil.CheckPath(path);
            }
        }

        if (mCallback != null) {
            mCallback.FinishCallback();
		}
    }
}
