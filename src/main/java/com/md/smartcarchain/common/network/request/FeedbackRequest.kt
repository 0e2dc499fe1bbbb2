/*
 * Holds a user id and feedback text, and either field may be null.
 */
package com.md.smartcarchain.common.network.request

data class FeedbackRequest(var userId: Long?, var content: String?)
