// Stand-in for Google Play services (not served from any registry here): the checked exception
// that async/AsyncTaskCallable.java catches around ProviderInstaller.installIfNeeded.
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
}
