/*
 * Wraps a name and an id as ChoiseData, whose getters reread the mutable fields on every access.
 */
package com.md.smartcarchain.common.network.model

import com.md.smartcarchain.view.ui.dialog.choiselist.ChoiseData

class ShopStyleData(var name1: String, var id1: String) : ChoiseData {
    override val name: String get() {
        return name1
    }
    override val id: String get() {

        return id1
    }
}
