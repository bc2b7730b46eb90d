/*
 * Events of one streaming download. ReadCallback gets each chunk as it arrives.
 */
package com.cm.update;

/** Callback of a streaming WWWDownload; returning false from Connect or Read aborts the download. */
public interface IDownloadCallback {
	boolean ConnectCallback(WWWDownload download);

	void DoneCallback(String url);

	void ErrorCallback(String url, String error);

	boolean ReadCallback(byte[] data, int len);

	void ProgressCallback(int length, int total, long now, long start);
}
