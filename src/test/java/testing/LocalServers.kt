package testing

import stubs.servers.StubServers

/** Starts the stub servers once on a free port and points the app's `servers.override` setting at them. */
object LocalServers {
    fun start(): String {
        val url = StubServers.start(0)
        System.setProperty(StubServers.SETTING, url)
        return url
    }
}
