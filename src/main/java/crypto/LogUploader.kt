package crypto

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.LogLevel
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.tree.BaseTree
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.AndroidVersion
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.UploadLogFiles
import java.io.File
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec
import rx.g_2
import rx.n_2

class LogUploader private constructor(private val context: Context?) : BaseTree(context) {

    /**
     * When encrypt is true, files are encrypted with the stored key; otherwise each file is queued
     * for upload unencrypted.
     */
    override fun encryptFiles(filePaths: Array<File>, encrypt: Boolean) {
        if (encrypt) {
            // The key is fetched on the calling thread, before the work is scheduled.
            val mSecretKey: SecretKey? = getSecretKey()
            // Encrypts and uploads the files off the calling thread
            val o: g_2<Void?> = g_2.A2<Void?> {
                try {
                    encryptAndUpload(filePaths, mSecretKey)
                } catch (e: Exception) {
                    // Wraps checked failures so they can leave the lambda.
                    throw RuntimeException(e)
                }
                null
            }
            o.I3(rx.schedulers.c_2.e())
                    .r5(UploadSubscriber())
        } else {
            for (file in filePaths) {
                val inputData: Data = Data.Builder()
                        .putString("file_path", file.path)
                        .build()

                // Unique work with APPEND chains each file after any pending upload, so uploads
                // run one at a time in enqueue order.
                WorkManager
                        .getInstance(Nuovo.INSTANCE.context())
                        .enqueueUniqueWork(
                                "com.fenvelia.mobilock.worker.onetime.LogFileUploadWork",
                                ExistingWorkPolicy.APPEND,
                                UploadLogFiles.createRequest(inputData)
                        )
            }
        }
    }


    /**
     * All callbacks are empty, so errors from the encrypt-and-upload job are not reported
     * anywhere.
     */
    class UploadSubscriber : n_2<Void?>() {
        override fun onCompleted() {}
        override fun onError(th: Throwable) {}
        override fun onNext(aVoid: Void?) {}
    }

    /**
     * The first call generates and stores an AES key; later calls rebuild the same key from the
     * stored bytes.
     */
    override fun getSecretKey(): SecretKey? {
        val keyBytes = SecurePrefs.getLogSecret()
        if (keyBytes == null) {
            val secretKey: SecretKey = CryptoUtils.newAesKey()
            SecurePrefs.storeLogSecret(secretKey.encoded)
            return secretKey
        }
        return SecretKeySpec(keyBytes, "AES")
    }

    override fun getKeyAlias(): String {
        val ctx: Context = context!!
        val packageName = ctx.packageName
        var packageInfo: PackageInfo? = null
        try {
            // Tiramisu and later use the flags overload; older versions use the int overload.
            packageInfo = if (AndroidVersion.isTiramisuOrLater) ctx.packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0)) else ctx.packageManager.getPackageInfo(packageName, 0)
        } catch (ignored: PackageManager.NameNotFoundException) {
        }
        // Without package info, the build line reads "XX (0)".
        var appVersion: String? = "XX"
        var versionCode: Long = 0
        if (packageInfo != null) {
            appVersion = packageInfo.versionName
            versionCode = if (AndroidVersion.isPieOrLater) packageInfo.longVersionCode else packageInfo.versionCode.toLong()
        }
        val androidVersion = Build.VERSION.SDK_INT
        val OS = Build.VERSION.RELEASE
        val model = Build.MODEL
        val androidId = Settings.Secure.getString(ctx.contentResolver,
                Settings.Secure.ANDROID_ID)
        // Returns a multi-line device description, not an alias: package, version name and code,
        // Android ID, model, OS release and SDK level, e.g. "Build: 1.2 (12)".
        return String.format("\n Package: %s\nBuild: %s (%d)\nAndroid ID: %s\nHardware Model: %s\nOS Version: %s %s\n\n",
                packageName,
                appVersion,
                versionCode, androidId, model, OS, androidVersion)
    }

    override fun getSettings(): LogLevel {
        return LogLevel.INFO
    }

    companion object {
        private var instance: LogUploader? = null
        fun getInstance(): LogUploader? {
            if (instance == null) {
                // Created on the first call with the Nuovo context; later calls return the same
                // object.
                instance = LogUploader(Nuovo.instance().context())
            }
            return instance
        }
    }
}
