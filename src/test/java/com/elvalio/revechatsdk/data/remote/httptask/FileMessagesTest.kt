package com.elvalio.revechatsdk.data.remote.httptask

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.util.FileUtils
import com.elvalio.revechatsdk.ui.ChatUtils
import com.elvalio.revechatsdk.ui.adapter.ChatListAdapter
import com.elvalio.revechatsdk.ui.fragment.ImageViewFragment
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast
import stubs.servers.ChatServer
import stubs.servers.FileHost
import testing.ChatHost
import testing.ChatHost.until
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.RandomAccessFile
import javax.imageio.ImageIO

@RunWith(AndroidJUnit4::class)
class FileMessagesTest {
    @Before
    fun setUp() = ChatHost.reset()

    @After
    fun tearDown() = ChatHost.finish()

    private fun image(format: String) = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), format, it) }.toByteArray()

    @Test
    fun theVisitorSendsADocumentAndAPhotoButNotATooLargeFile() {
        val (activity, chat, visitor) = ChatHost.chatting()
        val pdf = File(activity.cacheDir, "terms.pdf").apply { writeText("%PDF-1.4 terms") }
        chat.onActivityResult(1, Activity.RESULT_OK, Intent().setData(Uri.fromFile(pdf)))
        val doc = until { ChatServer.received(visitor).lastOrNull { it["type"].asInt == 117 } }["body"].asJsonObject
        assertArrayEquals(pdf.readBytes(), FileHost.file(doc["image"].asString))
        until { ChatHost.rows().any { it.first == 5 } }

        ChatUtils.getCapturedImageFile(activity).writeBytes(image("jpg"))
        chat.onActivityResult(2, Activity.RESULT_OK, null)
        until { ChatServer.received(visitor).count { it["type"].asInt == 117 } == 2 }
        until { ChatHost.rows().any { it.first == 3 } }

        val big = File(activity.cacheDir, "big.pdf").also { RandomAccessFile(it, "rw").use { f -> f.setLength(10L * 1024 * 1024) } }
        chat.onActivityResult(1, Activity.RESULT_OK, Intent().setData(Uri.fromFile(big)))
        assertEquals("Files must be smaller than 10 MB", ShadowToast.getTextOfLatestToast())
        Thread.sleep(200)
        assertEquals(2, ChatServer.received(visitor).count { it["type"].asInt == 117 })
    }

    @Test
    fun theAgentsImageShowsItsThumbnailThenDownloadsAndOpens() {
        val (activity, chat, visitor) = ChatHost.chatting()
        val png = image("png")
        val id = FileHost.store("pic.png", png)
        ChatServer.sendFile(visitor, "pic.png", id, FileHost.store("thumb.png", image("png")), 2)
        val row = until { ChatHost.rows().indexOfFirst { it.first == 7 }.takeIf { it >= 0 } }
        val holder = until { chat.messageList.findViewHolderForAdapterPosition(row) as? ChatListAdapter.ViewHolder }
        holder.imageView.performClick()
        val downloaded = File(FileUtils.getImagesReceiveDir(activity), id)
        until { downloaded.exists() && downloaded.length() == png.size.toLong() }
        until { (chat.messageList.findViewHolderForAdapterPosition(row) as? ChatListAdapter.ViewHolder)?.imageView?.apply { performClick() } }
        until { activity.currentFragment() as? ImageViewFragment }
    }
}
