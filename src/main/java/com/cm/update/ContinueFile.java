/*
 * Callers open the file, read GetPosition to learn how many bytes are already saved, feed further
 * chunks to WriteData, and call Succeed once the whole body has arrived. The output stream stays
 * open from the constructor until Succeed, which is the only place it is closed. Delete clears
 * both the finished and the partial file so a download starts from zero.
 */
package com.cm.update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A resumable download file: data is appended to "<path>.tmp", whose length is the resume
 * position; Succeed() renames it to path, so Exist() only sees completed files.
 */
public class ContinueFile {
	private static final String sTemp = ".tmp";
	private final String mPath;
	private final File mTemp;
	private final FileOutputStream mStream;

	public ContinueFile(String path) throws IOException {
		mPath = path;
		mTemp = new File(path + sTemp);
		// Missing parent directories are created first, because FileOutputStream cannot open a
		// file in a folder that does not exist.
		File dir = mTemp.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		// Append mode keeps bytes saved by an earlier, interrupted run, so new data continues
		// after them and the length stays equal to the resume position.
		mStream = new FileOutputStream(mTemp, true);
	}

	public int GetPosition() {
		// The temp file's current length: 0 for a fresh download, or the byte count already saved
		// when resuming.
		return (int) mTemp.length();
	}

	public boolean WriteData(byte[] data, int len) {
		try {
			// Only the first len bytes of data are written. A failure is logged and returned as
			// false, and the stream stays open.
			mStream.write(data, 0, len);
			return true;
		} catch (IOException e) {
			VersionUtil.PrintStack(e.toString());
			return false;
		}
	}

	public void Succeed() {
		try {
			mStream.close();
		} catch (IOException e) {
			VersionUtil.PrintStack(e.toString());
		}
		File file = new File(mPath);
		// Removes any earlier finished file at path so the temp file can be renamed into its
		// place.
		file.delete();
		mTemp.renameTo(file);
	}

	public static void Delete(String path) {
		new File(path).delete();
		new File(path + sTemp).delete();
	}

	public static boolean Exist(String path) {
		return new File(path).exists();
	}
}
