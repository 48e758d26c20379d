/*
 * Models one stored acknowledgement of a finished push job, with its table and column names;
 * create sets the job id and stamps the finish time from the wall clock, leaving id 0 and
 * acknowledged false.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.push

class PushAck {
    var id: Long = 0
    var jobId: Long = 0
    var jobDoneAt: Long = 0
    var acknowledged: Boolean = false

    companion object {
        const val tableName = "push_acks"

        fun create(jobId: Long): PushAck {
            return PushAck().apply {
                this.jobId = jobId
                this.jobDoneAt = System.currentTimeMillis()
            }
        }
    }

    interface PushAckSchema {
        companion object {
            const val idColumn = "id"
            const val jobIdColumn = "job_id"
            const val jobDoneAtColumn = "job_done_at"
            const val acknowledgedColumn = "acknowledged"
        }
    }
}
