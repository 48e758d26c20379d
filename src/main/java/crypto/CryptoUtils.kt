/*
 * Encrypts and decrypts files with AES in CBC mode with PKCS5 padding, and writes the decrypted
 * contents of such files into zip archives. Both stream openers get their IV from
 * IvStorage.loadIv(context). Only when that returns null do they make a random block-sized IV and
 * pass it to IvStorage.saveIv, so a reader and a writer must see the same stored IV to match. The
 * three zip methods read through openDecryptingStream, so the archives they write hold plaintext,
 * and each logs a read failure partway through a file instead of throwing it. closeQuietly handles
 * their cleanup.
 */
package crypto

import android.content.Context
import android.os.Environment
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

object CryptoUtils {
    /**
     * Shared generator that randomBytes draws from when a fresh IV is needed.
     */
    @JvmField
    val random = SecureRandom()

    /**
     * Returns a stream that appends ciphertext to the file and continues any CBC chain already
     * stored there, so callers can reopen the same file and keep writing.
     */
    @Throws(
        FileNotFoundException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class,
        InvalidKeyException::class,
        InvalidAlgorithmParameterException::class
    )
    fun openEncryptingStream(
        file: File,
        key: SecretKey?,
        context: Context?
    ): CipherOutputStream {
        // Append mode sends every write to the current end of the file, so the bytes written after
        // the truncation at the RandomAccessFile step land where the removed block was.
        val fos = FileOutputStream(file, true)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        var iv = IvStorage.loadIv(context)

        if (iv == null) {
            // build a random IV.
            iv = randomBytes(cipher.blockSize)
            IvStorage.saveIv(context, iv)
        }

        // A file that already holds ciphertext goes on as the same CBC chain, so the whole file
        // still decrypts in one pass. A closed stream ends in a padded block: that block is cut
        // off and its plaintext is written again first.
        var tail = ByteArray(0)
        val size = cipher.blockSize
        // Only a non-empty file whose length is a whole number of blocks is treated as earlier
        // ciphertext. With 16-byte blocks, a 48-byte file qualifies, while a 0-byte or 40-byte
        // file goes straight to encrypting with the stored IV.
        if (file.length() >= size && file.length() % size == 0L) {
            RandomAccessFile(file, "rw").use { raf ->
                val previous = if (raf.length() > size) ByteArray(size).also { raf.seek(raf.length() - 2 * size); raf.readFully(it) } else iv
                val last = ByteArray(size).also { raf.seek(raf.length() - size); raf.readFully(it) }
                try {
                    cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(previous))
                    // doFinal checks and strips the padding; a last block holding 5 data bytes and
                    // 11 padding bytes gives a 5-byte tail.
                    tail = cipher.doFinal(last)
                    raf.setLength(raf.length() - size)
                    // Restarting from previous makes the next block XOR with the same ciphertext
                    // the removed block did, so writing tail first rebuilds that block with new
                    // data after it.
                    iv = previous
                } catch (e: BadPaddingException) {
                    // A stream that was never closed has no padding: the chain goes on after it.
                    iv = last
                }
            }
        }

        cipher.init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(iv))
        // tail is empty for a new file or an unpadded ending, and the write then adds nothing.
        return CipherOutputStream(fos, cipher).also { it.write(tail) }
    }

    /**
     * Decrypts the whole file from its first byte with the stored IV; the cipher removes the final
     * block's padding when the stream reaches the end.
     */
    @Throws(
        FileNotFoundException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class,
        InvalidKeyException::class,
        InvalidAlgorithmParameterException::class
    )
    fun openDecryptingStream(
        file: File,
        key: SecretKey,
        context: Context?
    ): CipherInputStream {
        val fis = FileInputStream(file)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        var iv = IvStorage.loadIv(context)
        if (iv == null) {
            // build a random IV.
            iv = randomBytes(cipher.blockSize)
            IvStorage.saveIv(context, iv)
        }

        cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(iv))
        return CipherInputStream(fis, cipher)
    }

    /**
     * Fills a new array of the given length from the shared SecureRandom; the stream openers call
     * it with the cipher block size.
     */
    fun randomBytes(size: Int): ByteArray {
        val retval = ByteArray(size)
        random.nextBytes(retval)
        return retval
    }

    /**
     * Closes the arguments in order; any Throwable from one is logged through Bamboo and the
     * remaining ones are still closed, so nothing reaches the caller.
     */
    fun closeQuietly(vararg closeables: Closeable) {
        for (closeable in closeables) {
            try {
                closeable.close()
            } catch (e: Throwable) {
                Bamboo.e(e, "error ")
            }
        }
    }

    /**
     * Makes a 256-bit AES key; a missing AES provider turns into an unchecked RuntimeException.
     */
    fun newAesKey(): SecretKey {
        try {
            val keyGen = KeyGenerator.getInstance("AES")
            keyGen.init(256)
            return keyGen.generateKey()
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }

    }

    /**
     * Writes the decrypted plaintext of file as a single entry named after it into a "zips"
     * directory beside its parent directory, e.g. /a/b/log.txt becomes /a/zips/log.txt.zip. An
     * existing archive of that name is overwritten.
     */
    @Throws(
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class,
        InvalidKeyException::class,
        InvalidAlgorithmParameterException::class,
        IOException::class
    )
    fun encryptToZip(file: File, key: SecretKey, context: Context?): File {
        var cis: CipherInputStream? = null
        var zipOutputStream: ZipOutputStream? = null
        try {
            cis = openDecryptingStream(file, key, context)
            val bis = BufferedInputStream(cis)
            val newDirectory = File(file.parentFile.parent, "zips")
            if (!newDirectory.exists()) {
                newDirectory.mkdirs()
            }
            val outFile = File(newDirectory, ("${file.name}.zip"))
            try {
                zipOutputStream = ZipOutputStream(
                    BufferedOutputStream(FileOutputStream(outFile))
                )
                val zipEntry = ZipEntry(file.name)
                zipOutputStream.putNextEntry(zipEntry)
            } catch (e: Exception) {
                // Removes the half-made archive so a failed setup leaves no empty zip behind.
                outFile.delete()
                throw e
            }

            val data = ByteArray(8192)
            var count: Int
            try {
                while (bis.read(data).also { count = it } >= 0) {
                    zipOutputStream.write(data, 0, count)
                    zipOutputStream.flush()
                }
            } catch (e: Exception) {
                // a failed read is logged and ends the entry early, so the readable part is kept
                Bamboo.e(e, "EXP")
            }

            // Also returned after a read failure, holding whatever was read before it.
            return outFile
        } catch (e: Exception) {
            throw e
        } finally {
            // streams that never got opened stay null and are skipped
            zipOutputStream?.let { closeQuietly(it) }
            cis?.let { closeQuietly(it) }
        }
    }

    /**
     * Decrypts every given file into one archive under the external storage root and
     * zipFileLocation. The archive is named by the current minute in the pattern
     * yyyy-MM-dd-HH-mm.zip, so a second call within the same minute truncates and replaces the
     * first. It throws RuntimeException unless storage is mounted read-write.
     */
    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class,
        InvalidAlgorithmParameterException::class,
        IOException::class
    )
    fun zipToExternalStorage(
        files: Array<File>,
        zipFileLocation: String?,
        key: SecretKey,
        context: Context?
    ) {
        val state = Environment.getExternalStorageState()
        if (Environment.MEDIA_MOUNTED != state) {
            throw RuntimeException("Media not mounted or write access is not permitted")
        }
        val SDCardRoot = Environment.getExternalStorageDirectory()
        var stream: CipherInputStream? = null
        val arraySize = 80000

        //Create a zip stream
        val newFile = File(SDCardRoot, zipFileLocation)
        if (!newFile.exists()) {
            newFile.mkdirs()
        }
        val fileName: String = (SimpleDateFormat("yyyy-MM-dd-HH-mm").format(Date()) + ".zip")
        val target = File(newFile, fileName)
        val dest: BufferedOutputStream?
        dest = BufferedOutputStream(
            FileOutputStream(
                target
            )
        )
        val out = ZipOutputStream(dest)
        try {

            //Now add all files to this zip file
            for (name in files) {

                //Add zip entries and set output source to this file
                FileInputStream(name).close()
                stream = openDecryptingStream(name, key, context)
                val origin = BufferedInputStream(stream)
                // Entries carry only the file name. Two files with the same name from different
                // directories make ZipOutputStream throw a ZipException, which ends the whole
                // method.
                val zipEntry = ZipEntry(name.name)
                try {
                    out.putNextEntry(zipEntry)
                    val data = ByteArray(arraySize)
                    var count: Int
                    try {
                        // Reads up to 80000 bytes at a time until the decrypting stream reports
                        // end with -1.
                        while (origin.read(data, 0, arraySize).also { count = it } != -1) {
                            out.write(data, 0, count)
                        }
                    } catch (e: Exception) {
                        // a failed read is logged and ends the entry early
                        Bamboo.e(e, "EXP")
                    }
                } finally {
                    // Closing the buffered wrapper also closes this file's cipher stream, even
                    // when putNextEntry throws.
                    closeQuietly(origin)
                }
            }
        } finally {
            // Closing finishes the archive; a failure here is only logged.
            closeQuietly(out)
        }
    }

    /**
     * Follows the same steps as zipToExternalStorage, but the target directory sits under the
     * public Downloads directory, and the archive likewise holds decrypted plaintext.
     */
    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class,
        InvalidAlgorithmParameterException::class,
        IOException::class
    )
    fun encryptZipToDownloads(
        files: Array<File>,
        zipFileLocation: String?,
        key: SecretKey,
        context: Context?
    ) {
        val state = Environment.getExternalStorageState()
        if (Environment.MEDIA_MOUNTED != state) {
            throw RuntimeException("Media not mounted or write access is not permitted")
        }
        val path = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        var stream: CipherInputStream? = null
        val arraySize = 80000

        //Create a zip stream
        val newFile = File(path, zipFileLocation)
        if (!newFile.exists()) {
            newFile.mkdirs()
        }
        val fileName: String = (SimpleDateFormat("yyyy-MM-dd-HH-mm").format(Date()) + ".zip")
        val target = File(newFile, fileName)
        val dest = BufferedOutputStream(
            FileOutputStream(
                target
            )
        )
        val out = ZipOutputStream(dest)
        try {

            //Now add all files to this zip file
            for (name in files) {

                //Add zip entries and set output source to this file
                FileInputStream(name).close()
                stream = openDecryptingStream(name, key, context)
                val origin = BufferedInputStream(stream)
                val zipEntry = ZipEntry(name.name)
                try {
                    out.putNextEntry(zipEntry)
                    val data = ByteArray(arraySize)
                    var count: Int
                    try {
                        while (origin.read(data, 0, arraySize).also { count = it } != -1) {
                            out.write(data, 0, count)
                        }
                    } catch (e: Exception) {
                        Bamboo.e(e, "EXP");
                    }
                } finally {
                    closeQuietly(origin)
                }
            }
        } finally {
            closeQuietly(out)
        }
    }
}
