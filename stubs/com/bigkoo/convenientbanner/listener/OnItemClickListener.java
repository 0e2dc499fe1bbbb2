/*
 * Stand-in for OnItemClickListener of ConvenientBanner 2.0.x (com.bigkoo:convenientbanner), which
 * no registry serves: a tap on the page of the data item at position.
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}
