package com.lorriza.truefishing.web.disk;

import java.io.InterruptedIOException;

/**
 * A download stopped by its dialog or by cancellation. As an InterruptedIOException, any
 * IOException catch also catches this, so test for it first.
 */
final public class CancelledDownloadException extends InterruptedIOException {}
