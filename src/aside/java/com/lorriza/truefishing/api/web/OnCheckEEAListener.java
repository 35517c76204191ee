/*
 * Receives the result of CheckEEAAsyncTask: either the parsed EEA flag or a failure.
 */
package com.lorriza.truefishing.api.web;

public interface OnCheckEEAListener {
    void onCheck(boolean isEEA);

    void onRequestFailed();
}
