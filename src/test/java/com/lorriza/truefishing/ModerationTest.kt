package com.lorriza.truefishing

import android.app.AlertDialog
import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import com.lorriza.truefishing.web.Auth
import com.lorriza.truefishing.web.ChatMessenger
import com.lorriza.truefishing.web.WebEngine
import com.lorriza.truefishing.web.models.ChatMessage
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import com.lorriza.truefishing.dialogs.UserProfileDialog
import standin.StandIns

/** The location chat's ban and claim dialogs and the player profile dialog. */
@RunWith(RobolectricTestRunner::class)
class ModerationTest {
    private val troll = "troll@example.com"

    @Before
    fun setUp() {
        Online.reset()
        Host.startServers()
    }

    @After
    fun tearDown() {
        Fishing.close()
        GameEngine.timer?.cancel()
        StandIns.stop()
        Online.reset()
    }

    /** A player signed in at the first lake; the location's chat messenger starts with the login. */
    private fun atTheLake(email: String, nick: String, moderator: Boolean = false): ActLocation {
        val main = Fishing.main()
        runBlocking { Auth.register(main, nick, email, Online.PASSWORD) }
        if (moderator) StandIns.game.setModerator(email)
        val location = Fishing.open(0, main)
        Online.login(main, email, nick)
        return location
    }

    /** The troll writes in the lake's chat from his phone; the chat here loads it, as the clock's tick does. */
    private fun trollWrites(location: ActLocation, text: String) {
        // the chat asks for messages newer than its cursor: the login's clock shift (the sync's
        // latency) may have put it ahead of the server's clock
        Online.waitFor { System.currentTimeMillis() > location.chatMessenger!!.from }
        Online.asPlayer(location, troll, "Troll") {
            WebEngine.getResponse(WebEngine.url("https://game-api.example/api/"), "chats/sendmsg",
                JSONObject().put("loc", GameEngine.locID).put("msg", text).put("from", 0))
        }
        // a load asked for while another runs is dropped; the clock asks again on later ticks
        Online.waitFor {
            location.chatMessenger!!.loadMessages(location.lifecycleScope)
            runCatching { location.TChat.currentMessage.msg == text }.getOrDefault(false)
        }
    }

    /** Taps the chat line and picks an action on its message. */
    private fun onMessage(location: ActLocation, action: Int): AlertDialog {
        location.onChatClick(location.TChat)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action)
        Host.idle()
        return ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    }

    private fun message() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message?.toString()

    @Test
    fun aModeratorBansAChatUserWhoseNextMessageIsRefused() {
        val location = atTheLake("warden@example.com", "Warden", moderator = true)
        trollWrites(location, "buy cheap coins")
        val ban = onMessage(location, 2)
        assertEquals(location.getString(R.string.ban_player, "Troll"), shadowOf(ban).title)
        ban.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Online.waitFor { StandIns.game.user(troll)!!.muteBefore > System.currentTimeMillis() }

        // the troll's phone: his next message is refused with the ban's reason
        val sent = Online.asPlayer(location, troll, "Troll") { ChatMessenger(0).sendMessage(ChatMessage("more coins")) }
        assertFalse(sent)
        Online.waitFor { message()?.endsWith(location.resources.getStringArray(R.array.claim_reasons)[0]) == true }
    }

    @Test
    fun aSecondBanSaysThePlayerIsAlreadyBanned() {
        val location = atTheLake("warden@example.com", "Warden", moderator = true)
        trollWrites(location, "buy cheap coins")
        repeat(2) { onMessage(location, 2).getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        Online.waitFor { message() == location.getString(R.string.already_banned, Gameplay.getTime(59, location, false)) }
    }

    @Test
    fun aPlayerMayComplainOnceInFiveMinutes() {
        val location = atTheLake("pike@example.com", "Pikeman")
        trollWrites(location, "you all fish badly")
        onMessage(location, 2).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Online.waitFor { message() == location.getString(R.string.claim_sent) }
        onMessage(location, 2).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Online.waitFor { message() == location.getString(R.string.claim_banned, Gameplay.getTime(5, location, false)) }
    }

    @Test
    fun theProfileDialogShowsThePlayerAndSaysWhenThereIsNone() {
        val location = atTheLake("pike@example.com", "Pikeman")
        trollWrites(location, "hello")
        Online.asPlayer(location, troll, "Troll") {
            WebEngine.getResponse("sync", JSONObject().put("level", 5).put("exp", 500).put("countfish", 50).put("money", 0).put("email", troll))
        }
        val profile = onMessage(location, 1).also { Online.waitFor { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title == "Troll" } }
        val texts = Host.texts(ShadowAlertDialog.getLatestAlertDialog().window!!.decorView)
        assertTrue(texts.containsAll(listOf("Troll", location.getString(R.string.profile_level, "10"))))
        UserProfileDialog(location, "Nobody").show()
        Online.waitFor { ShadowToast.getTextOfLatestToast() == location.getString(R.string.profile_error) }
    }
}
