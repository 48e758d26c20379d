package com.fenvelia.mobilock.nuovo.sdk.internal.ui.webapp

import android.content.Context
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.RxTaskRunner
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.e0_2
import io.reactivex.rxjava3.core.n0_2
import io.reactivex.rxjava3.schedulers.Schedulers

enum class WebAppManager : WebAppCallback {
    INSTANCE {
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
    };

    private var engine: WebAppEngine? = null

    var context: Context = Nuovo.instance().context()

    fun loadSettings(settings: SyncSettings?) {
        if (settings != null) {
            try {
                if (engine == null) {
                    engine = WebAppEngine(context)
                }

                engine!!.configure(context)
                engine!!.load(settings.homePageURL(), this)
            } catch (ignored: Exception) {
            }
        }
    }

    fun loadOfflinePage() {
        try {
            RxTaskRunner.runOnMain {
                if (engine == null) {
                    engine = WebAppEngine(context)
                }
                engine!!.configure(context)
                engine!!.load("file:///android_asset/offline_page/new_index.html", this@WebAppManager)
            }

        } catch (e: Exception) {
            Bamboo.infoThrowableWithUser(e, "Exception while loadOfflinePageInBackground")
        }
    }

    fun reloadAsync() {
        n0_2.D0 { loadOfflinePage() }.O1(Schedulers.e()).k1().R1()
    }

    fun refreshWebView() {
        try {
            RxTaskRunner.runOnMain {
                engine?.reload()
            }
        } catch (e: Exception) {
            Bamboo.infoThrowableWithUser(e, "SMS Exception while refreshWebView")
        }
    }

    fun loadSettingsAsync(settings: SyncSettings?) {
        e0_2.R2 {
            loadSettings(settings)
            true
        }.g6(AndroidSchedulers.mainThread())
            .Z1 { throwable: Throwable -> Bamboo.infoThrowableWithUser(throwable, "Ex") }
            .b6()
    }
}
