/*
 * Decides which scheduled actions apply at the current time from a work-hour access profile.
 * checkWorkAccessProfile ranks the policies by priority and tests each candidate against the
 * profile's time windows of the same category. The schedules in those windows become epoch and
 * daily time constraints, which TimeParser evaluates.
 */
package com.ws1.wha.worker

import com.ws1.wha.model.TimeSchedule
import com.ws1.wha.model.TimeScheduleDay
import com.ws1.wha.model.TimeWindow
import com.ws1.wha.model.WorkAccessProfileConfigurationPolicy
import com.ws1.wha.model.WorkHourAccessAction
import com.ws1.wha.model.WorkHourAccessActionSet
import com.ws1.wha.model.WorkHourAccessProfile
import com.ws1.wha.util.TimeParser

class WorkHoursAccessPolicyCriteria {
    private fun match(
        policy: WorkAccessProfileConfigurationPolicy,
        timeWindows: List<TimeWindow>?,
        dateFormat: String
    ): Boolean {
        // The result is false when time windows are null, when no window has the policy's
        // category, or when those windows have no schedules. The first matching schedule in any
        // such window returns true at once.
        timeWindows?.filter {
            it.category == policy.category
        }?.let { criteria ->
            if (criteria.isNotEmpty()) {
                criteria.forEach {
                    if (it.schedules.isEmpty()) {
                        return@forEach
                    } else {
                        it.schedules.forEach { schedule ->
                            if (match(
                                    schedule,
                                    TimeParser.translateTimeZone(it.timezone),
                                    dateFormat
                                )
                            ) {
                                return true
                            }
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * A missing start time or duration defaults to "00:00", so the daily window starts at midnight
     * and its end comes from start plus duration. Days are passed as enum ordinals, or as null
     * when unset.
     */
    private fun match(
        schedule: TimeSchedule,
        timeZone: String,
        dateFormat: String
    ): Boolean {
        val startTime = TimeParser.getEpochTimeMilliSecondsStartDate(
            schedule.startDate,
            timeZone,
            dateFormat
        )
        val endTime = TimeParser.getEpochTimeMilliSecondsEndDate(
            schedule.endDate,
            timeZone,
            dateFormat
        )
        val timeConstraintStartTime =
            TimeParser.convert24HourTimeToInt(schedule.startTime ?: "00:00")
        val timeConstraintEndTime = TimeParser.getEndTimeFromDuration(
            schedule.startTime ?: "00:00",
            schedule.duration ?: "00:00"
        )
        val dayConstraints =
            schedule.supportedDays?.map { day -> day.ordinal }

        return TimeParser.parseAllTimeConstraints(
            startTime,
            endTime,
            timeConstraintStartTime,
            timeConstraintEndTime,
            dayConstraints,
            timeZone
        )
    }

    /**
     * A disabled configuration always allows access, without looking at any policy.
     */
    fun checkWorkAccessProfile(workHourAccessProfile: WorkHourAccessProfile): WorkHourAccessActionSet {
        if (!workHourAccessProfile.configuration.isEnabled) {
            return WorkHourAccessActionSet(appAccess = WorkHourAccessAction.ALLOW)
        }
        val dateFormat = workHourAccessProfile.configuration.metadata.dateFormat
        // After sorting by descending priority, the first matching policy sets the top priority,
        // and later policies join only at that same priority. For example, with priorities 5, 5, 3
        // and both 5s matching, both are kept; if neither 5 matches, the 3 is tried.
        val currentWorkAccessConfigurationPolicy = workHourAccessProfile.policies
            ?.sortedByDescending { policy -> policy.priority }
            ?.fold(mutableListOf<WorkAccessProfileConfigurationPolicy>()) { acc, policy ->
                if ((acc.isEmpty() || policy.priority >= acc.last().priority) &&
                    match(policy, workHourAccessProfile.timeWindows, dateFormat)
                ) {
                    acc.add(policy)
                }
                acc
            }?.map {
                it.scheduledActions
            }?.toSet()

        // No match, or matching policies whose action sets still differ after set deduplication by
        // equality, falls back to the configuration's default actions.
        return if (currentWorkAccessConfigurationPolicy.isNullOrEmpty() ||
            currentWorkAccessConfigurationPolicy.size > 1
        ) {
            workHourAccessProfile.configuration.defaultActions
        } else currentWorkAccessConfigurationPolicy.first()
    }
}
