package com.md.smartcarchain.common.utils.jpush

import android.text.TextUtils
import com.md.smartcarchain.App
import com.md.smartcarchain.base.Presenter

object JPushSetAliasHelper : Presenter() {

    /**
     * desc :  取消/设置 JPush别名
     * @param alias
     * @param aliasAction  2：删除别名
     */
    fun onTagAliasAction(alias: String, aliasAction: Int) {
        // A set (ACTION_SET) with an empty alias is skipped; every other action goes ahead, even
        // with an empty alias.
        if (aliasAction != TagAliasOperatorHelper.ACTION_SET || !TextUtils.isEmpty(alias)) {
            val tagAliasBean = TagAliasOperatorHelper.TagAliasBean()
            tagAliasBean.action = aliasAction
            // The shared sequence is bumped first, so the value handed to handleAction below is
            // the incremented one.
            TagAliasOperatorHelper.sequence++
            tagAliasBean.alias = alias
            tagAliasBean.isAliasAction = true
            TagAliasOperatorHelper.getInstance().handleAction(App.context, TagAliasOperatorHelper.sequence, tagAliasBean)
        }
    }


    override fun onCreate() {
    }

    override fun onDestory() {
    }
}
