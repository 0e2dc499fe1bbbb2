/*
 * Contract for choice-list entries: each exposes a display name and an id.
 */
package com.md.smartcarchain.view.ui.dialog.choiselist

interface ChoiseData {
    val name: String
    val id: String

}
