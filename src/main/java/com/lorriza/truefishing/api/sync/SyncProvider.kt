/*
 * A ContentProvider that holds no data. Queries, type lookups and inserts return null, deletes and
 * updates report zero rows, and onCreate returning true reports that the provider loaded.
 */
package com.lorriza.truefishing.api.sync

import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri

class SyncProvider : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?) = null
    override fun getType(uri: Uri) = null
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
}
