/*
 * Receives the file name after a copy succeeds; it has no error callback.
 */
package com.draletec.becradio.listener;

public interface CopyAssetFileListener {
    void onSuccess(String fileName);
}
