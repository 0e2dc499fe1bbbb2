/*
 * Shows a list of city names, reusing each row's views through a holder stored in the row's tag,
 * and reports a tapped row to the ClubView with its position and bean. Data arrives only through
 * setData, which replaces the list and redraws.
 */
package com.md.smartcarchain.view.adapter.club

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.md.smartcarchain.R
import com.md.smartcarchain.common.network.model.clubCityBean
import com.md.smartcarchain.presenter.viewinter.ClubView

class ClubCityAdapter (val mView: ClubView):BaseAdapter(){
    var mList = ArrayList<clubCityBean>()
    override fun getCount(): Int = mList.size

    override fun getItem(position: Int): Any = mList[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup?): View {
        var view = convertView
        val holder :CityViewHolder
        if (view == null) {
            // The row is inflated with a null parent, so the layout params on the XML root are not
            // applied.
            view = LayoutInflater.from(viewGroup?.context).inflate(R.layout.item_club_city, null)
            holder = CityViewHolder(view!!)
            view.tag = holder
        } else {
            // A recycled row always carries the holder set in the branch above, so this cast holds
            // for every row this adapter created.
            holder = view.tag as CityViewHolder
        }
        this.bindView(holder, position)
        return view
    }

    private fun bindView(holder: CityViewHolder, position: Int) {
        val bean = mList[position]
        holder.title.text = bean.cityName
        // A new listener replaces the old one on each bind, so a recycled row never reports the
        // position it showed before.
        holder.rootView.setOnClickListener {
            mView.onClubCityItemClick(position,bean)
        }
    }

    class CityViewHolder(view: View) : RecyclerView.ViewHolder(view){
        var title: TextView
        var rootView: LinearLayout

        init {
            title = view.findViewById(R.id.tv_item_club_city_title)
            rootView = view.findViewById(R.id.ll_item_club_city)
        }
    }


    fun setData(list:ArrayList<clubCityBean>){
        mList = list
        notifyDataSetChanged()
    }
}
