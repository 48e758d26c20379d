/*
 * Orders two files by comparing their absolute path strings lexicographically, returning the
 * string comparison result.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.tree

import java.io.File

internal object FilePathComparator : Function2<File, File, Int> {

    override fun invoke(sk1: File, sk2: File): Int {
        return sk1.absolutePath.compareTo(sk2.absolutePath)
    }
}
