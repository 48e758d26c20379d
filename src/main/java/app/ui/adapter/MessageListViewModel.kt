/*
 * Exposes all stored messages as LiveData, fetched once at construction; it is null if the
 * database or its message DAO is null.
 */
package app.ui.adapter

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.models.Message

class MessageListViewModel(application: Application?) : AndroidViewModel(application!!) {
    val messages: LiveData<List<Message>>? =
        (Nuovo.instance() as NuovoInternal).database()?.getMessageDao()?.getAllLiveData()
}
