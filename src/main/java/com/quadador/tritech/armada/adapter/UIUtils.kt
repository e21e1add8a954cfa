package com.quadador.tritech.armada.adapter

import android.view.View
import android.widget.ListView

object UIUtils {

    /**
     * A ListView inside a RecyclerView row doesn't scroll, so it is made tall enough for all its
     * rows.
     */
    fun setListViewHeightBasedOnItems(listView: ListView) {
        val adapter = listView.adapter ?: return
        var height = 0
        for (i in 0 until adapter.count) {
            val item = adapter.getView(i, null, listView)
            item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            height += item.measuredHeight
        }
        listView.layoutParams.height = height + listView.dividerHeight * maxOf(adapter.count - 1, 0)
        listView.requestLayout()
    }
}
