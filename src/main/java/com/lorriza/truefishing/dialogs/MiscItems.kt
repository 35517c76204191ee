package com.lorriza.truefishing.dialogs

import com.lorriza.truefishing.BaseActivity
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.inventory.Zipper

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads sorted items from inventory and handles it in background with predicate.
 * @param activity Base activity
 * @param predicate Predicate function
 */
internal suspend fun miscItems(
    activity: BaseActivity,
    predicate: (InventoryItem) -> Boolean
) = withContext(Dispatchers.IO) {
    // Runs on the IO dispatcher because it reads inventory files; the caller resumes with the
    // result.
    miscItemsBody(activity, predicate)
}

/** The misc items that pass predicate, the strongest first. */
private fun miscItemsBody(activity: BaseActivity, predicate: (InventoryItem) -> Boolean) =
    Zipper.items(File(activity.filesDir, "inventory/misc")).filter(predicate).sortedByDescending { it.prop }
