/*
 * Holds license status; isKeyInstalled is true only when licensed and keyVersion is at least 365,
 * e.g. 364 gives false.
 */
package com.lorriza.truefishing.util;

public final class KeyInfo {
    public static final String[] STORES = {"com.android.vending", "com.huawei.appmarket", "com.yandex.store", "ru.vk.store"};
    public final boolean licensed, isKeyInstalled;

    public KeyInfo(int keyVersion, boolean licensed) {
        this.licensed = licensed;
        isKeyInstalled = keyVersion >= 365 && licensed;
    }
}
