package knox

import android.content.Context

/**
 * The app controls a policy provider offers while it clears its restrictions.
 */
interface KnoxAppManager {
    val mContext: Context?

    /** Keeps the package from being force-stopped. */
    fun addToAllowList(packageName: String)

    /** Hides (restricted) or shows the packages. */
    fun updatePackages(restricted: Boolean, packages: List<String>)
}
