/*
 * Receives the cached File once a cache task has finished.
 */
package ir.nordetro.civilservices.helpers.cache;

import java.io.File;

public interface CacheCallBack {
	void taskCompleted(File file);
}
