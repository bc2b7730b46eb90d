/*
 * Progress, per-file and end events of an unpack or copy run.
 */
package com.cm.update;

/** Callback of DataExtractor and VersionUtil while they unpack or copy data. */
public interface IExtractorCallback {
	void FinishCallback();

	void ErrorCallback(String error);

	void ProgressCallback(int pos, int size);

	void ProgressFileCallback(String file);
}
