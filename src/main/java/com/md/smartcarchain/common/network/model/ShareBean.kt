/*
 * Holds nullable, mutable title, cover, summary and link for sharing content.
 */
package com.md.smartcarchain.common.network.model

data class ShareBean(
    var shareTitle: String?,
    var shareCover: String?,
    var shareSummary: String?,
    var shareUrl: String?
) {
}
