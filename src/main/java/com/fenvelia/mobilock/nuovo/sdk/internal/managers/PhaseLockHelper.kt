/*
 * Decides whether a device that follows a lock schedule should be locked in phase one (3) or phase
 * two (4) around a lock date, and applies that lock. checkForPhaseLock and isBetweenPhaseLock
 * first choose an actual lock date from the schedule's next lock date and a notification date,
 * through getLockDateForPhaseLocking and resolveLockDate. They then test the current time against
 * the phase windows built by isBetweenPhaseOneLock and isBetweenSecondPhaseLock. When a window
 * matches, phaseLockDevice updates SyncSettings, calls EnterpriseManager and records a
 * PhaseLockAnalytics row whose id from buildAnalyticsId ties the date and the phase together.
 * Those rows, and the LockScheduleAnalytics rows, are the shared state that later calls read to
 * skip phases already applied, interrupted or completed, and PhaseLockStatusSubscriber later
 * writes their final status on a background thread.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.managers

import android.text.TextUtils
import auth.DeviceAuth
import com.fenvelia.mobilock.managers.LockScheduleManager
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.alarms.LockScheduleAlarm
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.controllers.DeviceStateController
import com.fenvelia.mobilock.nuovo.sdk.internal.models.LockSchedule
import com.fenvelia.mobilock.nuovo.sdk.internal.models.LockScheduleAnalytics
import com.fenvelia.mobilock.nuovo.sdk.internal.models.PhaseLockAnalytics
import com.fenvelia.mobilock.nuovo.sdk.internal.models.PhaseLockingSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.DateUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.LockEvent
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.NuovoUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.SyncSettingsWorker
import app.policy.EnterpriseManager
import rx.Subscriber
import rx.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Holds no fields of its own; every decision is recomputed on each call from SecurePrefs,
 * SyncSettings, PhaseLockingSettings and the analytics tables.
 */
object PhaseLockHelper {

    /**
     * creates an unique id to track the lock date
     */
    fun buildAnalyticsId(timeInMillis: Long, phase: Int): String {
        // Uses the default time zone and locale, so the same instant can give a different id if
        // either changes. For example, day 5 of March with phase 3 gives 5_Mar_<year>_3 under an
        // English locale. resolveLockDate and phaseLockDevice rebuild ids this way to find earlier
        // records, so they must all keep going through this method.
        val lockCalendar = Calendar.getInstance()
        lockCalendar.timeInMillis = timeInMillis
        val dateMonthYear = StringBuilder()
            .append("${lockCalendar.get(Calendar.DAY_OF_MONTH)}")
            .append("_")
            .append("${lockCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault())}")
            .append("_")
            .append("${lockCalendar.get(Calendar.YEAR)}")
            .append("_").append("$phase")
        return dateMonthYear.toString()
    }

    /**
     * checks for next lock date and notification date
     * @return returns the next lock date from notification or next lock date.
     * Considers which ever the lock date is comes first on the calendar
     */
    @Synchronized
    fun getLockDateForPhaseLocking(
        localData: LockSchedule?,
        phaseLockingSettings: PhaseLockingSettings?,
        notificationDate: Calendar?
    ): Calendar? {
        // Without the schedule or the settings there is nothing to compare, so null is returned
        // before any analytics are read or written.
        if (localData == null || phaseLockingSettings == null)
            return null

        var actualDateOnCalendar: Calendar? = null
        try {
            var nextLockDateOnCalendar: Calendar? = null
            // -1 marks a schedule with no next lock date; in that case only the notification date
            // can be used.
            if (localData.nextLockDateInMillis() != -1L) {
                nextLockDateOnCalendar = Calendar.getInstance()
                nextLockDateOnCalendar.timeInMillis = localData.nextLockDateInMillis()
            }

            // skip only when both dates are not available
            if (notificationDate == null && nextLockDateOnCalendar == null) {
                return null
            }

            // only next lock date available
            if (nextLockDateOnCalendar != null && notificationDate == null) {
                return nextLockDateOnCalendar
            }

            // only notification date available
            if (notificationDate != null && nextLockDateOnCalendar == null) {
                actualDateOnCalendar = notificationDate
                return actualDateOnCalendar
            }

            // if both dates available

            if (DateUtils.isSameMonth(notificationDate!!.timeInMillis) && !DateUtils.isSameMonth(
                    nextLockDateOnCalendar!!.timeInMillis
                )
            ) {
                // Reached only with both dates present, so the !! casts above cannot fail. When
                // DateUtils.isSameMonth holds for the notification date and not for the next lock
                // date, the notification date wins outright, and the phase window checks below are
                // skipped.
                Bamboo.warnWithUser("phase : found NLD is not in current month so consider ALS for phase locking")
                return notificationDate
            }

            if (DateUtils.isSameMonth(nextLockDateOnCalendar!!.timeInMillis) && !DateUtils.isSameMonth(
                    notificationDate.timeInMillis
                )
            ) {
                // Mirror case: when only the next lock date passes isSameMonth, it is returned at
                // once, and no analytics are written.
                Bamboo.warnWithUser("phase : found ALS is not in current month so consider NLD for phase locking")
                return nextLockDateOnCalendar
            }

            // Both dates gave the same isSameMonth result, so resolveLockDate chooses between
            // them. It takes the earlier date, but passes over the notification date once its
            // phase two record has finished.
            actualDateOnCalendar = resolveLockDate(notificationDate, nextLockDateOnCalendar)

            // Formatting is wrapped in its own try, so a logging failure cannot skip the mode
            // checks that follow.
            try {
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd hh:mm a")
                Bamboo.warnWithUser(
                    "phase : als %s nld %s - final actual date - %s",
                    simpleDateFormat.format(actualDateOnCalendar!!.time),
                    simpleDateFormat.format(nextLockDateOnCalendar.time),
                    simpleDateFormat.format(actualDateOnCalendar.time)
                )
            } catch (exp: Exception) {
                Bamboo.warnWithUser("exp while print phase lock dates - %s", exp.localizedMessage)
            }

            /**
             * when the ALS date falls inside the phase window of the next lock date,
             * the ALS is recorded as completed and the next lock date is used
             */
            if (phaseLockingSettings.getPhaseLockMode() == PhaseLockMode.START_BEFORE) {
                val alsStartDate = notificationDate

                val phaseOneEndDate = Calendar.getInstance()
                phaseOneEndDate.timeInMillis = nextLockDateOnCalendar.timeInMillis
                phaseOneEndDate.add(
                    Calendar.HOUR_OF_DAY,
                    -((phaseLockingSettings.getPhaseOneDays()) * 24)
                )
                if (alsStartDate!!.after(
                        phaseOneEndDate
                    ) && alsStartDate.before(nextLockDateOnCalendar)
                ) {
                    // formatDateKey can return null, which skips the lookup. An existing record
                    // under the key is left untouched whatever its status; only a missing one gets
                    // a new COMPLETED record.
                    var lockAnalytics = LockScheduleManager.formatDateKey(alsStartDate.timeInMillis)
                        ?.let { LockScheduleAnalytics.getLastItemByIdOnSameThread(it) }
                    if (lockAnalytics == null) {
                        lockAnalytics =
                            LockScheduleAnalytics(
                                LockScheduleManager.formatDateKey(alsStartDate.timeInMillis),
                                localData.getName(),
                                System.currentTimeMillis(),
                                LockScheduleAnalytics.Status.COMPLETED.ordinal
                            )
                        LockScheduleAnalytics.save(lockAnalytics)
                    }
                    // Returned from inside the try, so the date chosen by resolveLockDate is
                    // dropped in this case.
                    return nextLockDateOnCalendar
                }
            } else if (phaseLockingSettings.getPhaseLockMode() == PhaseLockMode.START_ON) {
                // START_ON places the phases after the notification date. With phaseOneDays = 5
                // and phaseTwoDays = 2, the window covers the 168 hours after it. A next lock date
                // strictly inside that span marks the notification date COMPLETED, and the next
                // lock date becomes the result.
                val phaseOneAndTwoDays =
                    phaseLockingSettings.getPhaseOneDays() + phaseLockingSettings.getPhaseTwoDays()
                val alsStartDate = notificationDate

                val phaseOneAndTwoEndDate = Calendar.getInstance()
                phaseOneAndTwoEndDate.timeInMillis = notificationDate.timeInMillis
                phaseOneAndTwoEndDate.add(Calendar.HOUR_OF_DAY, phaseOneAndTwoDays * 24)
                if (nextLockDateOnCalendar.after(
                        alsStartDate
                    ) && nextLockDateOnCalendar.before(phaseOneAndTwoEndDate)
                ) {
                    var lockAnalytics = LockScheduleManager.formatDateKey(alsStartDate.timeInMillis)
                        ?.let { LockScheduleAnalytics.getLastItemByIdOnSameThread(it) }
                    if (lockAnalytics == null) {
                        lockAnalytics =
                            LockScheduleAnalytics(
                                LockScheduleManager.formatDateKey(alsStartDate.timeInMillis),
                                localData.getName(),
                                System.currentTimeMillis(),
                                LockScheduleAnalytics.Status.COMPLETED.ordinal
                            )
                        LockScheduleAnalytics.save(lockAnalytics)
                    }
                    return nextLockDateOnCalendar
                }
            }
        } catch (exp: Exception) {
            // Any exception, including a failed !! cast, ends here. The method then returns
            // whatever actualDateOnCalendar held, which is null if resolveLockDate had not yet
            // run.
            Bamboo.warnWithUser("EXP while getLockDateForPhaseLocking - %s", exp.localizedMessage)
        }
        // Reached when neither mode window matched, or when the mode is neither START_BEFORE nor
        // START_ON; the resolveLockDate result stands.
        return actualDateOnCalendar
    }

    /**
     * resolve the actual date for phase locking by comparing both lock date (ALS and NLD)
     */
    fun resolveLockDate(
        notificationDateOnCalendar: Calendar?,
        nextLockDateOnCalendar: Calendar?
    ): Calendar? {
        // The notification date must be non-null or the !! below throws. A null next lock date
        // makes Calendar.before return false, so the else branch returns null.
        var actualDateOnCalendar: Calendar? = null
        if (notificationDateOnCalendar!!.before(
                nextLockDateOnCalendar
            )
        ) {
            // Phase 4 is phase two, so this asks whether phase two already ran for the
            // notification date. Once that record is INTERRUPTED or COMPLETED, the notification
            // date counts as spent, and the later next lock date takes over.
            val id4 = buildAnalyticsId(notificationDateOnCalendar.timeInMillis, 4)
            val lastLockAnalyticsPhase2 = PhaseLockAnalytics.getItemByIdOnSameThread(id4)
            actualDateOnCalendar = if (lastLockAnalyticsPhase2 != null && (lastLockAnalyticsPhase2.getPhaseLockAnalyticsStatus() == PhaseLockAnalytics.Status.INTERRUPTED.ordinal || lastLockAnalyticsPhase2.getPhaseLockAnalyticsStatus() == PhaseLockAnalytics.Status.COMPLETED.ordinal)) {
                nextLockDateOnCalendar
            } else {
                notificationDateOnCalendar
            }
        } else {
            // The notification date is equal to or later than the next lock date, so the next lock
            // date is the earlier or the same instant and is used.
            actualDateOnCalendar = nextLockDateOnCalendar
        }

        return actualDateOnCalendar
    }

    /**
     * cancels the phase lock alarm of the given phase
     */
    fun cancelPhaseAlarm(phase: Int) {
        LockScheduleAlarm.cancel()
    }

    /**
     * locks the device in the given phase (3 = phase one, 4 = phase two) unless it is already locked,
     * records the phase lock analytics and syncs the new state
     */
    fun phaseLockDevice(
        phase: Int,
        phaseLockingSettings: PhaseLockingSettings,
        syncSettings: SyncSettings?,
        actualDateOnCalendar: Calendar,
        localData: LockSchedule
    ) {
        try {
            // Every precondition must hold before any lock happens. The sync settings must be
            // present, DeviceAuth must hold a token, the enabled check must pass, and a check-in
            // time must be stored under key_checkin_time, where -1 means none. If any of them
            // fails, the method returns silently with nothing saved.
            if (syncSettings == null || !DeviceAuth.hasToken() || !NuovoUtils.isEnabled() || SecurePrefs.getLong(
                    "key_checkin_time",
                    -1L
                ) == -1L
            ) {
                return
            }
            // skip the lock when the analytics of this id already went past STARTED

            val id = buildAnalyticsId(actualDateOnCalendar.timeInMillis, phase)
            val lastLockAnalytics = PhaseLockAnalytics.getItemByIdOnSameThread(id)
            if (lastLockAnalytics != null && lastLockAnalytics.getPhaseLockAnalyticsStatus() > PhaseLockAnalytics.Status.STARTED.ordinal) {
                Bamboo.warnWithUser("we already applied phase lock for id - %s", id)
                return
            }

            // phase one is skipped when phase two or a full lock is already applied
            if (phase == 3 && (syncSettings.isPhaseTwoLocked() || syncSettings.isLocked())) {
                return
            }

            if (phase == 4) {
                // check if PHASE ONE is already interrupted, when phase one interrupted then we not allowed to lock in PHASE TWO
                val id1 = buildAnalyticsId(actualDateOnCalendar.timeInMillis, 3)
                val firstLockAnalytics = PhaseLockAnalytics.getItemByIdOnSameThread(id1)
                if (firstLockAnalytics != null && firstLockAnalytics.getPhaseLockAnalyticsStatus() == PhaseLockAnalytics.Status.INTERRUPTED.ordinal) {
                    return
                }
            }

            // if we already applied lock or this phase lock then we can ignore
            if (syncSettings.isLocked() || syncSettings.isLockedInPhase(phase)) {
                Bamboo.warnWithUser(
                    "FNL: lock : Not Locking device in phase " +
                            "because already locked in phase - %s", phase
                )
                return
            }

            Bamboo.warnWithUser("FNL: lock : Locking device in phase level - %s", phase)

            // The state holds the phase number itself, 3 or 4. It is set before the save, so the
            // saved settings already carry it when EnterpriseManager applies the lock.
            syncSettings.setState(phase)

            // The phase one and phase two branches differ only in the reason label, the
            // EnterpriseManager call and the phase passed to SyncSettingsWorker. If applying the
            // lock throws, the settings stay saved, but no analytics record is written and no sync
            // is scheduled.
            if (phase == 3) {

                syncSettings.setReason(LockEvent.PHASE_ONE_LOCK.label)
                SyncSettings.save(syncSettings)

                EnterpriseManager.applyPhaseOneLock(syncSettings)

                // save this phase 1 to database for tracking
                PhaseLockAnalytics.save(
                    lastLockAnalytics
                        ?: PhaseLockAnalytics(
                            id,
                            System.currentTimeMillis(),
                            PhaseLockAnalytics.Status.STARTED.ordinal
                        )
                )

                // After the record is saved, pings are rescheduled, settings are subscribed again
                // through DeviceStateController, and a one-time sync is queued with phase 3 and
                // its reason.
                PingManager.INSTANCE.resetPingSchedule()
                DeviceStateController.subscribeSettings()
                SyncSettingsWorker.scheduleOneTimeWithReason(
                    3,
                    LockEvent.PHASE_ONE_LOCK.label
                )

            } else if (phase == 4) {

                syncSettings.setReason(LockEvent.PHASE_TWO_LOCK.label)
                SyncSettings.save(syncSettings)

                EnterpriseManager.applyPhaseTwoLock(syncSettings)

                // save this phase 2 to database for tracking
                PhaseLockAnalytics.save(
                    lastLockAnalytics
                        ?: PhaseLockAnalytics(
                            id,
                            System.currentTimeMillis(),
                            PhaseLockAnalytics.Status.STARTED.ordinal
                        )
                )

                // Same follow-up as phase one, with 4 and the phase two reason passed to the
                // one-time sync.
                PingManager.INSTANCE.resetPingSchedule()
                DeviceStateController.subscribeSettings()
                SyncSettingsWorker.scheduleOneTimeWithReason(
                    4,
                    LockEvent.PHASE_TWO_LOCK.label
                )
            }
        } catch (exp: Exception) {
            // Exceptions anywhere above end here, so callers such as checkForPhaseLock cannot tell
            // whether the lock was applied.
            Bamboo.warnWithUser(
                "EXP while phaseLockDeviceIfNotAlreadyAndSyncStatus - %s",
                exp.localizedMessage
            )
        }
    }

    /**
     * loads the phase lock settings and writes the given status to the last phase lock analytics entry;
     * when updateSchedule is set, the current lock schedule analytics is marked as completed too
     */
    fun applyPhaseLockFromSettings(status: Int, updateSchedule: Boolean) {
        // Returns at once. load yields an Rx stream that is subscribed and observed on the io
        // scheduler, so the status update happens later on a background thread. If load returns
        // null, nothing happens.
        val phaseLockingSettings = PhaseLockingSettings.load()
        phaseLockingSettings
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(Schedulers.io())
            ?.subscribe(PhaseLockStatusSubscriber(updateSchedule, this, status))
    }

    /**
     * checks for existence of phase lock
     */
    fun isPhaseLockingApplied(): Boolean {
        try {
            // Only the OFFLINE type counts as applied. ONLINE settings, a missing settings row and
            // any exception all give false.
            val phaseLockingSettings = PhaseLockingSettings.getSettingsOnCallingThread()
            return phaseLockingSettings != null && phaseLockingSettings.getPhaseLockType() == PhaseLockType.OFFLINE
        } catch (exp: Exception) {
            Bamboo.warnWithUser(
                "EXP while isPhaseLockingApplied - %s",
                exp.localizedMessage
            )
        }
        return false
    }

    /**
     * Runs the same date choice and window tests as checkForPhaseLock, but does not lock.
     * getLockDateForPhaseLocking can still save a COMPLETED LockScheduleAnalytics record as a side
     * effect.
     */
    fun isBetweenPhaseLock(localData: LockSchedule): Boolean {
        try {
            val phaseLockingSettings = PhaseLockingSettings.getSettingsOnCallingThread()
            if (phaseLockingSettings != null && phaseLockingSettings.getPhaseLockType() == PhaseLockType.OFFLINE) {
                // Passing true to getPhaseLockCalendar yields the notification date. It may be
                // null, and getLockDateForPhaseLocking handles that case.
                val notificationDateOnCalendar =
                    LockScheduleManager.getPhaseLockCalendar(localData, true)
                val actualLockDate =
                    getLockDateForPhaseLocking(
                        localData,
                        phaseLockingSettings,
                        notificationDateOnCalendar
                    )
                if (actualLockDate != null) {
                    // Phase one is tested first, so if both windows matched, phase one would win.
                    // Each branch repeats isPhaseLockAllowed with the same arguments.
                    if (isBetweenPhaseOneLock(
                            phaseLockingSettings,
                            actualLockDate,
                            localData
                        ) && isPhaseLockAllowed(localData, notificationDateOnCalendar, actualLockDate)
                    ) {
                        return true
                    } else if (isBetweenSecondPhaseLock(
                            phaseLockingSettings,
                            actualLockDate,
                            localData
                        ) && isPhaseLockAllowed(localData, notificationDateOnCalendar, actualLockDate)
                    ) {
                        return true
                    } else {
                        return false
                    }
                }
            }
            return false
        } catch (exp: Exception) {
            Bamboo.warnWithUser("EXP while isBetweenPhaseLock - %s", exp.localizedMessage)
        }
        return false
    }

    /**
     * checks for phase locking
     * @return true always when in phase lock
     */
    fun checkForPhaseLock(localData: LockSchedule, syncSettings: SyncSettings): Boolean {
        // Returns true whenever the current time falls in an allowed phase window. It does so even
        // when phaseLockDevice then declines to lock because of its own guards or an exception.
        try {
            val phaseLockingSettings = PhaseLockingSettings.getSettingsOnCallingThread()
            if (phaseLockingSettings != null && phaseLockingSettings.getPhaseLockType() == PhaseLockType.OFFLINE) {
                val notificationDateOnCalendar =
                    LockScheduleManager.getPhaseLockCalendar(localData, true)
                val actualLockDate =
                    getLockDateForPhaseLocking(
                        localData,
                        phaseLockingSettings,
                        notificationDateOnCalendar
                    )
                if (actualLockDate != null) {
                    try {
                        // The log formatting failure is swallowed, so it never changes the return
                        // value.
                        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd hh:mm a")
                        Bamboo.warnWithUser(
                            "phase : final actual date - %s",
                            simpleDateFormat.format(actualLockDate.time)
                        )
                    } catch (_: Exception) {
                    }
                    if (isBetweenPhaseOneLock(
                            phaseLockingSettings,
                            actualLockDate,
                            localData
                        ) && isPhaseLockAllowed(localData, notificationDateOnCalendar, actualLockDate)
                    ) {
                        // 3 is phase one and 4 is phase two, matching the ids built by
                        // buildAnalyticsId and the checks inside phaseLockDevice.
                        phaseLockDevice(
                            3,
                            phaseLockingSettings,
                            syncSettings,
                            actualLockDate,
                            localData
                        )
                        return true
                    } else if (isBetweenSecondPhaseLock(
                            phaseLockingSettings,
                            actualLockDate,
                            localData
                        ) && isPhaseLockAllowed(localData, notificationDateOnCalendar, actualLockDate)
                    ) {
                        phaseLockDevice(
                            4,
                            phaseLockingSettings,
                            syncSettings,
                            actualLockDate,
                            localData
                        )
                        return true
                    } else {
                        return false
                    }
                }
            }
            return false
        } catch (exp: Exception) {
            Bamboo.warnWithUser("EXP while checkForPhaseLock - %s", exp.localizedMessage)
        }

        return false
    }

    /**
     * checks that lock date is not yet applied
     */
    fun isLockDateNotYetApplied(localData: LockSchedule, actualLockDate: Calendar): Boolean {
        // Returns false only when the schedule has a lock date other than -1, a non-empty lock
        // dates list, and a time under key_als_applied_time at or after the actual lock date. A
        // missing key defaults to now, so any actual lock date already past counts as applied. For
        // example, an actual date of yesterday with no key gives now >= yesterday, so the result
        // is false.
        if (localData.getLockDate() != -1 && localData.getLockDates() != null) {
            if (localData.getLockDates()!!.size != 0 &&
                SecurePrefs.getLong("key_als_applied_time", System.currentTimeMillis()) >= actualLockDate.timeInMillis
            ) {
                return false
            }
        }
        return true
    }

    /**
     * checks whether current lock date is derived from notification and online/offline mode available and lock
     * @return false when the notification date is the lock date and lock online/offline mode are not available
     */
    fun isPhaseLockAllowed(
        localData: LockSchedule,
        notificationDate: Calendar?,
        actualLockDate: Calendar
    ): Boolean {
        // checks that actual date is equal to (ALS) Notification date
        if (notificationDate != null && actualLockDate.compareTo(notificationDate) == 0) {
            // checks that local flag of online / offline mode are enabled then only we are allowing for phase lock
            if (!LockScheduleManager.isLockAllowedByNetwork(localData)) {
                // compareTo == 0 means the very same millisecond. Only an actual date taken
                // unchanged from the notification date is subject to this network check, and it
                // fails when LockScheduleManager.isLockAllowedByNetwork says no.
                Bamboo.warnWithUser("phase : We found that ALS is a lock date but online/offlline flags are not allowed to phase lock")
                return false
            }
        }
        // A null notification date, or any actual date other than it, is always allowed.
        return true
    }

    /**
     * START_BEFORE example with phaseOneDays = 5 and phaseTwoDays = 2: phase one opens 120 hours
     * before the actual lock date and closes 72 hours later, which is 48 hours before it, where
     * phase two opens.
     */
    fun isBetweenPhaseOneLock(
        phaseLockingSettings: PhaseLockingSettings,
        actualLockDate: Calendar,
        localData: LockSchedule
    ): Boolean {
        try {
            val phaseOneDays = phaseLockingSettings.getPhaseOneDays()
            val phaseTwoDays = phaseLockingSettings.getPhaseTwoDays()

            /**
             * if the start phase lock setting is START_BEFORE
             */
            if (phaseLockingSettings.getPhaseLockMode() == PhaseLockMode.START_BEFORE) {

                val phaseOneStartDate = Calendar.getInstance()
                phaseOneStartDate.timeInMillis = actualLockDate.timeInMillis
                phaseOneStartDate.add(Calendar.HOUR_OF_DAY, -((phaseOneDays) * 24))

                //start of phase one - end of phase one
                val phaseOneEndDate = Calendar.getInstance()
                phaseOneEndDate.timeInMillis = phaseOneStartDate.timeInMillis
                // Ends at start plus (phaseOneDays - phaseTwoDays) days, so phaseOneDays here
                // spans both phases. If phaseTwoDays >= phaseOneDays, the end falls at or before
                // the start, and the window is empty.
                phaseOneEndDate.add(Calendar.HOUR_OF_DAY, ((phaseOneDays - phaseTwoDays) * 24))

                val currentDate = Calendar.getInstance()
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd hh:mm a")
                Bamboo.warnWithUser(
                    "isBetweenPhaseOneLock # START_BEFORE - actual lock date - %s, phase one start - %s, phase one end - %s, current date - %s",
                    simpleDateFormat.format(
                        actualLockDate.time
                    ),
                    simpleDateFormat.format(phaseOneStartDate.time),
                    simpleDateFormat.format(phaseOneEndDate.time),
                    simpleDateFormat.format(currentDate.time)
                )
                // Both bounds are exclusive, because after and before are strict. A lock date
                // already applied, as judged by isLockDateNotYetApplied, also closes the window.
                if (currentDate.after(phaseOneStartDate) && currentDate.before(
                        phaseOneEndDate
                    ) && isLockDateNotYetApplied(localData, actualLockDate)
                ) {
                    Bamboo.warnWithUser(
                        "isBetweenPhaseOneLock # START_BEFORE - %s",
                        true
                    )
                    return true
                }
            } else if (phaseLockingSettings.getPhaseLockMode() == PhaseLockMode.START_ON) {
                // START_ON example with phaseOneDays = 5: phase one runs from the actual lock date
                // to 120 hours after it.
                val phaseOneStartDate = Calendar.getInstance()
                phaseOneStartDate.timeInMillis = actualLockDate.timeInMillis
                val phaseOneEndDate = Calendar.getInstance()
                phaseOneEndDate.timeInMillis = phaseOneStartDate.timeInMillis
                phaseOneEndDate.add(Calendar.HOUR_OF_DAY, phaseOneDays * 24)
                val currentDate = Calendar.getInstance()
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd hh:mm a")
                Bamboo.warnWithUser(
                    "isBetweenPhaseOneLock # START_ON - actual lock date - %s, phase one start - %s, phase one end - %s, current date - %s",
                    simpleDateFormat.format(
                        actualLockDate.time
                    ),
                    simpleDateFormat.format(phaseOneStartDate.time),
                    simpleDateFormat.format(phaseOneEndDate.time),
                    simpleDateFormat.format(currentDate.time)
                )
                if (currentDate.after(phaseOneStartDate) && currentDate.before(
                        phaseOneEndDate
                    ) && isLockDateNotYetApplied(localData, actualLockDate)
                ) {
                    Bamboo.warnWithUser(
                        "isBetweenPhaseOneLock # START_ON - %s",
                        true
                    )
                    return true
                }
            }
            return false
        } catch (_: Exception) {
        }
        // Any exception, such as one from formatting, is swallowed, and phase one counts as not
        // active.
        return false
    }

    /**
     * Under START_BEFORE, phase two runs from phaseTwoDays before the actual lock date up to it,
     * for example 48 hours before with phaseTwoDays = 2, and so adjoins the end of phase one.
     * Under START_ON, phase two begins where phase one ends.
     */
    fun isBetweenSecondPhaseLock(
        phaseLockingSettings: PhaseLockingSettings,
        actualLockDate: Calendar,
        localData: LockSchedule
    ): Boolean {
        try {
            val phaseOneDays = phaseLockingSettings.getPhaseOneDays()
            val phaseTwoDays = phaseLockingSettings.getPhaseTwoDays()

            if (phaseLockingSettings.getPhaseLockMode() == PhaseLockMode.START_BEFORE) {
                val phaseTwoStartDate = Calendar.getInstance()
                phaseTwoStartDate.timeInMillis = actualLockDate.timeInMillis
                phaseTwoStartDate.add(Calendar.HOUR_OF_DAY, -((phaseTwoDays) * 24))
                val phaseTwoEndDate = Calendar.getInstance()
                phaseTwoEndDate.timeInMillis = actualLockDate.timeInMillis
                val currentDate = Calendar.getInstance()
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd hh:mm a")
                Bamboo.warnWithUser(
                    "isBetweenSecondPhaseLock # START_BEFORE - actual lock date - %s, phase two start - %s, phase two end - %s, current date - %s",
                    simpleDateFormat.format(
                        actualLockDate.time
                    ),
                    simpleDateFormat.format(phaseTwoStartDate.time),
                    simpleDateFormat.format(phaseTwoEndDate.time),
                    simpleDateFormat.format(currentDate.time)
                )
                // when current date is after start date and current date is before end date
                if (currentDate.after(phaseTwoStartDate) && currentDate.before(
                        phaseTwoEndDate
                    ) && isLockDateNotYetApplied(localData, actualLockDate)
                ) {
                    Bamboo.warnWithUser(
                        "isBetweenSecondPhaseLock # START_BEFORE - %s",
                        true
                    )
                    return true
                }
            } else if (phaseLockingSettings.getPhaseLockMode() == PhaseLockMode.START_ON) {
                val phaseTwoStartDate = Calendar.getInstance()
                phaseTwoStartDate.timeInMillis = actualLockDate.timeInMillis
                // Example with phaseOneDays = 5 and phaseTwoDays = 2: phase two runs from 120 to
                // 168 hours after the actual lock date, again with exclusive bounds.
                phaseTwoStartDate.add(Calendar.HOUR_OF_DAY, phaseOneDays * 24)
                val phaseTwoEndDate = Calendar.getInstance()
                phaseTwoEndDate.timeInMillis = phaseTwoStartDate.timeInMillis
                phaseTwoEndDate.add(Calendar.HOUR_OF_DAY, phaseTwoDays * 24)
                val currentDate = Calendar.getInstance()
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd hh:mm a")
                Bamboo.warnWithUser(
                    "isBetweenSecondPhaseLock # START_ON - actual lock date - %s, phase two start - %s, phase two end - %s, current date - %s",
                    simpleDateFormat.format(
                        actualLockDate.time
                    ),
                    simpleDateFormat.format(phaseTwoStartDate.time),
                    simpleDateFormat.format(phaseTwoEndDate.time),
                    simpleDateFormat.format(currentDate.time)
                )
                if (currentDate.after(phaseTwoStartDate) && currentDate.before(
                        phaseTwoEndDate
                    ) && isLockDateNotYetApplied(localData, actualLockDate)
                ) {
                    Bamboo.warnWithUser(
                        "isBetweenSecondPhaseLock # START_ON - %s",
                        true
                    )
                    return true
                }
            }

            return false
        } catch (_: Exception) {
        }
        // Exceptions give false here too, so a failure never reports an active phase two.
        return false
    }

    /**
     * Receives the loaded settings from applyPhaseLockFromSettings and writes status to the newest
     * PhaseLockAnalytics row. onError and onCompleted do nothing, so a failing stream leaves every
     * row as it was.
     */
    class PhaseLockStatusSubscriber(
        /**
         * If true we update both PhaseLockAnalytics and LockScheduleAnalytics
         */
        private val updateSchedule: Boolean,
        private val helper: PhaseLockHelper,
        private val status: Int
    ) :
        Subscriber<PhaseLockingSettings>() {
        override fun onCompleted() {}
        override fun onError(e: Throwable) {}

        override fun onNext(phaseLockingSettings: PhaseLockingSettings?) {

            // Without settings, or without any phase lock row, nothing is written, not even the
            // status.
            if (phaseLockingSettings == null) return

            val lastPhaseLockItem = PhaseLockAnalytics.getLastItemFromTable() ?: return

            if (updateSchedule) {
                try {
                    val localData = LockSchedule.loadOnSameThread()
                    // The matching schedule record is marked COMPLETED only while still inside a
                    // phase window. The next lock date is rebuilt as in
                    // getLockDateForPhaseLocking, to tell which source the actual date came from.
                    if (localData != null && helper.isBetweenPhaseLock(localData)) {

                        val notificationDateOnCalendar =
                            LockScheduleManager.getPhaseLockCalendar(localData, true)
                        var nextLockDateOnCalendar: Calendar? = null
                        if (localData.nextLockDateInMillis() != -1L) {
                            nextLockDateOnCalendar = Calendar.getInstance()
                            nextLockDateOnCalendar.timeInMillis = localData.nextLockDateInMillis()
                        }

                        val actualDateOnCalendar = helper.getLockDateForPhaseLocking(
                            localData,
                            phaseLockingSettings,
                            notificationDateOnCalendar
                        )

                        if (actualDateOnCalendar != null) {

                            var id: String? = "" // id for the lock instance

                            // checks when notification date and actual date are same
                            if (notificationDateOnCalendar != null && notificationDateOnCalendar.compareTo(
                                    actualDateOnCalendar
                                ) == 0
                            ) {
                                // Notification date keys use formatDateKey, the same key that
                                // getLockDateForPhaseLocking uses for its COMPLETED records. Next
                                // lock date keys use formatLockDateKey with NEXT instead.
                                id = LockScheduleManager.formatDateKey(actualDateOnCalendar.timeInMillis)
                                // checks when next lock date and actual date are same
                            } else if (nextLockDateOnCalendar != null && nextLockDateOnCalendar.compareTo(
                                    actualDateOnCalendar
                                ) == 0
                            ) {
                                id = LockScheduleManager.formatLockDateKey(
                                    nextLockDateOnCalendar.timeInMillis,
                                    LockScheduleManager.LockDateType.NEXT
                                )
                            }

                            // An empty id means the actual date matched neither source, or the key
                            // formatter returned null or empty; in either case no schedule record
                            // is touched.
                            if (!TextUtils.isEmpty(id)) {

                                val lockAnalytics =
                                    id?.let { LockScheduleAnalytics.getLastItemByIdOnSameThread(it) }

                                if (lockAnalytics != null) {
                                    // An existing record is rewritten only when it is not yet
                                    // COMPLETED, which keeps the first completion time.
                                    if (lockAnalytics.getStatus() != LockScheduleAnalytics.Status.COMPLETED.ordinal) {
                                        lockAnalytics.setStatus(
                                            LockScheduleAnalytics.Status.COMPLETED.ordinal)
                                        lockAnalytics.setDateTime(System.currentTimeMillis())
                                        Bamboo.warnWithUser(
                                            "phase: updating completed status for existing id -%s",
                                            lockAnalytics.getUniqueId()
                                        )
                                        LockScheduleAnalytics.save(lockAnalytics)
                                    }
                                } else {
                                    Bamboo.warnWithUser(
                                        "phase: updating completed status for new record for id - %s",
                                        id
                                    )
                                    LockScheduleAnalytics.save(
                                        LockScheduleAnalytics(
                                            id,
                                            localData.getName(),
                                            System.currentTimeMillis(),
                                            LockScheduleAnalytics.Status.COMPLETED.ordinal
                                        )
                                    )
                                }
                            }
                        }
                    }
                } catch (exp: Exception) {
                    // A failure here is logged and does not stop the status write below.
                    Bamboo.infoThrowableWithUser(exp, "updateLastPhaseLockStatus Exception")
                }
            }
            // Runs whether or not updateSchedule was set, on the row read before the schedule
            // work.
            lastPhaseLockItem.setStatus(status)
            // punch the status
            PhaseLockAnalytics.save(lastPhaseLockItem)
        }
    }

    // phase lock start modes
    interface PhaseLockMode {
        /**
         * Values compared with getPhaseLockMode. Any other value makes both window checks return
         * false and skips the mode branches in getLockDateForPhaseLocking.
         */
        companion object {
            const val START_BEFORE = 1
            const val START_ON = 2
        }
    }

    // phase lock types
    interface PhaseLockType {
        /**
         * Only OFFLINE turns on phase locking in this object; ONLINE is not tested anywhere here.
         */
        companion object {
            const val ONLINE = 1
            const val OFFLINE = 2
        }
    }
}
