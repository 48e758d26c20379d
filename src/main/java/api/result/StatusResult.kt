/*
 * Pairs a Play services Status with a separate integer status code.
 */
package api.result

import com.google.android.gms.common.api.Status

class StatusResult(val status: Status, val statusCode: Int)
