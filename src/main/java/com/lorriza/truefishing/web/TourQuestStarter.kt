/*
 * Keeps one shared main-thread coroutine scope for launching work.
 */
package com.lorriza.truefishing.web

import kotlinx.coroutines.MainScope

abstract class TourQuestStarter {
    companion object {
        val scope = MainScope()
    }
}
