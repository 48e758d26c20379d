/*
 * Event object that carries one NUMessageModel as newMessage.
 */
package api.result

import com.fenvelia.mobilock.nuovo.sdk.internal.models.NUMessageModel

class NuMessageEvent(val newMessage: NUMessageModel)
