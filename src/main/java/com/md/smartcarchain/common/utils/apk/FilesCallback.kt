/*
 * Reports a start, an error message, a resulting File and progress.
 */
package com.md.smartcarchain.common.utils.apk

import java.io.File

interface FilesCallback {

    fun onBefore()

    fun onError(error: String)

    fun onResponse(file: File)

    fun onProgress(progress: Float, total: Long)
}
