/*
 * Photo take and pick requests, both no-op by default; it does not extend MvpView.
 */
package com.md.smartcarchain.presenter.viewinter

interface TestView {
    fun takePic() {}

    fun selectPic() {}
}
