/*
 * Keeps the device properties as a Room row: a UUID, a numeric device id, and metadata and custom
 * fields as JSON text. Companion helpers wrap the DAO. save keeps a single logical row by reusing
 * the stored id, load wraps the read in an Rx Single, and loadOnSameThread reads directly for
 * callers already off the main thread. pullPropertiesIfNotAvailable schedules
 * DevicePropertiesWorker when nothing is stored. Every helper reaches the database through
 * Nuovo.instance() cast to NuovoInternal, and the synchronous ones log and swallow exceptions.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models

import androidx.annotation.Nullable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.DevicePropertiesWorker
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable

/**
 * Room entity holding the device properties, with helpers to load, save and clear them.
 */

@Entity(tableName = "device_properties")
class DeviceProperties {
    /**
     * Zero marks an unsaved object. Room generates the key on the first insert, and save copies
     * the stored key onto later objects.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = ID)
    var id: Long = 0

    @ColumnInfo(name = UUID)
    @SerializedName(UUID)
    @JvmField
    var uuid: String? = null

    @ColumnInfo(name = DEVICE_ID)
    @SerializedName(DEVICE_ID)
    @JvmField
    var deviceId: Int = 0

    @ColumnInfo(name = META_DATA)
    @SerializedName(META_DATA)
    @JvmField
    var metaData: String? = null

    @ColumnInfo(name = CUSTOM_FIELDS)
    @SerializedName(CUSTOM_FIELDS)
    @JvmField
    var customFields: String? = null

    fun getCustomFields(): String? = customFields

    fun getDeviceId(): Int = deviceId

    fun getMetaData(): String? = metaData

    fun getUUID(): String? = uuid


    companion object {
        const val UUID = "uuid"
        const val DEVICE_ID = "device_id"
        const val META_DATA = "meta_data"
        const val CUSTOM_FIELDS = "custom_fields"
        const val ID = "id"

        // A Single which reads the stored properties and wraps them in a [NuovoOptional].
        @Synchronized
        @Nullable
        fun load(): Single<NuovoOptional<DeviceProperties>> {
            // The lock covers only creating the Single. The DAO read runs later, on whichever
            // thread subscribes, and a failure reaches the subscriber's onError.
            return Single.fromCallable(Callable {
                val obj = (Nuovo.instance() as NuovoInternal).database()!!.getDevicePropertiesDao().getProperties()
                NuovoOptional(obj)
            })
        }

        // Can be directly called from a worker to avoid Rx chain.
        // Use the wrapper [load] to read off the calling thread.
        @Synchronized
        @Nullable
        fun loadOnSameThread(): DeviceProperties? {
            // Returns null both when no row exists and when the read throws, so callers cannot
            // tell the two apart.
            try {
                return (Nuovo.instance() as NuovoInternal).database()!!.getDevicePropertiesDao().getProperties()
            } catch (e: Exception) {
                Bamboo.logInfo("Exception while loadOnSameThread the DeviceProperties")
                return null
            }
        }

        /**
         * Deletes through the DAO. Failures are logged at info level and otherwise ignored.
         */
        fun clear() {
            try {
                (Nuovo.instance() as NuovoInternal).database()!!.getDevicePropertiesDao()
                    .clearProperties()
            } catch (e: Exception) {
                Bamboo.logInfo("Exception while deleting the DeviceProperties")
            }
        }

        @Synchronized
        internal fun save(properties: DeviceProperties) {
            try {
                val alreadyPresentProperties =
                    (Nuovo.instance() as NuovoInternal).database()!!.getDevicePropertiesDao()
                        .getProperties()

                // Copying the existing id makes the insert target the stored row's key instead of
                // letting Room generate a new one.
                if (alreadyPresentProperties != null) {
                    properties.id = alreadyPresentProperties.id
                }

                (Nuovo.instance() as NuovoInternal).database()!!.getDevicePropertiesDao()
                    .insert(properties)
            } catch (e: Exception) {
                Bamboo.logInfo("Exception while storing the DeviceProperties")
            }
        }

        /**
         * Reads the stored row on the io scheduler and only triggers a fetch when it is missing.
         * The subscription's Disposable is not kept.
         */
        fun pullPropertiesIfNotAvailable() {
            load()
                .subscribeOn(Schedulers.io())
                .subscribe(object : SingleObserver<NuovoOptional<DeviceProperties>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    // The worker is scheduled only when no row is stored. An existing row, even
                    // with empty fields, schedules nothing.
                    override fun onSuccess(t: NuovoOptional<DeviceProperties>) {
                        val deviceProperties = t.get()
                        if (deviceProperties == null) {
                            DevicePropertiesWorker.schedule()
                        }
                    }

                    // Read errors are dropped, so no worker is scheduled and nothing is retried.
                    override fun onError(e: Throwable) {

                    }
                })
        }
    }
}
