/*
 * Works with files in the app's external files directory: copying streams, hashing a file to
 * lowercase hex, reading a file as a string on the io scheduler, and deleting files by name match.
 * Paths come from the Nuovo singleton's context, so it must exist first.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.utils

import android.annotation.SuppressLint
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import rx.Observable
import rx.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.file.Files
import java.security.MessageDigest

object FileUtils {

  var wallpaperName: String = "wallpaper"
  var userWallpaperName: String = "user_Wallpaper"

  @Throws(IOException::class)
  fun copyStream(from: InputStream, to: OutputStream): Long {
    // Copies in 8 KiB chunks until read returns -1 and returns the byte total; neither stream is
    // closed here.
    var bytes: Long = 0
    val buf = ByteArray(8 * 1024)
    while (true) {
      val read = from.read(buf)
      if (read == -1) break
      to.write(buf, 0, read)
      bytes += read.toLong()
    }
    return bytes
  }

  /** Creates the app's external files folder, where downloads and wallpapers go. */
  fun prepareDirectory() {
    Nuovo.INSTANCE.context().getExternalFilesDir(null)?.mkdirs()
  }

  fun getExternalFile(fileName: String?): File? {
    return File(
      Nuovo.instance().context()
        .getExternalFilesDir(null), fileName
    )
  }

  fun computeDigest(algo: MessageDigest, file: File?): String? {
    val inputStream = FileInputStream(file)
    val buf = ByteArray(1024)
    while (true) {
      val bytesRead = inputStream.read(buf)
      if (bytesRead == -1) {
        break
      }
      algo.update(buf, 0, bytesRead)
    }
    inputStream.close()

    val digest = algo.digest()

    val sb = StringBuilder()
    for (b in digest) {
      // Adding 0x100 forces three hex digits, so dropping the first keeps a leading zero: 0x0A
      // becomes 0x10A, "10a", then "0a".
      val hex = ((b.toInt() and 0xff) + 0x100).toString(16).substring(1)
      sb.append(hex)
    }

    return sb.toString()
  }

  @SuppressLint("NewApi")
  fun readFileAsync(file: File?): Observable<String?>? {
    // Nothing runs until subscription; an IOException or any other error, such as a null file,
    // yields a null emission.
    return Observable.fromCallable<String?> {
      try {
        return@fromCallable String(Files.readAllBytes(file!!.toPath()))
      } catch (e: IOException) {
      }

      null
    }
      .onErrorReturn { null }
      .subscribeOn(Schedulers.io())
  }

  /**
   * Delete wallpaper
   */
  fun deleteWallpaper() {
    deleteFilesContaining(wallpaperName)
  }

  internal fun deleteFilesContaining(filePrefix : String?) {
    val file: File = File(Nuovo.INSTANCE.context().getExternalFilesDir(null), "")
    try {
      for (f in file.listFiles()!!) {
        val filePath : String = f.absolutePath
        // The match is against the whole absolute path, not just the name; a null listing or
        // prefix throws and is caught.
        if (filePath.contains(filePrefix!!)) {
          f.delete();
        }
      }
    } catch (exception: Exception) {
      exception.printStackTrace()
    }
  }

  fun fileExists(filePath : String?) : Boolean {
    val file = File(filePath)
    return file.exists()
  }
}
