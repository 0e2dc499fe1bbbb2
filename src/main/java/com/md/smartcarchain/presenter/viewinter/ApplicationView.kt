/*
 * Marker view that adds no members beyond those of MvpView.
 */
package com.md.smartcarchain.presenter.viewinter

import com.md.smartcarchain.base.MvpView

interface ApplicationView :MvpView
