/*
 * Encrypts a log file into a zip using LogUploader's secret key and uploads it as the multipart
 * field "log_file". buildRequest only wraps the caller's input data in a one-time request that
 * needs a network connection. A missing path, key or file, or a failed encryption, ends the job
 * with success, so it is not retried. Only a failed upload returns retry.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import crypto.CryptoUtils
import crypto.LogUploader
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import java.io.File

class UploadLogFiles(context: Context, workerParams: WorkerParameters) :
        AbstractWorker(context, workerParams) {

    /**
     * Holds the input path first and is then overwritten with the zip's path. It is used only
     * within doWork.
     */
    private var filePath: String = ""

    override fun doWork(): Result {

        // The input key is "file_path", so callers of buildRequest must put the path under that
        // name.
        filePath = inputData.getString(KEY_FILE_PATH) ?: return Result.success()
        val secretKey = LogUploader.getInstance()?.secretKey ?: return Result.success()

        val originFile = File(filePath)
        if (!originFile.exists()) {
            return Result.success()
        }

        // If encryption throws, the job ends with success. The original file is kept and never
        // retried.
        val encryptedFile = try {
            val zipFile =  CryptoUtils.encryptToZip(
                    originFile,
                    secretKey,
                    Nuovo.instance().context()
            )
            filePath = zipFile.absolutePath
            zipFile
        } catch (e: Throwable) {
            Bamboo.infoThrowableWithUser(e, "exp")
            return Result.success()
        }

        // The whole zip is sent as the body of a single form part.
        val body: RequestBody = encryptedFile.asRequestBody(
                "multipart/form-data".toMediaTypeOrNull())

        val multipartBody : MultipartBody.Part = MultipartBody.Part.createFormData(
                "log_file",
                encryptedFile.name,
                body)

        var call: Call<ResponseBody>? = null

        // A failed upload or an exception deletes only the zip and asks WorkManager to retry, so
        // the original file stays on disk until an upload succeeds.
        try {
            call = (Nuovo.instance() as NuovoInternal).api.uploadLogsFile(
                    12345,
                    multipartBody
            )
            val response = call?.execute()
            // A null response and a non-2xx status both count as failure here.
            if (response?.isSuccessful != true) {
                encryptedFile.delete()
                return Result.retry()
            }
        } catch (e: Exception) {
            Bamboo.infoThrowableWithUser(e, "exp")
            encryptedFile.delete()
            return Result.retry()
        }

        // The original log is deleted only after a successful upload, together with its zip.
        originFile.delete()
        encryptedFile.delete()

        return Result.success()
    }

    companion object {
        private const val KEY_FILE_PATH = "file_path"
        private const val LOG_UPLOAD_WORK_NAME = "com.fenvelia.mobilock.worker.onetime.LogFileUploadWork"

        @JvmStatic
        fun buildRequest(inputData: Data): OneTimeWorkRequest {
            return OneTimeWorkRequest
                    .Builder(UploadLogFiles::class.java)
                    .setConstraints( Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build())
                    .setInputData(inputData)
                    .build()
        }
    }
}
