/*
 * Static helpers for the update flow: file and folder checks, copying packaged assets to storage,
 * numeric version comparison, bundle name cleanup and handing a package file to the system
 * installer. Extraction either walks the asset tree recursively or follows the copy list, and both
 * routes stream through CopyStream, which closes both streams. The list-driven route adds each
 * copied name to the caller's set, which UpdateConfig can then save as its file list.
 */
package com.cm.update;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class VersionUtil {
	public static boolean ExistFile(String path) {
		boolean exist = false;
		if (path != null) {
			File file = new File(path);
			if (file.isFile()) exist = true;
		}
		return exist;
	}
	
	/**
	 * mkdirs also creates missing parents. A null path does nothing.
	 */
	public static void CheckPath(String path) {
		if (path != null) {
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}
	
	/**
	 * Deletes depth-first, because a folder can only be deleted once its contents are gone.
	 */
	public static void DeleteFolder(File path) {
      if (path.exists()) {
          if (path.isFile()) {
              path.delete();
          } else {
              File files[] = path.listFiles();
              for (int i = 0; i < files.length; ++i) {
                  DeleteFolder(files[i]);
              }
              path.delete();
          }
      }    
	}
	
	public static String TargetPath(String version, String targetVer) {
		return version+"-"+targetVer;
	}
	
	/**
	 * Copies one asset to targetDir + assetPath. targetDir must end with a separator, and the
	 * joined path must contain a '/' to find the parent folder.
	 */
	public static void ExtractToSD(ContextWrapper contextWrapper, 
			final String assetPath, final String targetDir) throws IOException {
		AssetManager assetManager = contextWrapper.getAssets();
		InputStream is = assetManager.open(assetPath);		
        String path = targetDir+assetPath;
        File file = new File(path.substring(0, path.lastIndexOf('/')));
        if (!file.exists()) {
        	file.mkdirs();
       }
        FileOutputStream os = new FileOutputStream(new File(path));
        CopyStream(is, os);
	}
		
	public static void ExtractAssetToSD(ContextWrapper contextWrapper, final String assetPath, final String targetDir, 
			HashSet<String> fileList, IExtractorCallback callBack) throws IOException {
		AssetManager assetManager = contextWrapper.getAssets();
		// list returns children for a folder and an empty array for a file, so an empty result
		// marks a file to copy. The "" root is joined without a leading slash.
		String files[] = assetManager.list(assetPath);
		if (files.length > 0) {
			// 目录则递归处理
			for (int i = 0; i < files.length; ++i) {
				if (assetPath.equals("")) {
					ExtractAssetToSD(contextWrapper, files[i], targetDir, fileList, callBack);
				} else {
					ExtractAssetToSD(contextWrapper, assetPath+"/"+files[i], targetDir, fileList, callBack);
				}
			}
		} else {
			InputStream is = assetManager.open(assetPath);
			String path = targetDir+"/"+assetPath;
			CheckPath(path.substring(0, path.lastIndexOf('/')));
	        FileOutputStream os = new FileOutputStream(new File(path));
	        CopyStream(is, os);
		}
	}
	
	/** Copies is into os, then closes both. */
	private static void CopyStream(InputStream is, FileOutputStream os) throws IOException {
		try {
			// A 1 MB buffer is allocated on every call.
			byte buffer[] = new byte[1048576]; // 1M
			while (true) {
				int len = is.read(buffer);
				if (len == -1) break; // 读完
				os.write(buffer, 0, len);
			}
		} finally {
			is.close();
			os.close();
		}
	}

	public static String FixBundleName(String name) {
		// 去掉.as后缀
		String fixName = name;
		if (name.endsWith(".as")) {
			fixName = name.substring(0, name.length()-3);
		}
		return fixName;
	}
	
	/**
	 * Counts leaf files the same way: a folder with two files and a subfolder of three gives 5.
	 */
	public static int GetAssetNumber(ContextWrapper contextWrapper, final String assetPath) throws IOException {
		int count = 0;
		AssetManager assetManager = contextWrapper.getAssets();
		String files[] = assetManager.list(assetPath);
		if (files.length > 0) {
			for (int i = 0; i < files.length; ++i) {
				if (assetPath.equals("")) {
					count += GetAssetNumber(contextWrapper, files[i]);
				} else {
					count += GetAssetNumber(contextWrapper, assetPath+"/"+files[i]);
				}
			}
		} else {
			count = 1;
		}
		return count;
	}
	
	/**
	 * Reads the whole copy list first, then copies each entry from assetbundles/<line> to
	 * targetDir/<line>. Entries whose stripped name is already in fileList are skipped, so a rerun
	 * after an interruption resumes where it stopped.
	 */
	public static void ExtractAssetToSD(ContextWrapper contextWrapper, final String targetDir, 
			HashSet<String> fileList, IExtractorCallback callBack) throws IOException {
		AssetManager assetManager = contextWrapper.getAssets();

		BufferedReader listReader = new BufferedReader(new InputStreamReader(assetManager.open(
					UpdateConfig.sCopyList)));
		// 读取list文件列表
		List<String> list = new ArrayList<String>();
		while (true) {
			String line = listReader.readLine();
			if (line == null) break;
			list.add(line);
		}
		listReader.close();
		for (int i = 0; i < list.size(); ++i) {
			String line = list.get(i);
			String fixName = FixBundleName(line);
			if (!fileList.contains(fixName)) {
				InputStream is = assetManager.open(UpdateConfig.sAssetBundlePath+"/"+line);							
				String path = targetDir+"/"+line;
				File file = new File(path.substring(0, path.lastIndexOf('/')));
		        if (!file.exists()) {
		        	file.mkdirs();
		       }
		        FileOutputStream os = new FileOutputStream(new File(path));
		        CopyStream(is, os);
		        fileList.add(fixName);
		        if (callBack != null) {
		        	// Progress reports the list index, not a count of copied files, and skipped
		        	// entries report nothing.
		        	callBack.ProgressCallback(i, list.size());
		        }
			}
		}
		if (callBack != null) {
			callBack.FinishCallback();
		}
	}
	
	/**
	 * Starts the installer view, then ends this process at once, so nothing after the call runs.
	 */
	public static void InstallApk(String path, ContextWrapper contextWrapper) {
		Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        contextWrapper.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * Compares dot-separated integer parts left to right, and the first differing part decides.
	 * Only curVer's parts are walked, so "1.2.1" vs "1.2" is true while "1.2" vs "1.2.1" and equal
	 * versions are false. Non-numeric parts throw NumberFormatException.
	 */
	public static boolean LargerThan(String curVer, String minVer) {
		boolean isLarge = false;
		String parts[] = curVer.split("\\.");
		String parts2[] = minVer.split("\\.");
		for (int i = 0; i < parts.length; ++i) {
			int min = i < parts2.length ? Integer.parseInt(parts2[i]) : 0; // a part minVer lacks counts as 0
			if (Integer.parseInt(parts[i]) > min) {
				isLarge = true;
				break;
			} else if (Integer.parseInt(parts[i]) < min) {
				break;
			}
		}
		return isLarge; 		
	}
	
	/**
	 * Logs the message plus a stack trace of the calling point.
	 */
	public static void PrintStack(String msg) {
		Log.d("Unity", msg);
		Log.d("Unity", Log.getStackTraceString(new Throwable()));		
	}
}
