/*
 * Decides from a stored LockSchedule whether the device should be locked or unlocked now, and
 * carries out that decision with its bookkeeping. syncFromLocalSchedule is the main path: it loads
 * the schedule and sync settings, asks shouldLockDevice, gets the lock instant from
 * resolveLockCalendar and getLockCalendar, then calls lockForSchedule or unlockForSchedule. The
 * date tests read and write shared SecurePrefs keys such as last_locked_by_scheduled_lock_time,
 * locked_by_first_or_next_date and key_scheduled_lock_time, so each result depends on what earlier
 * locks and unlocks stored. LockScheduleAnalytics rows, keyed by day strings from formatDateKey
 * and formatLockDateKey, record which scheduled locks were started or completed, and later checks
 * look those keys up to tell a missed lock from a handled one.
 */
package com.fenvelia.mobilock.managers

import android.annotation.SuppressLint
import auth.DeviceAuth
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Executors
import app.policy.EnterpriseManager
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.alarms.LockScheduleAlarm
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.controllers.DeviceStateController
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.PhaseLockHelper
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.PingManager
import com.fenvelia.mobilock.nuovo.sdk.internal.models.LockSchedule
import com.fenvelia.mobilock.nuovo.sdk.internal.models.LockScheduleAnalytics
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoOptional
import com.fenvelia.mobilock.nuovo.sdk.internal.models.PhaseLockAnalytics
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.ConnectivityState
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.LockEvent
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.NuovoUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.SyncSettingsWorker

/**
 * A Kotlin object, so the scheduler field and every method here are shared by all callers in the
 * process.
 */
object LockScheduleManager {

    /**
     * The init block replaces this value as soon as the object is created, so the io scheduler is
     * only the declared starting value; as a public var, other code can still reassign it before
     * syncFromLocalSchedule subscribes.
     */
    var scheduler: Scheduler = Schedulers.io()

    init {
        // One pool thread means the schedule loads subscribed in syncFromLocalSchedule run one
        // after another; the work after zip is moved to the io scheduler and is not limited to
        // this thread.
        scheduler = Schedulers.from(Executors.newFixedThreadPool(1))
    }

    // re-schedule the lock alarm if a local lock schedule exists
    fun scheduleFromLocalData() {
        // No subscribeOn is applied, so the load runs wherever LockSchedule.load itself emits, and
        // the empty onError drops load failures without a log.
        LockSchedule.load()
            .subscribe(object : SingleObserver<NuovoOptional<LockSchedule>> {
                override fun onSuccess(localData: NuovoOptional<LockSchedule>) {
                    Bamboo.warnWithUser(
                        "FNL: FNL: Scheduling based on Local Lock Date %s",
                        localData.get() != null
                    )
                    // Only the presence of a schedule matters here; none of its dates are examined
                    // before the alarm is armed for the next day.
                    if (localData.get() != null) {
                        LockScheduleAlarm.scheduleNextDay()
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }

    /**
     * The network rule on its own: lockEvenOnline always allows, and lockOnlyOffline allows only
     * while Utils.isNetworkConnected reports no connection. isLockDueToDate applies the same rule
     * but reads ConnectivityState.isConnected instead of this call.
     */
    open fun isLockAllowedByNetwork(data: LockSchedule): Boolean {
        return data.isLockEvenOnline()
                || data.isLockOnlyOffline() && !Utils.isNetworkConnected(Nuovo.instance().context())
    }

    /**
     * Chooses the lock instant with the same branch order as generateScheduleId: a date-based lock
     * wins, then the first lock date, then the next lock date, else null. The first/next tests are
     * repeated after isFirstOrNextLockDay because that method only answers yes or no, not which
     * date matched.
     */
    open fun resolveLockCalendar(localData: LockSchedule, isRescheduling: Boolean): Calendar? {
        return try {
            if (isLockDueToDate(localData)) {
                getLockCalendar(localData, isRescheduling)
            } else if (isFirstOrNextLockDay(localData)) {
                // -1 means the date is unset, and the first date wins when both qualify. Example:
                // first date 3 March 10:00 has passed and no 3_March_<year>_FLD analytics row
                // exists, so 3 March 10:00 is returned even if the next date also qualifies.
                if (localData.firstLockDateInMillis() != -1L && (isTodayDayOfMonth(localData.firstLockDateInMillis()) || isTodayAfterGivenDateNeedsLock(
                        localData.firstLockDateInMillis(),
                        LockDateType.FIRST
                    ))
                ) {
                    // The stored instant is returned as is, with no applyLockTime, so first and
                    // next dates keep their own time of day.
                    return Calendar.getInstance().apply {
                        this.timeInMillis = localData.firstLockDateInMillis()
                    }
                } else if (localData.nextLockDateInMillis() != -1L && (isTodayDayOfMonth(localData.nextLockDateInMillis()) || isTodayAfterGivenDateNeedsLock(
                        localData.nextLockDateInMillis(),
                        LockDateType.NEXT
                    ))
                ) {
                    return Calendar.getInstance().apply {
                        this.timeInMillis = localData.nextLockDateInMillis()
                    }
                } else {
                    return null
                }
            } else {
                return null
            }
        } catch (e: Exception) {
            try {
                return getLockCalendar(localData, isRescheduling)
            } catch (thr: Exception) {
            }

            null
        }
    }

    /**
     * Sets hour and minute from an "HH:MM" string and then shifts the result by the device zone's
     * UTC offset in minutes. A null, empty or not-two-part string leaves 00:00 with no shift.
     * Example: "09:30" in a zone at UTC+5:30 gives offset 330, so 09:30 plus 330 minutes lands at
     * 15:00. Non-numeric parts make toInt throw, and the exception reaches the caller.
     * Milliseconds keep whatever value the calendar had.
     */
    private fun applyLockTime(calendar: Calendar, hrMin: String?): Calendar {
        var HH = "0"
        var MM = "0"
        var offset = 0
        hrMin?.takeIf { it.isNotEmpty() }?.split(":")?.toTypedArray()?.takeIf { it.size == 2 }
            ?.let {
                HH = it[0]
                MM = it[1]
                val timeZone = TimeZone.getDefault()
                // The offset is read at the calendar's instant before the hour is changed, so on a
                // daylight-saving change day it is the offset in force at the original time.
                offset =
                    (timeZone.getOffset(calendar.timeInMillis) / 1000) / 60 // calculate device offset
            }
        calendar.set(Calendar.HOUR_OF_DAY, HH.toInt())
        calendar.set(Calendar.MINUTE, MM.toInt())
        calendar?.set(Calendar.SECOND, 0)
        // add rolls the date when needed, so "23:00" with an offset of 120 minutes ends at 01:00
        // on the next day.
        calendar.add(Calendar.MINUTE, offset)
        return calendar
    }


    // load the local lock schedule and apply it
    fun syncFromLocalSchedule() {
        // Loading runs on the shared single-thread scheduler, off the caller's thread.
        LockSchedule.load()
            .subscribeOn(scheduler)
            .subscribe(object : SingleObserver<NuovoOptional<LockSchedule>> {
                override fun onSuccess(localDataOptional: NuovoOptional<LockSchedule>) {
                    // A null value means no schedule is stored, and then nothing at all happens.
                    val localData = localDataOptional.get()
                    localData?.let {
                        val a = SyncSettings.loadAsObservable()
                        // generateScheduleId is called with forTodayOnly true, the same flag used
                        // for the lock below, so this lookup and the row lockForSchedule saves use
                        // one id.
                        val b = LockScheduleAnalytics.getLastItemById(
                            generateScheduleId(
                                localData,
                                true
                            )
                        )
                        // zip runs the block only once both sources have emitted. The analytics
                        // value is not used. Errors inside are logged by the error handler.
                        Observable.zip(a, b, { settingsOptional: NuovoOptional<SyncSettings>, _: NuovoOptional<LockScheduleAnalytics> ->
                            val settings = settingsOptional.get()
                            // shouldLockDevice also stays true while locked_by_first_or_next_date
                            // is set, so after a first/next-date lock this branch keeps being
                            // taken and unlockForSchedule is not reached from here until that flag
                            // is cleared.
                            if (shouldLockDevice(localData)) {
                                // true asks for the calendar computed from the schedule rather
                                // than the stored last lock instant; a null result means no
                                // qualifying date and nothing is done.
                                val lockCalendar = resolveLockCalendar(localData, true)
                                if (lockCalendar != null) {
                                    lockForSchedule(
                                        settings,
                                        localData,
                                        generateScheduleId(localData, true),
                                        lockCalendar.timeInMillis
                                    )
                                }
                            } else if (settings == null || !PhaseLockHelper.checkForPhaseLock(localData, settings)) {
                                // Before the lock date a phase lock may apply instead.
                                unlockForSchedule(settings, localData)
                            }
                            // The emitted value is ignored by the subscriber; true only satisfies
                            // the combiner's return type.
                            true
                        })
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribe({ }, { Bamboo.warnWithUser(it, "ERROR") })
                    }
                }

                override fun onError(e: Throwable) {
                    Bamboo.warnWithUser(e, "ERROR")
                }

                override fun onSubscribe(d: Disposable) {
                }
            })

    }

    /**
     * Undoes only a lock this manager applied: nothing happens unless settings exist, a token is
     * present, the device is locked and the stored reason is the scheduler-lock label, so locks
     * with other reasons are left alone. The reason is changed and saved before unlockOffline
     * runs, so the stored settings already carry the unlock reason when the device state changes.
     */
    open fun unlockForSchedule(settings: SyncSettings?, localData: LockSchedule) {
        settings?.let {
            if (DeviceAuth.hasToken() && LockEvent.SCHEDULER_LOCK.label == it.reason && it.isLocked()) {
                Bamboo.warnWithUser("FNL: lock : Un-Locking device due to scheduling")

                it.setReason(LockEvent.SCHEDULER_UNLOCK.label)
                SyncSettings.save(it)

                DeviceStateController.unlockOffline(DeviceAuth.getToken(), null)

                // Asks the sync worker to report the change with the scheduler-unlock reason,
                // after the local unlock has been done.
                SyncSettingsWorker.scheduleOneTimeWithReason(
                    1,
                    LockEvent.SCHEDULER_UNLOCK.label
                )

                // The newest row in the whole table is marked COMPLETED, whatever its id; a new
                // row keyed by generateScheduleId is written only when the table has no rows.
                val existingItemFromDB =
                    LockScheduleAnalytics.getLastItemFromTable()
                if (existingItemFromDB != null) {
                    existingItemFromDB.setStatus(LockScheduleAnalytics.Status.COMPLETED.ordinal)
                    existingItemFromDB.mDateTime = System.currentTimeMillis()
                    Bamboo.warnWithUser(
                        "FNL: updating completed status for existing id -%s",
                        existingItemFromDB.getUniqueId()
                    )
                    LockScheduleAnalytics.save(existingItemFromDB)
                } else {
                    Bamboo.warnWithUser("FNL: updating completed status for new record")
                    val analytics = LockScheduleAnalytics(
                        generateScheduleId(localData, true),
                        localData.getName(),
                        System.currentTimeMillis(),
                        LockScheduleAnalytics.Status.COMPLETED.ordinal
                    )
                    LockScheduleAnalytics.save(analytics)
                }

                // Clearing both keys makes getLockCalendar recompute the lock instant from the
                // schedule instead of reusing the last lock time, and stops shouldLockDevice from
                // forcing a lock through the first/next flag.
                SecurePrefs.putValue("last_locked_by_scheduled_lock_time", -1)
                SecurePrefs.putValue("locked_by_first_or_next_date", false)
            }
        }
    }

    /**
     * Locks the device for a schedule and records it. The return statements inside let leave
     * lockForSchedule itself, so with no settings, no token, locking unsupported or no stored
     * check-in time, nothing changes; a device that is already locked is only logged. lockWorkTime
     * becomes the stored last lock instant that getLockCalendar reuses on non-rescheduling calls.
     */
    @SuppressLint("NewApi")
    fun lockForSchedule(
        settings: SyncSettings?,
        localData: LockSchedule,
        analyticsId: String,
        lockWorkTime: Long
    ) {
        settings?.let { syncSettings ->
            if (!DeviceAuth.hasToken() || !NuovoUtils.isLockingSupported()) return
            // -1 is the default meaning no check-in time has been stored, and no scheduled lock is
            // applied before one exists.
            if (SecurePrefs.getLong("key_checkin_time", -1L) == -1L) return
            if (!syncSettings.isLocked()) {
                Bamboo.warnWithUser("FNL: lock : Locking device due to scheduling")

                // The date-based test runs first, so when both a monthly date and a first/next
                // date apply, the flag is stored false and the lock is handled as date-based.
                val lockedDueToFirstNext = if (isLockDueToDate(localData)) {
                    SecurePrefs.putValue("locked_by_first_or_next_date", false)
                    false
                } else if (isFirstOrNextLockDay(localData)) {
                    SecurePrefs.putValue("locked_by_first_or_next_date", true)
                    true
                } else {
                    false
                }

                syncSettings.setState(1)
                // The scheduler-lock reason set here is the exact label unlockForSchedule checks
                // before it will undo this lock.
                syncSettings.setReason(LockEvent.SCHEDULER_LOCK.label)

                // Settings are saved before lockDevice and applyDeviceState run, so the stored
                // settings already show the lock when those calls act on the device.
                SyncSettings.save(syncSettings)
                EnterpriseManager.lockDevice(syncSettings)

                DeviceStateController.applyDeviceState(syncSettings)

                // getLockCalendar returns this exact instant on non-rescheduling calls while
                // locked_by_first_or_next_date is false, which anchors the unlock window in
                // isLockDateReached to the moment the lock was applied.
                SecurePrefs.putValue("last_locked_by_scheduled_lock_time", lockWorkTime)

                // reset background ping schedule to execute it immediately
                PingManager.INSTANCE.resetPingSchedule()

                try {
                    // also if phase lock applied then if we are here then mark it completed
                    if (PhaseLockHelper.isPhaseLockingApplied()) {
                        // Only whether a calendar exists is used; the phase analytics id is built
                        // from lockWorkTime and stays null when resolveLockCalendar returns null.
                        val calendar = resolveLockCalendar(localData, true)

                        val phaseAnalyticsId = if (calendar != null) {
                            PhaseLockHelper.buildAnalyticsId(
                                lockWorkTime,
                                4
                            )
                        } else null

                        var phaseLockAnalytics = PhaseLockAnalytics.getItemByIdOnSameThread(
                            phaseAnalyticsId
                        )

                        // A missing row is created directly as COMPLETED; an existing row only has
                        // its status changed.
                        if (phaseLockAnalytics == null) {
                            Bamboo.warnWithUser(
                                "Not found phase lock analytics for id - %s so creating new one",
                                phaseAnalyticsId
                            )
                            phaseLockAnalytics = PhaseLockAnalytics(
                                phaseAnalyticsId,
                                System.currentTimeMillis(),
                                PhaseLockAnalytics.Status.COMPLETED.ordinal
                            )
                        } else {
                            Bamboo.warnWithUser(
                                "Found phase lock analytics for id - %s so set as completed",
                                phaseAnalyticsId
                            )
                            phaseLockAnalytics.setStatus(PhaseLockAnalytics.Status.COMPLETED.ordinal)
                        }

                        PhaseLockAnalytics.save(phaseLockAnalytics)
                    }
                } catch (e: Exception) {
                    // Failures in the phase analytics step are logged and do not undo the lock
                    // already applied above.
                    Bamboo.warnWithUser(
                        "exp while storing phase lock analytics while" + " locking device from lockschedulemanager - %s",
                        e.localizedMessage
                    )
                }

                // save lock analytics to database
                val status = LockScheduleAnalytics.Status.STARTED.ordinal
                // For date-based locks analyticsId has the formatDateKey shape, so the missed-lock
                // lookups in isLockDateReached and getNearestLockDate find this row; for
                // first/next locks it carries the _FLD or _NLD suffix that
                // isTodayAfterGivenDateNeedsLock looks up.
                Bamboo.warnWithUser("FNL: ID for Storage %s", analyticsId)
                val existingItemFromDB =
                    LockScheduleAnalytics(analyticsId, localData.getName(), lockWorkTime, status)
                LockScheduleAnalytics.save(existingItemFromDB)

                // First/next-date locks are closed at once as well. A row left STARTED is counted
                // as unfinished by getLockCalendar and getNearestLockDate, so only locks with an
                // unlock period stay open here.
                if (localData.getUnlockAfter() == -1 || lockedDueToFirstNext)
                // if unlock schedule not found an user wants to
                // lock device permanently then just
                // mark as completed
                {
                    existingItemFromDB.setStatus(LockScheduleAnalytics.Status.COMPLETED.ordinal)
                    LockScheduleAnalytics.save(existingItemFromDB)
                }

                // Alert backend to sync the settings
                SyncSettingsWorker.scheduleOneTimeWithReason(
                    0,
                    LockEvent.SCHEDULER_LOCK.label
                )
            } else {
                Bamboo.warnWithUser("FNL: lock : Not Locking device due to scheduling as device already locked")
            }

        }
    }

    /**
     * Re-applies the schedule when the given time zone id differs from the one last stored, and
     * only while a schedule exists. With no stored id the first call always counts as a change.
     * The id is stored before re-applying, so a repeated call with the same non-null id does
     * nothing. Load errors are dropped by the empty onError.
     */
    fun updateTimeZone(timeZoneId: String?) {
        LockSchedule.load()
            .subscribe(object : SingleObserver<NuovoOptional<LockSchedule>> {
                override fun onSuccess(lockSchedule: NuovoOptional<LockSchedule>) {
                    lockSchedule.get()?.let {
                        val keyTimeZone = "selected_time_zone_id"
                        val selectedTimeZone = SecurePrefs.getString(keyTimeZone, null)
                        if (selectedTimeZone == null || selectedTimeZone != timeZoneId) {
                            SecurePrefs.putValue(
                                keyTimeZone,
                                timeZoneId
                            ) // saving with current time zone id
                            Bamboo.warnWithUser("FNL: TimeZone changed  = $timeZoneId")
                            // when device's time zone changed re-apply lock schedule
                            EnterpriseManager.setDeveloperOptions(true)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }

    /**
     * Converts the stored day strings to numbers. A null list throws at !! and any entry that is
     * not a whole number throws in toInt; both are caught and give an empty array, so one bad
     * entry drops every date. The result is never actually null.
     */
    private fun List<String>?.toIntArray(): IntArray? = try {
        this!!.map { it.toInt() }.toIntArray()
    } catch (e: Exception) {
        IntArray(0)
    }

    /**
     * Largest configured day of month, or -1 when the list is null, empty or unparsable. Example:
     * ["5", "20", "15"] gives 20.
     */
    private fun getMaxLockDate(localData: LockSchedule): Int {
        val lockDates = localData.getLockDates().toIntArray()
        return if (lockDates != null && lockDates.isNotEmpty()) {
            var maxLockDate = lockDates[0]
            for (i in 1 until lockDates.size) {
                if (lockDates[i] > maxLockDate) maxLockDate = lockDates[i]
            }
            maxLockDate
        } else -1
    }

    /**
     * Builds the analytics id for the lock that applies today, with the same branch order as
     * resolveLockCalendar. A date-based lock gives the formatDateKey shape such as 4_January_2019,
     * a first or next date gives formatLockDateKey with _FLD or _NLD, and anything else gives an
     * empty string. If a test throws, the catch formats the lock calendar as dd_MMM_yyyy, such as
     * 04_Jan_2019, a different shape from the main path.
     */
    private fun generateScheduleId(lockSchedule: LockSchedule, forTodayOnly: Boolean): String {
        return try {
            // If Alert Specific Dates Exists and is Today or It is after Today (ALS)
            if (isLockDueToDate(lockSchedule)) {
                // getLockCalendar always ends by returning its calendar, so the !! here does not
                // throw.
                val calendar = getLockCalendar(lockSchedule, forTodayOnly)!!
                Bamboo.warnWithUser(
                    "FNL: ID:: GEN-ALS %s-%s",
                    calendar.timeInMillis,
                    LockDateType.AUTO
                )
                "${calendar.get(Calendar.DATE)}_${calendar.getDisplayName(
                    Calendar.MONTH,
                    Calendar.LONG,
                    Locale.getDefault()
                )}_${calendar.get(Calendar.YEAR)}"
            } else if (isFirstOrNextLockDay(lockSchedule)) { // FIRST / NEXT LOCK PROCESS
                // Same first-before-next order as isFirstOrNextLockDay, so the id names the date
                // that check chose.
                if (lockSchedule.firstLockDateInMillis() != -1L && (isTodayDayOfMonth(lockSchedule.firstLockDateInMillis()) || isTodayAfterGivenDateNeedsLock(
                        lockSchedule.firstLockDateInMillis(),
                        LockDateType.FIRST
                    ))
                ) {
                    Bamboo.warnWithUser(
                        "FNL: ID:: GEN-FIRST %s, %s",
                        formatLockDateKey(
                            lockSchedule.firstLockDateInMillis(),
                            LockDateType.FIRST
                        ),
                        LockDateType.FIRST
                    )
                    formatLockDateKey(lockSchedule.firstLockDateInMillis(), LockDateType.FIRST)
                } else if (lockSchedule.nextLockDateInMillis() != -1L && (isTodayDayOfMonth(
                        lockSchedule.nextLockDateInMillis()
                    ) || isTodayAfterGivenDateNeedsLock(
                        lockSchedule.nextLockDateInMillis(),
                        LockDateType.NEXT
                    ))
                ) {
                    Bamboo.warnWithUser(
                        "FNL: ID:: GEN-NEXT %s-%s",
                        formatLockDateKey(lockSchedule.nextLockDateInMillis(), LockDateType.NEXT),
                        LockDateType.NEXT
                    )
                    formatLockDateKey(lockSchedule.nextLockDateInMillis(), LockDateType.NEXT)
                } else
                ""
            } else {
                ""
            }
        } catch (e: Exception) {
            try {
                val calendar = getLockCalendar(lockSchedule, forTodayOnly)!!
                Bamboo.warnWithUser(
                    "FNL: ID:: GEN-ALS %s-%s",
                    calendar.timeInMillis,
                    LockDateType.AUTO
                )
                val sdf = SimpleDateFormat("dd_MMM_yyyy")
                sdf.format(calendar.time)
            } catch (thr: Exception) {
                ""
            }
        }
    }

    /**
     * FIRST selects the _FLD suffix in formatLockDateKey and every other value gets _NLD; AUTO
     * appears only in log messages here.
     */
    enum class LockDateType {
        FIRST, NEXT, AUTO
    }

    /**
     * True only when now falls on the same day and month as givenTime and is later than it. The
     * year is ignored, so a date from an earlier year also matches on that day and month. Example:
     * given 10 March 09:00, now 10 March 10:30 gives true, and now 10 March 08:00 of the same year
     * gives false. Exceptions give false.
     */
    private fun isTodayDayOfMonth(givenTime: Long): Boolean {
        return try {
            val given = Calendar.getInstance().apply {
                timeInMillis = givenTime
            }
            val today = Calendar.getInstance().apply {
                timeInMillis = System.currentTimeMillis()
            }
            val givenMonth = given.get(Calendar.MONTH)
            val givenDate = given.get(Calendar.DAY_OF_MONTH)
            val todayDate = today.get(Calendar.DAY_OF_MONTH)
            val todayMonth = today.get(Calendar.MONTH)
            val sdf = SimpleDateFormat("yyyy-MM-dd hh:mm a")
            Bamboo.warnWithUser(
                "FNL: Today %s, To Compare %s",
                sdf.format(today.time),
                sdf.format(given.time)
            )
            if (todayDate == givenDate && todayMonth == givenMonth && today.after(given)) {
                return true
            }
            false
        } catch (e: Exception) {
            Bamboo.infoWithUser("Exception while deriving isTodayTheDayOfMonth", e)
            false
        }
    }

    /**
     * Catches a first or next date that has already passed without being handled: true when the
     * date lies in the past and no analytics row exists under formatLockDateKey for that date and
     * type. Any row, whatever its status, makes it false, so the row lockForSchedule saves
     * prevents locking again for the same date. Exceptions give false.
     */
    open fun isTodayAfterGivenDateNeedsLock(
        lockDateToCompare: Long,
        type: LockDateType
    ): Boolean {
        try {
            // is Lock Date Set & We haven't Locked Today
            val date = Calendar.getInstance()
            date.timeInMillis = lockDateToCompare

            val today = Calendar.getInstance()
            today.timeInMillis = System.currentTimeMillis()
            val sdf = SimpleDateFormat("yyyy-MM-dd hh:mm a")

            Bamboo.warnWithUser(
                "FNL: Today %s, To Compare %s",
                sdf.format(today.time),
                sdf.format(date.time)
            )

            // A positive difference means the lock instant is in the past; an equal instant does
            // not count.
            val diffInMS = today.time.time - date.time.time

            Bamboo.warnWithUser("FNL: Is Lock Date After Today True %s", diffInMS)

            // we haven't locked today yet and today > first/next lock
            if (diffInMS > 0) {
                Calendar.getInstance().timeInMillis = lockDateToCompare
                val analyticsId = formatLockDateKey(lockDateToCompare, type)
                Bamboo.warnWithUser("FNL: ID:: CALC %s, %s", analyticsId, type)
                // last item showing locked status
                val item = LockScheduleAnalytics.getLastItemByIdOnSameThread(analyticsId)
                // means not found any analytics for today
                if (item == null) {
                    Bamboo.warnWithUser("FNL: Found No analytics for given date, going to lock prolly")
                    return true
                }
            }
        } catch (e: Exception) {
            Bamboo.infoWithUser("Exception while deriving isTodayAfterGivenDateAndNeedsLock", e)
        }
        return false
    }

    /**
     * The first date is checked before the next date. Each match also writes the chosen instant to
     * key_scheduled_lock_time, so even a plain test has a side effect, and several callers run it
     * again in one pass. A null schedule, no match or an exception give false.
     */
    internal fun isFirstOrNextLockDay(localData: LockSchedule?): Boolean {
        if (localData == null) return false
        try {
            if (localData.firstLockDateInMillis() != -1L) {
                if (isTodayDayOfMonth(localData.firstLockDateInMillis())) {
                    Bamboo.warnWithUser("FNL: Today is the First Lock Date")
                    SecurePrefs.putValue(
                        "key_scheduled_lock_time",
                        localData.firstLockDateInMillis()
                    )
                    return true
                } else if (isTodayAfterGivenDateNeedsLock(
                        localData.firstLockDateInMillis(),
                        LockDateType.FIRST
                    )
                ) {
                    Bamboo.warnWithUser("FNL: Today is After the First Lock Date but we have not locked yet")
                    SecurePrefs.putValue(
                        "key_scheduled_lock_time",
                        localData.firstLockDateInMillis()
                    )
                    return true
                }
            }
            if (localData.nextLockDateInMillis() != -1L) {
                if (isTodayDayOfMonth(localData.nextLockDateInMillis())) {
                    Bamboo.warnWithUser("FNL: Today is the Next Lock Date")
                    SecurePrefs.putValue(
                        "key_scheduled_lock_time",
                        localData.nextLockDateInMillis()
                    )
                    return true
                } else if (isTodayAfterGivenDateNeedsLock(
                        localData.nextLockDateInMillis(),
                        LockDateType.NEXT
                    )
                ) {
                    Bamboo.warnWithUser("FNL: Today is After the Next Lock Date but still need to log")
                    SecurePrefs.putValue(
                        "key_scheduled_lock_time",
                        localData.nextLockDateInMillis()
                    )
                    return true
                }
            }
            Bamboo.warnWithUser(
                "FNL: Today was neither First Lock %d, Nor Next Lock %d",
                localData.firstLockDateInMillis(),
                localData.nextLockDateInMillis()
            )
        } catch (e: Exception) {

        }
        return false
    }

    // whether today lies within the scheduler cycle (start day to end day plus unlock days)
    fun isSchedulerActive(schedule: LockSchedule?): Boolean {
        // Runs only when at least one bound is set. The cycle spans the start day at 00:00:00 to
        // the end day, moved forward by the unlock days when set, at 23:59:59, and both bounds are
        // exclusive. Example: start 1 May, end 3 May, unlockAfter 2 is active from 1 May 00:00:00
        // to 5 May 23:59:59. Milliseconds keep the part from the stored start and end values.
        if (schedule != null && (schedule.getEndSchedule() != -1L || schedule.getStartSchedule() != -1L)) {
            try {
                val startCalendar = Calendar.getInstance()
                startCalendar.timeInMillis = schedule.getStartSchedule()
                startCalendar.set(Calendar.HOUR_OF_DAY, 0)
                startCalendar.set(Calendar.MINUTE, 0)
                startCalendar.set(Calendar.SECOND, 0)
                val endCalendar = Calendar.getInstance()
                endCalendar.timeInMillis = schedule.getEndSchedule()
                if (schedule.getUnlockAfter() != -1) {
                    endCalendar.add(Calendar.DATE, schedule.getUnlockAfter())
                }
                endCalendar.set(Calendar.HOUR_OF_DAY, 23)
                endCalendar.set(Calendar.MINUTE, 59)
                endCalendar.set(Calendar.SECOND, 59)
                val today = Calendar.getInstance()
                today.timeInMillis = System.currentTimeMillis()
                val sdf = SimpleDateFormat("yyyy-MM-dd hh:mm a")
                Bamboo.warnWithUser(
                    "FNL: Scheduler Cycle From %s, To %s, Today %s",
                    sdf.format(startCalendar.time),
                    sdf.format(endCalendar.time),
                    sdf.format(today.time)
                )
                if (today.after(startCalendar) && today.before(endCalendar)) {
                    Bamboo.warnWithUser("FNL: The Scheduler is active")
                    return true
                }
                Bamboo.warnWithUser("FNL: The Scheduler dates don't apply")
            } catch (e: Exception) {
            }
        }
        return false
    }

    /**
     * True when either date is set, without checking whether it is due.
     */
    open fun hasFirstOrNextLockDate(schedule: LockSchedule?): Boolean {
        if (schedule == null) return false
        try {
            return schedule.nextLockDateInMillis() != -1L || schedule.firstLockDateInMillis() != -1L
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * All three tests run every time, so the write to key_scheduled_lock_time in
     * isFirstOrNextLockDay happens even when a date-based lock already applies. The stored
     * locked_by_first_or_next_date flag alone is enough to return true.
     */
    fun shouldLockDevice(data: LockSchedule): Boolean {
        val isLockDateReached = isLockDueToDate(data)
        val isFirstNextLockDateReached = isFirstOrNextLockDay(data)
        val locked = SecurePrefs.getBooleanOrDefault("locked_by_first_or_next_date", false)
        return isLockDateReached || isFirstNextLockDateReached || locked
    }

    /**
     * Combines isLockDateReached with the network rule. Example: lock date reached, only
     * lockOnlyOffline set and ConnectivityState reporting connected gives false, so the device is
     * not locked while online.
     */
    private fun isLockDueToDate(localData: LockSchedule): Boolean {
        val isLockDateReached = isLockDateReached(localData)
        val lockEvenOnline = localData.isLockEvenOnline()
        val lockIfOffline = localData.isLockOnlyOffline()
        val connected = ConnectivityState.isConnected
        val result = isLockDateReached && (lockEvenOnline || (lockIfOffline && !connected))
        return result
    }

    // saves the schedule and (re)schedules its alarm, or clears everything when there is none
    fun saveLockSchedule(schedule: LockSchedule?) {
        if (schedule != null) {
            LockSchedule.save(schedule)
            val sdf = SimpleDateFormat("yyyy-MM-dd hh:mm a")
            val appliedTime = SecurePrefs.getLong("key_als_applied_time", -1L)
            Bamboo.warnWithUser(
                "ALS : ALS applied date  - %s",
                if (appliedTime != -1L) sdf.format(Date(appliedTime)) else -1
            )
            // Developer options are turned on only when some lock date source is configured, while
            // the daily alarm below is scheduled for every saved schedule.
            if (schedule.getLockDate() != -1 || schedule.firstLockDateInMillis() != -1L
                || schedule.nextLockDateInMillis() != -1L || schedule.isLockOnLastDayOfMonth()
            ) {
                EnterpriseManager.setDeveloperOptions(true)
            }
            LockScheduleAlarm.scheduleNextDay()
        } else {
            // Clearing also resets the prefs that getLockCalendar and shouldLockDevice read, so a
            // later schedule starts without a stale lock instant or first/next flag.
            EnterpriseManager.setDeveloperOptions(false)
            SecurePrefs.putValue("last_locked_by_scheduled_lock_time", -1L)
            SecurePrefs.putValue("locked_by_first_or_next_date", false)
            LockScheduleAlarm.cancel()
            LockSchedule.clear()
        }
    }

    /**
     * Returns the previous month's lock day at the current time of day, since no lock time is
     * applied. Day choice: the month's last day in last-day mode without a legacy date, else the
     * largest listed day, else the legacy date. Example: today 15 June 14:00 with dates [5, 20]
     * gives 20 May 14:00. From 31 March the month step lands in February before the day is set.
     */
    private fun getLastMonthLockDate(localData: LockSchedule): Calendar {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MONTH, -1)

        if (localData.isLockOnLastDayOfMonth() && localData.getLockDate() == -1) {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
        } else {
            var lockDate = localData.getLockDate()
            val lockDates = localData.getLockDates()
            // A non-empty list whose entries all fail to parse gives -1 from getMaxLockDate, so
            // the legacy date is used instead.
            if (lockDates != null && lockDates.isNotEmpty()) {
                lockDate = getMaxLockDate(localData)
                if (lockDate == -1) {
                    lockDate = localData.getLockDate()
                    Bamboo.warnWithUser(
                        "Not found max lock date from last month, so set legacy lock date - %s as fallback",
                        lockDate
                    )
                }
            }
            calendar.set(Calendar.DAY_OF_MONTH, lockDate)
        }

        return calendar
    }

    /**
     * Decides whether a monthly lock is due now. Without an unlock period the window runs from the
     * lock instant to the end of that day; with one it runs to 23:59:59.999 on the last unlock
     * day. A window that has passed still counts when the ALS applied time predates the lock and
     * no analytics row exists for that day, so a missed lock is applied late. Each true result
     * stores the lock instant in key_scheduled_lock_time.
     */
    open fun isLockDateReached(localData: LockSchedule?): Boolean {
        localData?.let {

            // With no legacy date and no date list, only last-day-of-month mode lets the check
            // continue.
            if (localData.getLockDate() == -1 && (localData.getLockDates() == null || localData.getLockDates()!!.isEmpty())) {
                val lastDayOfMonth = localData.isLockOnLastDayOfMonth()
                if (!lastDayOfMonth) return false
            }

            if (localData.getUnlockAfter() != -1) {
                val today = Calendar.getInstance()
                // false reuses the stored last lock instant when one applies, so the window starts
                // at the real lock; autoLockCalendar below is always computed from the schedule.
                val lockCalendar = getLockCalendar(localData, false)
                val untilCalendar = Calendar.getInstance().apply {
                    lockCalendar?.let {
                        this.time = lockCalendar.time
                    }
                    // unlockAfter counts the lock day itself. Example: a lock on the 10th at 09:00
                    // with unlockAfter 3 ends the window on the 12th at 23:59:59.999.
                    this.add(Calendar.DATE, localData.getUnlockAfter() - 1)
                    set(Calendar.HOUR_OF_DAY, 23)
                    set(Calendar.MINUTE, 59)
                    set(Calendar.SECOND, 59)
                    set(Calendar.MILLISECOND, 999)
                }

                val sdf = SimpleDateFormat("yyyy-MM-dd hh:mm a")

                lockCalendar?.let {
                    Bamboo.warnWithUser(
                        "FNL: Scheduled From %s to %s & Current date %s",
                        sdf.format(lockCalendar.time),
                        sdf.format(untilCalendar.time),
                        sdf.format(today.time)
                    )
                }

                val autoLockCalendar = getLockCalendar(localData, true)
                autoLockCalendar?.let {
                    // With no stored ALS applied time the default is now, so the test passes only
                    // while autoLockCalendar is still in the future.
                    val timeToCompare = SecurePrefs.getLong(
                        "key_als_applied_time",
                        System.currentTimeMillis()
                    )
                    if ((today.after(lockCalendar) && today.before(untilCalendar))
                        && (timeToCompare < autoLockCalendar.timeInMillis)
                    ) {
                        Bamboo.warnWithUser("FNL: Current Date between Lock Scheduler")
                        lockCalendar?.let {
                            SecurePrefs.putValue(
                                "key_scheduled_lock_time",
                                it.timeInMillis
                            )
                        }
                        return true
                    }

                    // if scheduler not used / ignored and now expired then apply lock
                    if (today.after(lockCalendar) && timeToCompare < autoLockCalendar.timeInMillis) {
                        // Looked up by the day of the rescheduling instant, the same day shape
                        // lockForSchedule saves under, so a lock already recorded for that day
                        // blocks a second one. formatDateKey never returns null, so !! does not
                        // throw.
                        val formatDateKey = formatDateKey(autoLockCalendar.timeInMillis)
                        val existingItemFromDB =
                            LockScheduleAnalytics.getLastItemByIdOnSameThread(formatDateKey!!)
                        if (existingItemFromDB == null) {
                            Bamboo.warnWithUser(
                                "FNL: Current Date after Lock Scheduler but seems device was not locked by scheduler - %s",
                                sdf.format(autoLockCalendar.time)
                            )
                            lockCalendar?.let {
                                SecurePrefs.putValue(
                                    "key_scheduled_lock_time",
                                    it.timeInMillis
                                )
                            }
                            return true
                        }
                    }
                    Bamboo.warnWithUser("FNL: Current Date Not Between Lock Scheduler")
                }
            } else {
                val today = Calendar.getInstance()
                val lockCalendar = getLockCalendar(localData, false)
                // Without an unlock period only the rest of the lock day counts. Example: a lock
                // on the 10th at 09:00 is due from 09:00 until 23:59:59.999 that day.
                val untilCalendar = Calendar.getInstance()
                lockCalendar?.let {
                    untilCalendar.timeInMillis = lockCalendar.timeInMillis
                }
                untilCalendar.set(Calendar.HOUR_OF_DAY, 23)
                untilCalendar.set(Calendar.MINUTE, 59)
                untilCalendar.set(Calendar.SECOND, 59)
                untilCalendar.set(Calendar.MILLISECOND, 999)

                val sdf = SimpleDateFormat("yyyy-MM-dd hh:mm a")

                lockCalendar?.let {
                    Bamboo.warnWithUser(
                        "FNL: Scheduled for date time %s & Current date time %s",
                        sdf.format(lockCalendar.time),
                        sdf.format(today.time)
                    )
                }
                if (today.after(lockCalendar) && today.before(untilCalendar)) {
                    Bamboo.warnWithUser("FNL: Current Date time between Lock Scheduler")
                    lockCalendar?.let {
                        SecurePrefs.putValue(
                            "key_scheduled_lock_time",
                            it.timeInMillis
                        )
                    }
                    return true
                } else {
                    lockCalendar?.let {
                        val key = SecurePrefs.getLong(
                            "key_als_applied_time",
                            0L
                        ) // get when it was applied

                        val dateKey = formatDateKey(it.timeInMillis)
                        val existingItem =
                            LockScheduleAnalytics.getLastItemByIdOnSameThread(dateKey!!)

                        // if scheduler not used / ignored and now expired then apply lock
                        if (today.after(it) && SecurePrefs.getLong(
                                "key_als_applied_time",
                                System.currentTimeMillis()
                            )
                            < it.timeInMillis
                        ) {
                            // Example: lock on the 10th at 09:00, schedule applied on the 5th, now
                            // the 12th and no 10_<month>_<year> row, so the lock is still due and
                            // true is returned.
                            val formatDateKey = formatDateKey(it.timeInMillis)
                            val existingItemFromDB =
                                LockScheduleAnalytics.getLastItemByIdOnSameThread(formatDateKey!!)
                            if (existingItemFromDB == null) {
                                Bamboo.warnWithUser(
                                    "FNL: Current Date time is after Lock Scheduler but seems device was not locked by Date time - %s",
                                    sdf.format(it.time)
                                )
                                SecurePrefs.putValue(
                                    "key_scheduled_lock_time",
                                    it.timeInMillis
                                )
                                return true
                            }
                        }
                        Bamboo.warnWithUser("FNL: Current Date time not Between Lock Scheduler for today")
                    }
                }
            }
        }
        return false
    }

    /**
     * Builds this month's lock instant. The day comes from last-day mode, else the nearest listed
     * day, else the largest, else the legacy date. When a lock instant is stored, the lock was not
     * from a first/next date and isRescheduling is false, that stored instant replaces everything.
     * Otherwise the configured time is applied, and last month's date replaces it when that lock
     * never completed, the schedule was applied before it and no past day of this month is
     * pending. Never returns null.
     */
    open fun getLockCalendar(lockSchedule: LockSchedule?, isRescheduling: Boolean): Calendar? {
        val calendar = Calendar.getInstance()
        lockSchedule?.let {
            if (lockSchedule.isLockOnLastDayOfMonth() && lockSchedule.getLockDate() == -1) {
                calendar.set(
                    Calendar.DAY_OF_MONTH,
                    calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                )
            } else {
                val lockDates = lockSchedule.getLockDates()
                var lockDate = lockSchedule.getLockDate()
                if (lockDates != null && lockDates.isNotEmpty()) {
                    lockDate = getNearestLockDate(lockSchedule)
                    if (lockDate == -1) {
                        lockDate = getMaxLockDate(lockSchedule) // get max lock date of current month
                        Bamboo.warnWithUser(
                            "ALS: Not found nearest lock date, so set MAX lock date of current month - %s as fallback",
                            lockDate
                        )
                    }

                    if (lockDate == -1) {
                        lockDate = lockSchedule.getLockDate()
                        Bamboo.warnWithUser(
                            "ALS: Not found nearest lock date, so set legacy lock date - %s as fallback",
                            lockDate
                        )
                    }
                }
                // Calendar is lenient here, so a listed 31 in a 30-day month becomes the 1st of
                // the next month instead of throwing.
                calendar.set(Calendar.DATE, lockDate)
            }

            val lastLockTime: Long =
                SecurePrefs.getLong("last_locked_by_scheduled_lock_time", -1L)
            val lockedByFirstNextDate =
                SecurePrefs.getBooleanOrDefault("locked_by_first_or_next_date", false)
            Bamboo.warnWithUser(
                "FNL: Locked by Scheduler %d and isLockedDueToFirstNext %s",
                lastLockTime,
                lockedByFirstNextDate
            )
            if (lastLockTime != -1L && !lockedByFirstNextDate && !isRescheduling) {
                calendar.timeInMillis = lastLockTime
            } else {
                applyLockTime(calendar, lockSchedule.getLockTime())
                val lastMonthLockDate = getLastMonthLockDate(lockSchedule)
                val existingItemFromDB = LockScheduleAnalytics.getLastItemByIdOnSameThread(
                    formatDateKey(lastMonthLockDate.timeInMillis)!!
                )
                // Any status whose ordinal is not above STARTED counts as unfinished, so the order
                // of LockScheduleAnalytics.Status decides this test.
                if ((existingItemFromDB == null || existingItemFromDB.getStatus() <= LockScheduleAnalytics.Status.STARTED.ordinal) // is status Started / Scheduled
                    && SecurePrefs.getLong(
                        "key_als_applied_time",
                        System.currentTimeMillis()
                    ) < lastMonthLockDate.timeInMillis
                ) {
                    // follow behaviour like device is not completed last lock scheduler from last month,
                    // so consider that date from last month
                    if (getPastLockDate(lockSchedule) == -1) {
                        Bamboo.warnWithUser(
                            "ALS: It seems device is not completed last lock scheduler " + "from last month, so consider that date - %s",
                            SimpleDateFormat("yyyy-MM-dd hh:mm a").format(
                                lastMonthLockDate.time
                            )
                        )
                        // This instant keeps the current time of day from getLastMonthLockDate,
                        // not the configured lock time.
                        calendar.timeInMillis = lastMonthLockDate.timeInMillis
                    }
                }
            }
        }
        return calendar
    }

    /**
     * Checks today against the real calendar only, unlike the schedule's own last-day flag.
     * Example: 30 April gives true, 30 May gives false.
     */
    fun isLockOnLastDayOfMonth(): Boolean {
        return try {
            val calendar = Calendar.getInstance()
            val maximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
            val today = calendar.get(Calendar.DAY_OF_MONTH)
            maximum == today
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Picks which listed day counts as this month's lock day, in this order: a past day of this
     * month still pending, today if listed, then the smallest listed day after today; -1 when
     * none. Example: dates [5, 15, 25], lock time 09:00, unlockAfter 3, today the 16th: day 15's
     * window runs to the 17th 23:59:59.999, so 15 is returned. On the 20th with 15 completed it
     * falls through to 25.
     */
    private fun getNearestLockDate(localData: LockSchedule): Int {
        val lockDates = localData.getLockDates().toIntArray()
        var nearestDate = -1
        if (lockDates != null && lockDates.isNotEmpty()) {
            val lastMonthDate = getPastLockDate(localData)
            // check for nearest past lock date before today.
            if (lastMonthDate != -1) {
                val currentCalendar = Calendar.getInstance()
                val lockDateToBeCompare = Calendar.getInstance()
                lockDateToBeCompare.set(Calendar.DATE, lastMonthDate)
                // Only the largest past day is tested; with dates [5, 15] on the 20th, day 5 is
                // never considered here.
                applyLockTime(lockDateToBeCompare, localData.getLockTime())
                // Without an unlock period a past day is pending only when it passed after the
                // schedule was applied and its analytics row is missing or not above STARTED.
                if (localData.getUnlockAfter() == -1) {
                    val formatDateKey = formatDateKey(lockDateToBeCompare.timeInMillis)
                    val existingItemFromDB =
                        LockScheduleAnalytics.getLastItemByIdOnSameThread(formatDateKey!!)
                    if (currentCalendar.after(lockDateToBeCompare) && SecurePrefs.getLong(
                            "key_als_applied_time",
                            System.currentTimeMillis()
                        ) < lockDateToBeCompare.timeInMillis && (existingItemFromDB == null || existingItemFromDB.getStatus() <= LockScheduleAnalytics.Status.STARTED.ordinal)
                    ) {
                        return lastMonthDate
                    }
                    // if current date is between unlock schedule
                    // that proves that it's pending date so
                    // returns last month date
                } else {
                    val futureCalendar = Calendar.getInstance()
                    futureCalendar.time = lockDateToBeCompare.time
                    // With an unlock period the past day is returned while its window is still
                    // open, whatever its analytics status, and otherwise under the same pending
                    // test as above.
                    futureCalendar.add(Calendar.DATE, localData.getUnlockAfter() - 1)
                    futureCalendar.set(Calendar.HOUR_OF_DAY, 23)
                    futureCalendar.set(Calendar.MINUTE, 59)
                    futureCalendar.set(Calendar.SECOND, 59)
                    futureCalendar.set(Calendar.MILLISECOND, 999)
                    if (currentCalendar.after(lockDateToBeCompare) && currentCalendar.before(
                            futureCalendar
                        )
                    ) {
                        return lastMonthDate
                    }
                    val formatDateKey = formatDateKey(lockDateToBeCompare.timeInMillis)
                    val existingItemFromDB =
                        LockScheduleAnalytics.getLastItemByIdOnSameThread(formatDateKey!!)
                    if (currentCalendar.after(lockDateToBeCompare) && SecurePrefs.getLong(
                            "key_als_applied_time",
                            System.currentTimeMillis()
                        ) < lockDateToBeCompare.timeInMillis && (existingItemFromDB == null || existingItemFromDB.getStatus() <= LockScheduleAnalytics.Status.STARTED.ordinal)
                    ) {
                        return lastMonthDate
                    }
                }
            }
            // today itself is a lock date
            val todayDate = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
            // A listed day equal to today wins even before its lock time has come.
            for (lockDate in lockDates) {
                if (todayDate == lockDate) {
                    return todayDate
                }
            }
            // check for nearest upcoming lock date of current month
            val currentMonthLockDates = localData.getLockDates().toIntArray()
            var nearestLockDate = -1
            if (currentMonthLockDates != null && currentMonthLockDates.isNotEmpty()) {
                val currentDate = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
                for (lockDate in currentMonthLockDates) {
                    if (lockDate > currentDate) {
                        // Among days after today the smallest is kept; a duplicate of the current
                        // best changes nothing.
                        if (nearestLockDate == -1 || lockDate <= nearestLockDate) {
                            nearestLockDate = lockDate
                        }
                    }
                }
            }
            if (nearestLockDate != -1) {
                nearestDate = nearestLockDate
            }
        }
        return nearestDate
    }

    /**
     * return formatted date id to save in database. e.g 4_January_2019
     */
    fun formatDateKey(dateTime: Long): String? {
        // The month name comes from the default locale, so the same instant gives another key
        // after a locale change and rows saved before it are not matched. The result is never
        // null, which is why callers' !! does not throw.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = dateTime
        return "${calendar[Calendar.DAY_OF_MONTH]}_${calendar.getDisplayName(
            Calendar.MONTH,
            Calendar.LONG,
            Locale.getDefault()
        )}_${calendar[Calendar.YEAR]}"
    }

    /**
     * Same day key as formatDateKey plus the type suffix. Example: 4 January 2019 with NEXT gives
     * 4_January_2019_NLD.
     */
    fun formatLockDateKey(dateTime: Long, type: LockDateType): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = dateTime
        return "${calendar[Calendar.DAY_OF_MONTH]}_${calendar.getDisplayName(
            Calendar.MONTH,
            Calendar.LONG,
            Locale.getDefault()
        )}_${calendar[Calendar.YEAR]}${when (type) {
            LockDateType.FIRST -> "_FLD"
            else -> "_NLD"
        }}"
    }

    /**
     * return max past lock date from today. Example if lock dates are 5, 15 and 20th and today
     * is 14th then return 5 and if today is 16th then return 15. If nothing is found then return -1.
     */
    private fun getPastLockDate(localData: LockSchedule): Int {
        // Days equal to today are excluded, so on the 15th with dates [5, 15, 20] the result is 5.
        val lockDates = localData.getLockDates().toIntArray()
        var nearestLockDate = -1
        if (lockDates != null && lockDates.isNotEmpty()) {
            val todayDate = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
            for (lockDate in lockDates) {
                // should be less than current date to make sure it's in past
                if (lockDate < todayDate) {
                    if (nearestLockDate == -1) {
                        nearestLockDate = lockDate
                    } else if (lockDate >= nearestLockDate) {
                        nearestLockDate = lockDate
                    }
                }
            }
        }
        return nearestLockDate
    }

    /**
     * Same calculation as getLockCalendar, except it returns null when no lock day source is
     * configured and the last-month fallback test is a single condition. isRescaduling plays the
     * same role as isRescheduling there.
     */
    open fun getPhaseLockCalendar(
        lockSchedule: LockSchedule?,
        isRescaduling: Boolean
    ): Calendar? {
        if (lockSchedule == null || lockSchedule.getLockDate() == -1 && (lockSchedule.getLockDates() == null || lockSchedule.getLockDates()!!.isEmpty()) && !lockSchedule.isLockOnLastDayOfMonth()
        ) {
            return null
        }
        val calendar = Calendar.getInstance()
        if (lockSchedule.isLockOnLastDayOfMonth() && lockSchedule.getLockDate() == -1) {
            calendar.set(
                Calendar.DAY_OF_MONTH,
                calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
            )
        } else {
            val lockDates = lockSchedule.getLockDates()
            var lockDate = lockSchedule.getLockDate()
            if (lockDates != null && lockDates.isNotEmpty()) {
                lockDate = getNearestLockDate(lockSchedule)
                if (lockDate == -1) {
                    lockDate = getMaxLockDate(lockSchedule) // get max lock date of current month
                    Bamboo.warnWithUser(
                        "phase ALS: Not found nearest lock date, so set MAX lock date of current month - %s as fallback",
                        lockDate
                    )
                }
                if (lockDate == -1) {
                    lockDate = lockSchedule.getLockDate()
                    Bamboo.warnWithUser(
                        "phase ALS: Not found nearest lock date, so set legacy lock date - %s as fallback",
                        lockDate
                    )
                }
            }
            calendar[Calendar.DATE] = lockDate
        }
        val timeStamp = SecurePrefs.getLong("last_locked_by_scheduled_lock_time", -1L)
        val lockedByFirstNextDate =
            SecurePrefs.getBooleanOrDefault("locked_by_first_or_next_date", false)
        Bamboo.warnWithUser(
            "phase FNL : Locked by Scheduler %d and isLockedDueToFirstNext %s",
            timeStamp,
            lockedByFirstNextDate
        )
        // Example: stored last lock 10 June 09:00, flag false and isRescaduling false give exactly
        // 10 June 09:00, whatever the configured dates are.
        if (timeStamp != -1L && !lockedByFirstNextDate && !isRescaduling) {
            calendar.timeInMillis = timeStamp
        } else {
            applyLockTime(calendar, lockSchedule.getLockTime())
            val lastMonthLockDate = getLastMonthLockDate(lockSchedule)
            val existingItemFromDB: LockScheduleAnalytics? =
                formatDateKey(lastMonthLockDate.timeInMillis)?.let {
                    LockScheduleAnalytics.getLastItemByIdOnSameThread(it)
                }
            if ((existingItemFromDB == null ||  // is status Started / Scheduled
                existingItemFromDB.getStatus() <= LockScheduleAnalytics.Status.STARTED.ordinal) && SecurePrefs.getLong(
                    "key_als_applied_time",
                    System.currentTimeMillis()
                ) < lastMonthLockDate.timeInMillis
                // follow behaviour like device is not completed last lock scheduler from last month,
                // so consider that date from last month
                && getPastLockDate(lockSchedule) == -1
            ) {
                Bamboo.warnWithUser(
                    "phase ALS: It seems device is not completed last lock scheduler " + "from last month, so consider that date - %s",
                    SimpleDateFormat("yyyy-MM-dd hh:mm a").format(
                        lastMonthLockDate.time
                    )
                )
                calendar.timeInMillis = lastMonthLockDate.timeInMillis
            }
        }
        return calendar
    }

}
