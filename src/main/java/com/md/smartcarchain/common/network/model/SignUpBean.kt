/*
 * Groups a nullable SignUp list with three non-null Int fields.
 */
package com.md.smartcarchain.common.network.model

data class SignUpBean(var index: Int, var length: Int, var list: List<SignUp>?, var total: Int)
