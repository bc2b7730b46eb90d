/*
 * A checked exception that carries no message or fields.
 */
package com.cm.update;

/** Neither the base package on storage nor the raw pak in the apk exists: the apk must be updated. */
public class UpdateApkException extends Exception {
	private static final long serialVersionUID = 1L;
}
