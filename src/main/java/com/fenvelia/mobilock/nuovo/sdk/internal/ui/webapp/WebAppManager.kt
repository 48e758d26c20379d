/*
 * Keeps a single lazily created WebAppEngine and loads either the home page URL from SyncSettings
 * or a bundled offline page into it, passing itself as the WebAppCallback. The engine is shared
 * state: it is created on the first load, reused afterwards, and configure runs again before every
 * load. Loads reach the main thread in different ways: loadSettingsAsync subscribes on the main
 * scheduler, loadOfflinePage posts through RxTaskRunner.runOnMain, and reloadAsync starts on an io
 * thread and then goes through loadOfflinePage. loadSettings itself runs on whatever thread calls
 * it.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.ui.webapp

import android.content.Context
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.RxTaskRunner
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.SafeCompletableObserver
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

object WebAppManager : WebAppCallback {
        /**
         * All five WebAppCallback handlers are empty, so URL, progress, error, loading and reload
         * events from the engine are ignored.
         */
        override fun onUrlChanged(url: String?) {

        }

        override fun onProgressChanged(progress: Int) {

        }

        override fun onErrorCode(code: Int) {

        }

        override fun onLoadingChanged(loading: Boolean) {

        }

        override fun onReload() {

        }

    private var engine: WebAppEngine? = null

    /**
     * Evaluated once, when the object is first accessed, so Nuovo.instance() must already be able
     * to supply a context at that point.
     */
    var context: Context = Nuovo.instance().context()

    fun loadSettings(settings: SyncSettings?) {
        if (settings != null) {
            try {
                // The engine is created only once, but configure runs again on every load.
                if (engine == null) {
                    engine = WebAppEngine(context)
                }

                engine!!.configure(context)
                engine!!.load(settings.homePageURL(), this)
            } catch (e: Exception) {
                Bamboo.infoThrowableWithUser(e, "Exception while loadSettings")
            }
        }
    }

    fun loadOfflinePage() {
        try {
            RxTaskRunner.runOnMain(object : SafeCompletableObserver() {
                override fun run() {
                    if (engine == null) {
                        engine = WebAppEngine(context)
                    }
                    engine!!.configure(context)
                    engine!!.load("file:///android_asset/offline_page/new_index.html", this@WebAppManager)
                }
            })

        } catch (e: Exception) {
            Bamboo.infoThrowableWithUser(e, "Exception while loadOfflinePageInBackground")
        }
    }

    fun reloadAsync() {
        // Despite its name, this loads the offline page rather than reloading the current one; the
        // io hop only delays the call, because loadOfflinePage posts its work back to the main
        // thread.
        Single.fromCallable { loadOfflinePage() }.subscribeOn(Schedulers.io()).toObservable().subscribe()
    }

    fun refreshWebView() {
        try {
            RxTaskRunner.runOnMain(object : SafeCompletableObserver() {
                override fun run() {
                    // The safe call makes this a no-op until one of the load methods has created
                    // the engine.
                    engine?.reload()
                }
            })
        } catch (e: Exception) {
            Bamboo.infoThrowableWithUser(e, "SMS Exception while refreshWebView")
        }
    }

    fun loadSettingsAsync(settings: SyncSettings?) {
        // The callable returns true only so the Observable has an item to emit; subscribeOn places
        // loadSettings on the main thread, and any throwable is logged with the tag "Ex".
        Observable.fromCallable {
            loadSettings(settings)
            true
        }.subscribeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { throwable: Throwable -> Bamboo.infoThrowableWithUser(throwable, "Ex") })
    }
}
