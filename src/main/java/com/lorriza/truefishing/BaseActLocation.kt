package com.lorriza.truefishing

import com.lorriza.truefishing.databinding.LocationBinding
import com.lorriza.truefishing.web.ChatMessenger

/**
 * The location screen as the weather effects and the chat reach it (WeatherController.act,
 * AuthHelper, the chat tasks).
 */
abstract class BaseActLocation : BroadcastActivity() {
    lateinit var binding: LocationBinding

    /** The location chat, made at login when chat is on. */
    @JvmField
    var chatMessenger: ChatMessenger? = null
}
