/*
 * Builds a date filter header with start, end and reset labels, and opens a calendar popup when
 * the start or end label is tapped. When a value is picked in the popup, it is written into the
 * matching header label, the popup closes, and the callback is told. initView must run first: it
 * sets context, callBack and headView, which the popup methods and their listeners read. Each tap
 * inflates a fresh popup and adapter, so no calendar state is kept between taps.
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
import com.codbking.calendar.CalendarDateView
import com.codbking.calendar.CalendarView
import com.codbking.calendar.c_2
import com.sylezo.user.R
import com.sylezo.user.adapter.calendar.MyCaledarAdapter

class DateFilterView {

    /**
     * May be null; then picks still update the labels, and reset does nothing.
     */
    private var callBack: FilterCallBack? = null
    private var time_filter= "desc"
    /**
     * Set only by initView; a popup method run before it throws because the lateinit field has not
     * been set.
     */
    private lateinit var context: Context
    private var headView:View? = null
    /**
     * Opens the calendar popup below view for the end label; it follows the same steps as
     * showStartDateView.
     */
    private fun showEndDateView(view:View) {
        val popView = LayoutInflater.from(context).inflate(R.layout.pop_date, null)
        popView.findViewById<ImageView>(R.id.iv_previous).setOnClickListener { popView.findViewById<CalendarDateView>(R.id.calendarDateView).b() }
        popView.findViewById<ImageView>(R.id.iv_next).setOnClickListener { popView.findViewById<CalendarDateView>(R.id.calendarDateView).a() }
        popView.findViewById<CalendarDateView>(R.id.calendarDateView).setAdapter(MyCaledarAdapter())
        // Created unfocusable, then made focusable once its background and outside-touch settings
        // are in place, just before it is shown.
        var pop = PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)


        // A background is set alongside isOutsideTouchable so that a tap outside the popup closes
        // it.
        pop.setBackgroundDrawable(ColorDrawable())
        pop.isOutsideTouchable = true
        pop.isFocusable = true
        pop.showAsDropDown(view)
        popView.findViewById<View>(R.id.view_bottom).setOnClickListener { pop.dismiss() }

        // The label is updated and the popup dismissed before onEndDate runs, so the callback sees
        // the header already showing the new value.
        popView.findViewById<CalendarDateView>(R.id.calendarDateView).a(object : CalendarView.b {
            override fun onCalendarSelected(view: View?, type: Int, calendarDate: c_2) {
                // Fields b and c of the selected value fill the two %d slots of the format. The !!
                // holds because this listener exists only after initView has set headView.
                headView!!.findViewById<TextView>(R.id.tv_end_date).text = String.format("%d月%d日", calendarDate.b, calendarDate.c)

                pop.dismiss()
                callBack?.onEndDate(calendarDate)
            }
        })
    }

    /**
     * Opens the calendar popup for the start label; the picked value is not checked against the
     * end value.
     */
    private fun showStartDateView(view:View) {
        val popView = LayoutInflater.from(context).inflate(R.layout.pop_date, null)
        popView.findViewById<ImageView>(R.id.iv_previous).setOnClickListener { popView.findViewById<CalendarDateView>(R.id.calendarDateView).b() }
        popView.findViewById<ImageView>(R.id.iv_next).setOnClickListener { popView.findViewById<CalendarDateView>(R.id.calendarDateView).a() }
        popView.findViewById<CalendarDateView>(R.id.calendarDateView).setAdapter(MyCaledarAdapter())
        var pop = PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)


        pop.setBackgroundDrawable(ColorDrawable())
        pop.isOutsideTouchable = true
        pop.isFocusable = true
        pop.showAsDropDown(view)
        popView.findViewById<View>(R.id.view_bottom).setOnClickListener { pop.dismiss() }

        popView.findViewById<CalendarDateView>(R.id.calendarDateView).a(object : CalendarView.b {
            override fun onCalendarSelected(view: View?, type: Int, calendarDate: c_2) {
                headView!!.findViewById<TextView>(R.id.tv_start_date).text = String.format("%d月%d日", calendarDate.b, calendarDate.c)

                pop.dismiss()
                callBack?.onStartDate(calendarDate)
            }
        })
    }

    /**
     * Returns the inflated header for the caller to add to its layout. Click listeners look labels
     * up again through headView, so they act on whichever header the last call built.
     */
    fun initView(context: Context,filterCallBack: FilterCallBack?) :View {
        this.context = context
        callBack = filterCallBack
        headView = View.inflate(context, R.layout.head_date_filter, null)

        headView!!.findViewById<TextView>(R.id.tv_start_date).setOnClickListener {
            showStartDateView(headView!!.findViewById<TextView>(R.id.tv_start_date))

        }

        headView!!.findViewById<TextView>(R.id.tv_end_date).setOnClickListener {
            showEndDateView(headView!!.findViewById<TextView>(R.id.tv_end_date))

        }

        // Reset only forwards to the callback; the start and end labels are not cleared here.
        headView!!.findViewById<TextView>(R.id.tv_reset).setOnClickListener {
            callBack?.onReset()
        }

        return headView!!
    }

    /**
     * The caller must implement all three handlers, and each one receives the raw picked value
     * from the calendar.
     */
    abstract class FilterCallBack{
        abstract fun onStartDate(date: c_2)
        abstract fun onEndDate(date: c_2)
        abstract fun onReset()
    }
}
