package app.setup

import java.util.concurrent.Callable
import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.MessageListAdapter
import app.ui.adapter.MessageListViewModel
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.R
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.component.ComponentTask
import com.fenvelia.mobilock.nuovo.sdk.internal.controllers.NotificationHelper
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

class MessagesFragment : BaseFragment() {

    @JvmField
    var recyclerView: RecyclerView? = null
    @JvmField
    var adapter: MessageListAdapter? = null
    @JvmField
    var viewModel: MessageListViewModel? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_messages, container, false)
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(Nuovo.instance().context())
        adapter = MessageListAdapter(Nuovo.instance().context())
        recyclerView?.adapter = adapter
        viewModel =
                ViewModelProvider(this,
                        ViewModelProvider.AndroidViewModelFactory(Nuovo.instance().context() as Application)
                    ).get(MessageListViewModel::class.java)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Bamboo.log("Setting values to adapter")
        // Each emitted list replaces the adapter's contents through submitList; the observer
        // follows the fragment's own lifecycle.
        viewModel?.messages?.observe(
                this, Observer { data -> adapter?.messages = data })
        refreshData()
        // Clear notifications
        NotificationHelper.cancelNotification()
    }

    companion object {
        /**
         * The arguments are an empty Bundle, so no state is passed in.
         */
        fun newInstance(): MessagesFragment {
            val args = Bundle()
            val fragment = MessagesFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Lives in the companion so it can be called without a fragment instance.
         */
        fun refreshData() {
            Single.fromCallable(ComponentTask.UPDATE_UNREAD_MESSAGE_TIME as Callable<Any>)
                    .subscribeOn(Schedulers.io())
                    .toObservable()
            .subscribe()
        }
    }
}
