/*
 * Downloads a URL on its own thread, which the constructor starts, and reports through
 * IDownloadCallback. The callback can veto the transfer in ConnectCallback, receives each chunk in
 * ReadCallback and aborts by returning false, and also gets progress, error and done events.
 * SetContinue gives a resume offset that is sent as a byte range.
 */
package com.cm.update;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class WWWDownload extends Thread {
	private String mUrl;
	private IDownloadCallback mCallBack;
	private int mContinue;
	
	public WWWDownload(String urlPath, IDownloadCallback callBack) {
		mUrl = urlPath;
		mCallBack = callBack;
		start();
	}
	
	public void SetContinue(int position) {
		mContinue = position;
	}
	
	public void run() {
		URL url = null;
		URLConnection con = null;
		try {
			url = new URL(mUrl);
			con = url.openConnection();
		} catch (MalformedURLException e) {
			if (mCallBack != null) {
				mCallBack.ErrorCallback(mUrl, e.toString());
			}
			return;
		} catch (IOException e) {
			if (mCallBack != null) {
				mCallBack.ErrorCallback(mUrl, e.toString());
			}
			return;
		}
		// With no callback, the connection is opened but no data is read.
		if (mCallBack == null || mCallBack.ConnectCallback(this)) {
			if (mContinue > 0) { // 从中间下载
				con.setRequestProperty("RANGE", "bytes="+mContinue+"-");
			}
			// An unknown length of -1 counts as 0, and the offset is added so the total covers the
			// whole file: resuming at 1000 with 4000 remaining gives 5000.
			int fileSize = con.getContentLength()>0 ? con.getContentLength() : 0;
			fileSize += mContinue;
			int down = mContinue;
			try {
				long start = System.currentTimeMillis();
				InputStream inputStream;
				byte data[] = new byte[32768];
				inputStream = con.getInputStream();
				if (mCallBack != null) {
					// 首次以长度0回调一次，之后每读一块回调一次
					int len = 0;
					while (len != -1) {
						// Only the first len bytes of data are valid on each call.
						if (!mCallBack.ReadCallback(data, len)) {
							mCallBack.ErrorCallback(mUrl, mUrl+" aborted");
							return;
						}
						down += len;
						mCallBack.ProgressCallback(down, fileSize, System.currentTimeMillis(), start);
						len = inputStream.read(data);
					}
				}
			} catch (Exception e) {
				VersionUtil.PrintStack(e.toString());
				if (mCallBack != null) {
					mCallBack.ErrorCallback(mUrl, e.toString());
				}
				return;
			}
			if (mCallBack != null) {	
				Log.d("Unity", "down:" + down + " total:" + fileSize);					
				// The final report passes down as the total so progress shows complete, with zero
				// times.
				mCallBack.ProgressCallback(down, down, 0, 0);
				mCallBack.DoneCallback(mUrl);
			}
		}		
	}

}
