/*
 * Stand-in for HeadViewHolder of the app's copy of SuspensionIndexBar (com.mcxtzhang.indexlib),
 * which no registry serves: the holder of a header row put above an indexed list.
 */
package com.mcxtzhang.indexlib;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HeadViewHolder extends RecyclerView.ViewHolder {

    public HeadViewHolder(View itemView) {
        super(itemView);
    }
}
