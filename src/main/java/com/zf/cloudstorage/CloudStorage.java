package com.zf.cloudstorage;

/**
 * Game saves; flush runs before the process exits.
 */
public interface CloudStorage {
	/**
	 * Runs before the process exits, so it must finish its writes before it returns.
	 */
	void flush();
}
