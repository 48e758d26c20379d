/*
 * Event object that carries one Message as newMessage.
 */
package api.result

import com.fenvelia.mobilock.nuovo.sdk.internal.models.Message

class MessageEvent(val newMessage: Message)
