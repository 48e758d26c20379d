package com.elvalio.revechatsdk.webrtc

import android.app.Application
import android.app.Notification
import android.hardware.Camera
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.elvalio.revechatsdk.R
import com.elvalio.revechatsdk.service.CallService
import android.app.Activity
import android.content.Intent
import android.view.View
import com.elvalio.revechatsdk.service.MediaProjectionService
import com.elvalio.revechatsdk.ui.fragment.CallReceiverFragment
import com.elvalio.revechatsdk.ui.fragment.ScreenShareFragment
import org.robolectric.Robolectric
import com.elvalio.revechatsdk.ui.fragment.ChatFragment
import com.elvalio.revechatsdk.ui.fragment.VideoCallFragment
import com.elvalio.revechatsdk.ui.fragment.VoiceCallFragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowCamera
import org.webrtc.SurfaceViewRenderer
import stubs.servers.ChatServer
import testing.ChatHost
import testing.ChatHost.until
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(AndroidJUnit4::class)
class CallsTest {
    @Before
    fun setUp() = ChatHost.reset()

    /**
     * Ends the call a test leaves running. Not before each test: the process's first call (JUnit runs
     * anOutgoingVoiceCallRingsConnectsAndEnds first) starts from the SDK's own state.
     */
    @After
    fun tearDown() = ChatHost.finish().also { WebRtcManager.INSTANCE.reset() }

    private fun stanza(json: String) = JsonParser.parseString(json).asJsonObject

    /** The last call stanza the visitor sent with this header. */
    private fun sent(visitor: String, header: String): JsonObject = until {
        ChatServer.received(visitor).lastOrNull { it["type"].asInt == 256 && it["stanza"].asJsonObject["header"].asString == header }?.getAsJsonObject("stanza")
    }

    @Test
    fun anOutgoingVoiceCallRingsConnectsAndEnds() {
        val (activity, chat, visitor) = ChatHost.chatting()
        chat.onOptionsItemSelected(RoboMenuItem(R.id.action_voice_call))
        val call = until { activity.currentFragment() as? VoiceCallFragment }
        val invite = sent(visitor, "invite")
        assertEquals("voice", invite["call_type"].asString)
        val id = invite["conversation_id"].asString
        until { WebRtcManager.INSTANCE.callId == id }
        sent(visitor, "candidate")

        ChatServer.signal(visitor, stanza("""{"header":"180 ringing","conversation_id":"$id"}"""))
        until { call.statusText.text.toString() == "Ringing…" }
        ChatServer.signal(visitor, stanza("""{"header":"200 ok","type":"sdp","conversation_id":"$id","content":{"type":"answer","sdp":"v=0\r\nm=audio 9 RTP 111\r\n"}}"""))
        until { call.callTimer != null }
        ChatServer.signal(visitor, stanza("""{"header":"candidate","conversation_id":"$id","candidate":{"candidate":"candidate:2 1 udp 2122260223 127.0.0.2 9 typ host","sdpMid":"0","sdpMLineIndex":0}}"""))
        until { WebRtcManager.INSTANCE.peerConnection.remoteCandidates.any { it.sdp.contains("127.0.0.2") } }
        val started = until { shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedService }
        assertEquals(CallService::class.java.name, started.component!!.className)
        val service = Robolectric.buildService(CallService::class.java, started).create().startCommand(0, 1).get()
        assertEquals("Call is ongoing", shadowOf(service).lastForegroundNotification.extras.getString(Notification.EXTRA_TITLE))

        call.endCallButton.performClick()
        assertEquals(id, sent(visitor, "bye")["conversation_id"].asString)
        until { activity.currentFragment() is ChatFragment }
        until { ChatHost.rows().contains(4 to "Voice call ended") }
    }

    @Test
    fun anIncomingVideoCallIsRejectedAndAVoiceCallAccepted() {
        val (activity, _, visitor) = ChatHost.chatting()
        ChatServer.signal(visitor, stanza("""{"header":"invite","call_type":"video","type":"sdp","content":{"type":"offer","sdp":"v=0\r\nm=video 9 RTP 96\r\n"}}"""))
        var ringing = until { activity.currentFragment() as? CallReceiverFragment }
        assertEquals("Incoming video call", ringing.callTypeView.text.toString())
        sent(visitor, "180 ringing")
        ringing.endButton.performClick()
        assertEquals("reject", sent(visitor, "cancel")["type"].asString)
        until { activity.currentFragment() is ChatFragment }

        ChatServer.signal(visitor, stanza("""{"header":"invite","call_type":"voice","type":"sdp","content":{"type":"offer","sdp":"v=0\r\nm=audio 9 RTP 111\r\n"}}"""))
        ringing = until { activity.currentFragment() as? CallReceiverFragment }
        ringing.acceptButton.performClick()
        val call = until { activity.currentFragment() as? VoiceCallFragment }
        assertEquals("answer", sent(visitor, "200 ok")["content"].asJsonObject["type"].asString)
        until { call.callTimer != null }
    }

    @Test
    fun anOutgoingVideoCallShowsTheAgentsVideoAndTheAgentsRejectEndsIt() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        val (activity, chat, visitor) = ChatHost.chatting()
        chat.onOptionsItemSelected(RoboMenuItem(R.id.action_video_call))
        val call = until { activity.currentFragment() as? VideoCallFragment }
        val invite = sent(visitor, "invite")
        assertEquals("video", invite["call_type"].asString)
        val id = invite["conversation_id"].asString
        ChatServer.signal(visitor, stanza("""{"header":"200 ok","type":"sdp","conversation_id":"$id","content":{"type":"answer","sdp":"v=0\r\nm=audio 9 RTP 111\r\nm=video 9 RTP 96\r\n"}}"""))
        until { WebRtcManager.INSTANCE.remoteStream?.videoTracks?.firstOrNull()?.sinks?.contains(call.mainRenderer) }

        ChatServer.signal(visitor, stanza("""{"header":"cancel","type":"reject","conversation_id":"$id"}"""))
        until { activity.currentFragment() is ChatFragment }
        until { !WebRtcManager.INSTANCE.isCallActive }
    }

    @Test
    fun theVisitorSharesTheScreenPausesAndEnds() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val (activity, chat, visitor) = ChatHost.chatting()
        chat.onOptionsItemSelected(RoboMenuItem(R.id.action_screen_share))
        val share = until { activity.currentFragment() as? ScreenShareFragment }
        share.onActivityResult(200, Activity.RESULT_OK, Intent())
        val start = until { shadowOf(app).nextStartedService?.takeIf { it.component!!.className == MediaProjectionService::class.java.name } }
        Robolectric.buildService(MediaProjectionService::class.java, start).create().startCommand(0, 1)
        val invite = sent(visitor, "invite")
        assertEquals("screen", invite["call_type"].asString)
        ChatServer.signal(visitor, stanza("""{"header":"200 ok","type":"sdp","conversation_id":"${invite["conversation_id"].asString}","content":{"type":"answer","sdp":"v=0\r\nm=video 9 RTP 96\r\n"}}"""))
        until { share.screenOffButton.visibility == View.VISIBLE }

        share.screenOffButton.performClick()
        until { WebRtcManager.INSTANCE.localStream.videoTracks.isEmpty() }
        val thrown = CopyOnWriteArrayList<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> thrown.add(e) }
        try {
            share.endCallButton.performClick()
            sent(visitor, "bye")
            until { activity.currentFragment() is ChatFragment }
            Thread.sleep(1100) // the call-duration timer ticked every second
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        assertEquals(listOf<Throwable>(), thrown)
    }

    @Test
    fun theVisitorRefusesTheScreenShareConsentAndTheShareEnds() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val (activity, chat, _) = ChatHost.chatting()
        chat.onOptionsItemSelected(RoboMenuItem(R.id.action_screen_share))
        val share = until { activity.currentFragment() as? ScreenShareFragment }
        share.onActivityResult(200, Activity.RESULT_CANCELED, null)
        until { activity.currentFragment() is ChatFragment }
        assertEquals(null, shadowOf(app).allStartedServices.firstOrNull { it.component!!.className == MediaProjectionService::class.java.name })
    }
}
