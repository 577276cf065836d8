/*
 * Receives the bytes written so far, the expected length, and whether writing has finished.
 */
package com.solmelio.gansu.common.net.download.task.callback;

public interface DownloadCallback {
    void onProgress(long current, long total, boolean done);
}
