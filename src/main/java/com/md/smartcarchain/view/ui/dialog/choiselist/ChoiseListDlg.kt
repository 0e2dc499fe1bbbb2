/*
 * Builds the dialog in code: a centred title above a RecyclerView whose ChoiseListAdapter gets the
 * list and the result callback. showDialog keeps the Dialog in a field so that dismiss can close
 * it later.
 */
package com.md.smartcarchain.view.ui.dialog.choiselist

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.md.smartcarchain.view.adapter.mine.ChoiseListAdapter

/**
 * A titled list to pick one entry from; the pick goes to result, which closes the dialog itself
 * when it is done.
 */
class ChoiseListDlg(
    private val list: MutableList<ChoiseData>,
    private val title: String,
    private val result: ChoiseListAdapter.ChoiseResult
) {
    /**
     * Null until showDialog runs, so calling dismiss before that does nothing. Each showDialog
     * call replaces it, so dismiss closes only the latest dialog.
     */
    private var dialog: Dialog? = null

    fun showDialog(activity: Activity) {
        val root = LinearLayout(activity)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        val tvTitle = TextView(activity)
        tvTitle.text = title
        tvTitle.textSize = 16f
        tvTitle.setTextColor(Color.parseColor("#333333"))
        tvTitle.gravity = Gravity.CENTER
        // These paddings are raw pixels, not dp, so the space around the title changes with screen
        // density.
        tvTitle.setPadding(0, 32, 0, 32)
        root.addView(tvTitle)
        val rvList = RecyclerView(activity)
        rvList.layoutManager = LinearLayoutManager(activity)
        val adapter = ChoiseListAdapter(activity)
        adapter.setData(list)
        adapter.setChoiseResult(result)
        rvList.adapter = adapter
        root.addView(rvList, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        dialog = Dialog(activity).apply {
            // This must come before setContentView, because requesting a window feature after
            // content has been added throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(root)
            show()
        }
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
