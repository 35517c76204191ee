package com.lorriza.truefishing.dialogs

import android.app.ProgressDialog
import android.content.Context
import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.lorriza.truefishing.util.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A background job behind an indeterminate, non-cancelable progress dialog: execute shows the
 * dialog, runs doInBackground off the main thread, dismisses the dialog and hands the result to
 * onPostExecute. It runs in the activity's lifecycle scope, so it stops with the activity.
 */
@Suppress("DEPRECATION")
abstract class ProgressDialogTask<T>(
    @JvmField val mContext: Context,
    @StringRes titleRes: Int,
    @StringRes msgRes: Int
) {
    /** The progress dialog; a title of 0 leaves it without one. */
    @JvmField
    val progressDialog = ProgressDialog(mContext).apply {
        if (titleRes != 0) setTitle(titleRes)
        setMessage(mContext.getString(msgRes))
        isIndeterminate = true
        setCancelable(false)
    }

    abstract suspend fun doInBackground(): T

    /** Runs on the main thread before the dialog is shown, e.g. to change its style. */
    open fun onPreExecute() {}

    open fun onPostExecute(result: T) {}

    fun setMessage(@StringRes msgRes: Int) = progressDialog.setMessage(mContext.getString(msgRes))

    fun execute(): Job = ((mContext as? LifecycleOwner)?.lifecycleScope ?: AppScope).launch(Dispatchers.Main) {
        onPreExecute()
        progressDialog.show()
        val result = try {
            withContext(Dispatchers.IO) { doInBackground() }
        } finally {
            if (progressDialog.isShowing) progressDialog.dismiss()
        }
        onPostExecute(result)
    }
}
