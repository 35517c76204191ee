/*
 * Loader whose background load calls the supplied Kotlin function and returns its result, so
 * callers pass the loading work as a lambda instead of subclassing.
 */
package com.lorriza.truefishing.async;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.loader.content.AsyncTaskLoader;

import kotlin.jvm.functions.Function0;

public final class SimpleAsyncTaskLoader<T> extends AsyncTaskLoader<T> {

	public final Function0<T> supplier;

	public SimpleAsyncTaskLoader(@NonNull Context context, Function0<T> supplier) {
		super(context);
		this.supplier = supplier;
	}

	@Override
	public T loadInBackground() {
		return supplier.invoke();
	}
}
