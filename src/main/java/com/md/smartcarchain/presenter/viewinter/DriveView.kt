/*
 * Single callback that delivers a possibly null DriveDto from the request package.
 */
package com.md.smartcarchain.presenter.viewinter

import com.md.smartcarchain.common.network.request.DriveDto

interface DriveView {
    fun applySuccess(result:DriveDto?)
}
