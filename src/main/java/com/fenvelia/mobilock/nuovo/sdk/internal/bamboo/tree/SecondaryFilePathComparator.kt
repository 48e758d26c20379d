/*
 * Orders two files by their absolute path strings; LogFileThread sorts with it to delete the
 * oldest logs first.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.tree

import java.io.File

internal object SecondaryFilePathComparator : Function2<File, File, Int> {

    override fun invoke(sk1: File, sk2: File): Int {
        return sk1.absolutePath.compareTo(sk2.absolutePath)
    }
}
