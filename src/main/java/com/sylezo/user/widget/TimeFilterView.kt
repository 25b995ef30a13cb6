/*
 * Builds a filter header with three text buttons and reports the user's choices to an optional
 * FilterCallBack. initView inflates the header, stores the context and callback, and wires the
 * clicks. The time label switches between descending and ascending order. The date label opens a
 * drop-down calendar popup, and the reset label restores both labels and the stored state. The
 * sort state and the last picked value live in fields shared by these handlers, so initView must
 * run before any click does anything, and each notification is skipped when no callback was given.
 */
package com.sylezo.user.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.codbking.calendar.CalendarDateView
import com.codbking.calendar.CalendarView
import com.codbking.calendar.c_2
import com.sylezo.user.R
import com.sylezo.user.adapter.calendar.MyCaledarAdapter

class TimeFilterView {
    private var headView: View? = null
    private var context: Context? = null
    private var callBack: FilterCallBack? = null

    /**
     * Receives the sort order string "asc" or "desc", a formatted date string, or a reset notice;
     * implementers must override all three.
     */
    abstract class FilterCallBack {
        abstract fun onTime(time_filter: String)//sort
        abstract fun onDate(date: String)//date
        abstract fun onReset()
    }

    /**
     * Returns the inflated header for the caller to attach; the same instance is kept in headView
     * and looked up again by every handler.
     */
    fun initView(context: Context, filterCallBack: FilterCallBack?): View {
        this.context = context
        this.callBack = filterCallBack
        headView = View.inflate(context, R.layout.head_word, null)
        headView!!.findViewById<TextView>(R.id.tv_time).setOnClickListener {
            timeFilter()
        }
        headView!!.findViewById<TextView>(R.id.tv_date).setOnClickListener {
            showDateView(headView!!.findViewById<TextView>(R.id.tv_date))
        }
        headView!!.findViewById<TextView>(R.id.tv_reset).setOnClickListener {
            // Reset puts the label, arrow and time_filter back to the descending state that
            // timeFilter's else branch also produces; the intrinsic-bounds setter takes a resource
            // id, so no setBounds call is needed here.
            headView!!.findViewById<TextView>(R.id.tv_time).text = "时间倒序"
            headView!!.findViewById<TextView>(R.id.tv_time).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_down_black, 0)
            time_filter = "desc"
            headView!!.findViewById<TextView>(R.id.tv_date).text = "按日期查"
            sel_day = -1
            if (this.callBack != null) {
                this.callBack!!.onReset()
            }
        }
        return headView!!
    }

    private var time_filter = "desc"
    private fun timeFilter() {
        if (context == null) return
        if (headView == null) return
        // Bounds must be set because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // uses the drawable's own bounds and shows nothing when they are empty.
        val downImage = ContextCompat.getDrawable(context!!, R.mipmap.ic_arrow_down_black)!!
        downImage.setBounds(
            0,
            0,
            downImage.minimumWidth,
            downImage.minimumHeight
        ) // 此为必须写的
        val topImage = ContextCompat.getDrawable(context!!, R.mipmap.ic_arrow_top_black)!!
        topImage.setBounds(
            0,
            0,
            topImage.minimumWidth,
            topImage.minimumHeight
        ) // 此为必须写的
        // Each click flips the order: "desc" becomes "asc" with the up arrow, and anything else
        // becomes "desc" with the down arrow; the new value is then reported.
        if (time_filter == "desc") {
            headView!!.findViewById<TextView>(R.id.tv_time).text = "时间正序"
            headView!!.findViewById<TextView>(R.id.tv_time)
                .setCompoundDrawables(null, null, topImage, null)
            time_filter = "asc"
        } else {
            headView!!.findViewById<TextView>(R.id.tv_time).text = "时间倒序"
            headView!!.findViewById<TextView>(R.id.tv_time)
                .setCompoundDrawables(null, null, downImage, null)
            time_filter = "desc"
        }
        if (callBack != null) {
            callBack!!.onTime(time_filter)
        }
    }

    private var sel_day = -1 //选中的日期
    private fun showDateView(view: View) {
        val dateView = LayoutInflater.from(context).inflate(R.layout.pop_date, null)
        //图片点击切换日历view
        dateView.findViewById<ImageView>(R.id.iv_previous).setOnClickListener {
            val calendarView = dateView.findViewById<CalendarDateView>(R.id.calendarDateView)
            calendarView.b()
        }
        dateView.findViewById<ImageView>(R.id.iv_next).setOnClickListener {
            val calendarView = dateView.findViewById<CalendarDateView>(R.id.calendarDateView)
            calendarView.a()
        }
        val adapter = MyCaledarAdapter()
        // Each opening builds a fresh popup and adapter, seeded with the last stored value, or -1
        // before any pick and after reset.
        adapter.select_day=sel_day
        val calendarView = dateView.findViewById<CalendarDateView>(R.id.calendarDateView)
        calendarView.setAdapter(adapter)
        val popupWindow = PopupWindow(dateView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        // The background and the outside-touch flag let a tap outside close the popup; focusable
        // is set before showAsDropDown so it takes effect.
        popupWindow.setBackgroundDrawable(ColorDrawable())
        //实现下拉显示
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.showAsDropDown(view)
        //设置pop点击收回
        dateView.findViewById<View>(R.id.view_bottom).setOnClickListener { popupWindow.dismiss() }
        //回调选择的日期
        dateView.findViewById<CalendarDateView>(R.id.calendarDateView)
            .a(object : CalendarView.b {
                override fun onCalendarSelected(view: View?, index: Int, calendarDate: c_2) {
                    headView!!.findViewById<TextView>(R.id.tv_date).text = String.format(
                        "%d月%d日", calendarDate.b, calendarDate.c
                    )
                    popupWindow.dismiss()
                    if (callBack != null) {
                        // The second and third fields are zero-padded to two digits, so 7 becomes
                        // 07, while the label above shows them unpadded.
                        var mStr = calendarDate.b.toString()
                        if(calendarDate.b<10){
                            mStr="0$mStr"
                        }
                        var dStr = calendarDate.c.toString()
                        if(calendarDate.c<10){
                            dStr="0$dStr"
                        }
                        callBack!!.onDate(
                            java.lang.String.format(
                                "%d-%s-%s", calendarDate.a, mStr, dStr
                            )
                        )
                        sel_day = calendarDate.c
                    }
                }
            })
    }
}
