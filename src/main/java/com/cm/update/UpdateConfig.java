/*
 * Tracks the versions and storage paths that decide whether game data or the installed package
 * must be refreshed. ReadVersionFromLocal runs first: it reads the installed package version,
 * parses the bundled define file, sets the root path and compares the bundled, copied and recorded
 * versions. ParseServerList then fills the remote data version, the download base and the package
 * version from the server list XML. After that, NeedUpdate, NeedUpdateApk and the path and URL
 * getters build their names from these fields. The file-name set is shared with the extraction
 * code; it is saved as one name per line and read back with .as suffixes stripped.
 */
package com.cm.update;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.Log;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpdateConfig {
	public static final String sSplash = "splash.png"; // Unity3d 启动图
	public static final String sGameDefine = "gameDefine.txt"; // 配置表
	public static final String sVersion = "ClientVersion.txt"; // 客户端版本号
	public static final String sFileList = "version.txt";  // 根据基础包与更新包的文件列表
	public static final String sCopyList = "list.txt";     // 基础包中的文件列表
	public static final String sRemoveList = "remove.txt"; // 要删除的文件列表
	public static final String sAssetBundlePath = "assetbundles"; // 资源包目录
	
	/**
	 * Starts as the bundled define version and is replaced by the recorded client version when the
	 * bundled one is not newer.
	 */
	String mVersion = "0.0.0"; // 正在加载的版本
	String mApkGameDefineVersion = "0.0.0";
	/**
	 * Target version; NeedUpdate compares it against mVersion, and SaveClientVersion records it
	 * once the update is done.
	 */
	String mNewVersion = "0.0.0"; // 等待加载的新版本
	String mApkVersion = null; // apk版本
	String mNewApkVersion = null; // 需要更新的新版本
	String mLauncherVersion; // 服务器上lancherversion
	/**
	 * Null until ReadVersionFromLocal sets it; every path getter appends to it, so earlier calls
	 * produce strings starting with "null".
	 */
	String mRootPath = null; 
	
	String mDownloadPath = null;
	String mServerlistPath = null; // 服务器列表的路径
	
	/**
	 * Holds the text after ':' in the pingtaicode entry; it prefixes both package file names.
	 */
	String mPingTai = null;
	/**
	 * Names of data files already on storage, kept without the .as suffix so the copy list and the
	 * saved list match.
	 */
	HashSet<String> mFileList = new HashSet<String>();
	
	/**
	 * True only when the copy list can be opened from the package assets; the stream is closed at
	 * once because only its presence matters.
	 */
	public static boolean HasBundleData(Context context) {
		AssetManager assetManager = context.getAssets();
		boolean exist = false;
		try {
			InputStream is = assetManager.open(sCopyList);
			is.close();
			exist = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return exist;
	}
	
	/**
	 * The same presence check for any asset name.
	 */
	public static boolean HasBundleData(Context context, String name) {
		AssetManager assetManager = context.getAssets();
		boolean exist = false;
		try {
			InputStream is = assetManager.open(name);
			is.close();
			exist = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return exist;
	}
	
	public HashSet<String> GetFileList() {
		return mFileList;
	}
	
	/**
	 * Names under "assets" are not tracked. Other names are stored with .as stripped, so
	 * "ui/main.as" is stored as "ui/main".
	 */
	public void AddFileList(String name) {
		if (!name.startsWith("assets")) {
			name = VersionUtil.FixBundleName(name);
			if (!mFileList.contains(name)) {
				mFileList.add(name);
			}
		}
	}
	
	/**
	 * Returns true for any context.
	 */
	public boolean IsUpdateApk(ContextWrapper context) {	
		return true;  // 强制更新
	}
	
	/**
	 * Sets both current and target to the bundled version, so NeedUpdate stays false until a newer
	 * target arrives.
	 */
	void FixVersion() {
		mVersion = mApkGameDefineVersion; // 基础包
		mNewVersion = mApkGameDefineVersion; // 基础包
	}
		
	/**
	 * Reads root/remove.txt as one root-relative path per line and deletes each one that exists.
	 * It then deletes the list itself so the removal runs once. A missing list is silently
	 * ignored.
	 */
	public void RemoveList() {
		try {
			File file = new File(GetRootPath() + sRemoveList);
			if (file.exists()) {
				FileInputStream inputStream = new FileInputStream(file);
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
				while (true) {
					String name = bufferedReader.readLine();
					if (name == null) {
						break;
					}
					File checkFile = new File(GetRootPath() + name);
					if (checkFile.exists()) {
						checkFile.delete();
					}
				}
				bufferedReader.close();
				inputStream.close();
				file.delete();
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			VersionUtil.PrintStack(e.toString());
		}
	}

	/**
	 * Clears the extracted assets folder and both version records, then falls back to the bundled
	 * version.
	 */
	public void RemoveOldVersion() {
    	VersionUtil.DeleteFolder(new File(GetAssetPath() + "assets"));
    	File versionFile = new File(GetDataPath() + sFileList);
    	if (versionFile.isFile()) {
    		versionFile.delete();
    	}
    	File clientVersionFile = new File(GetDataPath() + sVersion);
    	if (clientVersionFile.isFile()) {
    		clientVersionFile.delete();
    	}
    	
    	FixVersion();
	}
	
	/**
	 * An empty set writes nothing and leaves any earlier file in place.
	 */
	public void SaveFileList() throws IOException {
		if (mFileList.size() > 0) {
			File file = new File(GetDataPath() + sFileList);
			FileOutputStream outputStream = new FileOutputStream(file);
			BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream));
			try {
				int count = 0;
				for (String name : mFileList) {
					bufferedWriter.write(name);
					++count;
					// Newlines go only between names: three names give two newlines.
					if (count == mFileList.size()) break; // 末尾不多写空白行
					bufferedWriter.newLine();
				}
			} finally {
				bufferedWriter.close();
				outputStream.close();
			}
		}
	}
	
	/**
	 * Replaces the set with the saved list. A missing file leaves the set empty.
	 */
	void ReadFileList() {
		mFileList.clear();
		try {
			InputStream inputStream = new FileInputStream(GetDataPath()+sFileList);
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			while (true) {
				String line = bufferedReader.readLine();
				if (line == null) {
					break;
				}
				mFileList.add(VersionUtil.FixBundleName(line));
			}
			bufferedReader.close();
			inputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			VersionUtil.PrintStack(e.toString());
		}		
	}
	
	/**
	 * The asset path and the root path are the same value.
	 */
	public String GetAssetPath() {
		return mRootPath;
	}

	/**
	 * Returns only the first line, or null when the file is empty.
	 */
	String ReadVersionFile(File file) throws IOException {
		FileInputStream inputStream = new FileInputStream(file);
		InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
		BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
		String version = bufferedReader.readLine();
		bufferedReader.close();
		inputStreamReader.close();
		inputStream.close();
		return version;
	}
	
	class DefineValue { // 配置表中的信息
		public String mVersion;
		public String mServerlist;
	}
	
	/**
	 * Parses key=value lines, trimming both sides. Lines that do not split into exactly two parts
	 * are ignored.
	 */
	DefineValue ReadGameDefine(InputStream inputStream) throws IOException {
		DefineValue value = new DefineValue();
		InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
		BufferedReader bufferedReader = new BufferedReader(inputStreamReader);		
		int pinTai = 0;
		while (true) {
			String line = bufferedReader.readLine();
			if (line == null) {
				break;
			}
			String parts[] = line.split("=");
			if (parts.length == 2) {
				for (int i = 0; i < parts.length; ++i) {
					parts[i] = parts[i].trim();
				}
				if (parts[0].equals("version")) {
					value.mVersion = parts[1];
				} else if (parts[0].equals("pingtaicode")) {
					// The value must contain ':'. The part after it is stored and must parse as an
					// int.
					String ping[] = parts[1].split(":");
					mPingTai = ping[1];
					pinTai = Integer.parseInt(ping[1]);
				} else if (parts[0].equals("outside_serverlist_url_" + pinTai)) {
					value.mServerlist = parts[1];
					break;
				}
			}			
		}
		// Closing the reader also closes the caller's stream.
		bufferedReader.close();
		inputStreamReader.close();
		return value;
	}
	
	/**
	 * Returns true when the bundled zip must be extracted again, with mNewVersion set to the
	 * bundled version. Throws UpdateApkException when neither a copied define file nor the bundled
	 * zip exists.
	 */
	public boolean ReadVersionFromLocal(ContextWrapper context) 
			throws IOException, PackageManager.NameNotFoundException, UpdateApkException {
		boolean isNeedDownLoad = false;
		PackageManager manager = context.getPackageManager();
		PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
		mApkVersion = info.versionName; // 获得安装apk的版本号
		
		AssetManager assetManager = context.getAssets();
		InputStream inputStream = assetManager.open(sGameDefine);
		DefineValue define = ReadGameDefine(inputStream); // 读assets中的gameDefine.txt
		mVersion = define.mVersion; // 基础包
		mApkGameDefineVersion = mVersion;
			
		mRootPath = StorageList.GetSDPath(); // 根目录
		mServerlistPath = define.mServerlist;
		
		// 判断基础包是否存于sd中
		String defineFile = GetRootPath() + sGameDefine;
		String versionFile = GetDataPath() + sVersion;
		boolean existRaw = false;
		try {
			// The zip is looked up in assets under "<bundled version>.zip".
			InputStream is = assetManager.open(GetRawPakInApk());
			is.close();
			existRaw = true;
		} catch (IOException e) {
		}		
		// 基础包文件		
		File file = new File(defineFile);
		if (file.exists() && file.isFile()) {
			DefineValue sdGame = ReadGameDefine(new FileInputStream(file));
			Log.d("Unity", "version:" + mVersion + ":" + sdGame.mVersion);
			// If the bundled version is newer and the zip exists, the method returns at once and
			// skips the recorded-version check. Without the zip, only the define file is copied to
			// root.
			if (VersionUtil.LargerThan(mVersion, sdGame.mVersion)) { // apk基础包更新 
				if (existRaw) { // 强制删除旧的
					mNewVersion = mVersion; // 和apk版本一样高
					return true;
				} else {
					Log.d("Unity", "copy to sd");
					VersionUtil.ExtractToSD(context, sGameDefine, GetAssetPath());
				}
			}
		} else {
			if (!existRaw) {
				throw new UpdateApkException(); // 基础包都么找到提示更新
			} 
			// 有基础包，解压过程可能中断
			mNewVersion = mVersion;
			isNeedDownLoad = true;
		}
		// 各种文件的版本号
		File pakVersion = new File(versionFile);
		// Example: bundled 1.2.0 and recorded 1.1.5 with the zip present gives re-extraction to
		// 1.2.0. Bundled 1.2.0 and recorded 1.2.3 makes 1.2.3 current.
		if (pakVersion.exists() && pakVersion.isFile()) {
			String sdVersion = ReadVersionFile(pakVersion);
			if (VersionUtil.LargerThan(mVersion, sdVersion) && existRaw) { // 清除之前的文件
				mNewVersion = mVersion;
				isNeedDownLoad = true;
			} else {
				mVersion = sdVersion;
			}
		}
			
		return isNeedDownLoad;
	}
		
	/**
	 * Reads only the first serverlist start tag. Setting type to END_DOCUMENT ends the loop
	 * without parsing further. Missing attributes become null, and lancherversion fills both the
	 * launcher and package targets.
	 */
	public void ParseServerList(byte[] content) throws XmlPullParserException, IOException {
		ByteArrayInputStream inputStream = new ByteArrayInputStream(content);
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "utf-8");
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("serverlist".equals(parser.getName())) {
					mNewVersion = parser.getAttributeValue(null, "version");
					mLauncherVersion = parser.getAttributeValue(null, "lancherversion");
					mDownloadPath = parser.getAttributeValue(null, "updateserver");
					mNewApkVersion = parser.getAttributeValue(null, "lancherversion"); // 需要更新的apk版本
					type = XmlPullParser.END_DOCUMENT;
				}
				break;
			}
			if (type != XmlPullParser.END_DOCUMENT) {
				type = parser.next();
			}
		}
	}
	
	public boolean NeedUpdate() {
		return VersionUtil.LargerThan(mNewVersion, mVersion);
	}
	
	/**
	 * A null target, whether the list was not parsed or the attribute was missing, means no
	 * package update.
	 */
	public boolean NeedUpdateApk() {
		return mNewApkVersion == null ? false :
			VersionUtil.LargerThan(mNewApkVersion, mApkVersion);
	}
	
	/**
	 * With current 1.0.0 and target 1.0.2 this gives root + "1.0.0-1.0.2.zip". The URL below uses
	 * the same name after the download base.
	 */
	public String GetUpdatePak() {
		return GetAssetPath()+VersionUtil.TargetPath(mVersion, mNewVersion)+".zip";
	}	
	
	public String GetUpdatePakUrl() {
		return mDownloadPath+VersionUtil.TargetPath(mVersion, mNewVersion)+".zip";
	}
	
	public String GetUpdateApkPath() {
		return GetRootPath() + mPingTai + "_"+mNewApkVersion+".apk";
	}
	
	public String GetUpdateApkUrl() {
		return 	mDownloadPath + mPingTai + "_"+mNewApkVersion+".apk";
	}
	
	public String GetRawPakInApk() {
		return mApkGameDefineVersion + ".zip";
	}
	
	public String GetRawPak() {
		return GetAssetPath()+mApkGameDefineVersion+".zip";
	}
	
	public String GetVersion() {
		return mVersion;
	}
	
	/**
	 * Deletes the package file named for the installed version, so a package downloaded earlier is
	 * removed once it is running.
	 */
	public void RemoveApk() {
		File file = new File(GetApkPath());
		if (file.exists()) {
			file.delete();
		}
	}
	
	public String GetApkPath() {
		return GetRootPath()+mPingTai + "_"+mApkVersion+".apk";
	}
	
	/**
	 * mkdir creates only the last folder, so the root must already exist. The version is written
	 * with no newline and read back as the first line by ReadVersionFile.
	 */
	public void SaveClientVersion() throws IOException {
		File dataPath = new File(GetDataPath());
		if (!dataPath.isDirectory()) {
			dataPath.mkdir(); // 创建目录
		}
		FileOutputStream outputStream = new FileOutputStream(GetDataPath()+ UpdateConfig.sVersion);
		OutputStreamWriter streamWriter = new OutputStreamWriter(outputStream);
		streamWriter.write(mNewVersion);
		streamWriter.close();
		outputStream.close();
	}
	
	public String GetDataPath() {
		return GetRootPath()+UpdateConfig.sAssetBundlePath+"/";
	}
	
	public String GetRootPath() {
		return mRootPath;
	}
	
	public String GetSplashPath() {
		return GetRootPath()+"assets/bin/Data/";
	}
	
	public String GetServerlist() {
		return mServerlistPath;
	}	
}
