/*
 * Declares a memberless InterruptedIOException subtype that catch blocks can single out.
 */
package com.lorriza.truefishing.web.disk;

import java.io.InterruptedIOException;

/**
 * With only the implicit constructor, instances carry no detail message.
 */
final public class CancelledUploadException extends InterruptedIOException {}
