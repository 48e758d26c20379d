/*
 * A logging tree that sends log files for upload through WorkManager. It is a lazily created
 * singleton. When encryptFiles is called with encrypt true, it gets or creates an AES key stored
 * in SecurePrefs. It then moves to an IO thread and calls encryptAndUpload, which logs and
 * re-enters encryptFiles with false. That second branch queues one upload request per file under a
 * shared unique work name. It also supplies a device-info header through getKeyAlias and a fixed
 * INFO log level.
 */
package crypto

import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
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
import rx.Observable
import rx.Subscriber

class LogUploader private constructor(private val context: Context?) : BaseTree(context) {

    /**
     * The key is fetched on the calling thread; only the upload hand-off runs on the IO scheduler.
     */
    override fun encryptFiles(filePaths: Array<File>, encrypt: Boolean) {
        if (encrypt) {
            val mSecretKey: SecretKey? = getSecretKey()
            // Encrypts and uploads the files off the calling thread
            val o: Observable<Void?> = Observable.fromCallable<Void?> {
                try {
                    encryptAndUpload(filePaths, mSecretKey)
                } catch (e: Exception) {
                    // Wrapping lets fromCallable route checked exceptions to onError, where
                    // UploadSubscriber drops them.
                    throw RuntimeException(e)
                }
                null
            }
            o.subscribeOn(rx.schedulers.Schedulers.io())
                    .subscribe(UploadSubscriber())
        } else {
            for (file in filePaths) {
                // The upload worker gets the file's path under the key file_path.
                val inputData: Data = Data.Builder()
                        .putString("file_path", file.path)
                        .build()

                // Every file uses the same unique work name with APPEND, so each request queues
                // behind pending ones instead of replacing them; three files give three uploads
                // run one after another.
                WorkManager
                        .getInstance(Nuovo.INSTANCE.context())
                        .enqueueUniqueWork(
                                "com.fenvelia.mobilock.worker.onetime.LogFileUploadWork",
                                ExistingWorkPolicy.APPEND,
                                UploadLogFiles.buildRequest(inputData)
                        )
            }
        }
    }


    /**
     * The log files are already encrypted with this key as they are written, so they are queued
     * for upload as they stand.
     */
    private fun encryptAndUpload(filePaths: Array<File>, secretKey: SecretKey?) {
        Bamboo.log("Uploading %s encrypted log files, key present - %s", filePaths.size, secretKey != null)
        // Passing false sends the files down the WorkManager branch, so this re-entry happens once
        // per batch and stops there.
        encryptFiles(filePaths, false)
    }

    /**
     * Every callback is empty, so completion and errors of the background hand-off are ignored.
     */
    class UploadSubscriber : Subscriber<Void?>() {
        override fun onCompleted() {}
        override fun onError(th: Throwable) {}
        override fun onNext(aVoid: Void?) {}
    }

    /**
     * Reuses the stored key bytes; on first use it generates a key and stores its encoded bytes,
     * so later calls rebuild the same key with SecretKeySpec.
     */
    override fun getSecretKey(): SecretKey? {
        val keyBytes = SecurePrefs.logSecret
        if (keyBytes == null) {
            val secretKey: SecretKey = CryptoUtils.newAesKey()
            SecurePrefs.logSecret = secretKey.encoded
            return secretKey
        }
        return SecretKeySpec(keyBytes, "AES")
    }

    /**
     * Returns a multi-line device header with package, version name and code, Android ID, model,
     * and OS release with SDK level.
     */
    override fun getKeyAlias(): String {
        // Throws if the instance was created with a null context.
        val ctx: Context = context!!
        val packageName = ctx.packageName
        var packageInfo: PackageInfo? = null
        try {
            // Tiramisu and later use the PackageInfoFlags overload; NameNotFoundException leaves
            // packageInfo null.
            packageInfo = if (AndroidVersion.INSTANCE.isTiramisuOrLater) ctx.packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0)) else ctx.packageManager.getPackageInfo(packageName, 0)
        } catch (ignored: PackageManager.NameNotFoundException) {
        }
        // Without package info the header reads "Build: XX (0)".
        var appVersion: String? = "XX"
        var versionCode: Long = 0
        if (packageInfo != null) {
            appVersion = packageInfo.versionName
            // longVersionCode is available from Pie on; older versions widen the int versionCode.
            versionCode = if (AndroidVersion.INSTANCE.isPieOrLater) packageInfo.longVersionCode else packageInfo.versionCode.toLong()
        }
        val androidVersion = Build.VERSION.SDK_INT
        val OS = Build.VERSION.RELEASE
        val model = Build.MODEL
        val androidId = Settings.Secure.getString(ctx.contentResolver,
                Settings.Secure.ANDROID_ID)
        return String.format("\n Package: %s\nBuild: %s (%d)\nAndroid ID: %s\nHardware Model: %s\nOS Version: %s %s\n\n",
                packageName,
                appVersion,
                versionCode, androidId, model, OS, androidVersion)
    }

    override fun getSettings(): LogLevel {
        return LogLevel.INFO
    }

    companion object {
        /**
         * Created on the first getInstance call from the Nuovo context and reused afterwards.
         */
        private var instance: LogUploader? = null
        fun getInstance(): LogUploader? {
            if (instance == null) {
                instance = LogUploader(Nuovo.instance().context())
            }
            return instance
        }
    }
}
