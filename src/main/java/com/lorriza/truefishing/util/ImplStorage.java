/*
 * Thread-local factory giving each thread its own object on first get: ids 0 and 1 yield a new
 * java.util.Random, any other id an HTTP-date formatter fixed to UTC.
 */
package com.lorriza.truefishing.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import okhttp3.internal._UtilJvmKt;

public final class ImplStorage extends ThreadLocal<Object> {
    public final byte classId;

    public ImplStorage(byte classId) {
        this.classId = classId;
    }

    @Override
    public Object initialValue() {
        switch (classId) {
            case 0: return new java.util.Random();
            case 1: return new java.util.Random();
            default:
                DateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                // Strict parsing rejects out-of-range fields instead of rolling them into the next
                // unit.
                df.setLenient(false);
                df.setTimeZone(_UtilJvmKt.UTC);
                return df;
        }
    }
}
