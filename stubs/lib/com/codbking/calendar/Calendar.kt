// A small working replacement for the codbking calendar (com.codbking.calendar), which no registry
// here serves: a month grid (weeks from Sunday, with the neighbour months' days as filler) whose
// cells come from the adapter; a click selects a day, a()/b() turn to the next/previous month.
package com.codbking.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import java.util.Calendar
import java.util.Date

/** A day: a year, b month (1-12), c day of month, d week day (1 = Sunday), e 0 in the shown month, -1 before it, 1 after it. */
class c_2(@JvmField var a: Int, @JvmField var b: Int, @JvmField var c: Int) {
    @JvmField var d = 0
    @JvmField var e = 0

    companion object {
        @JvmStatic
        fun a(date: Date): c_2 = of(Calendar.getInstance().apply { time = date }, 0)

        internal fun of(cal: Calendar, flag: Int) =
            c_2(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)).apply {
                d = cal.get(Calendar.DAY_OF_WEEK)
                e = flag
            }
    }
}

/** Makes the view of a day's cell. */
interface a_2 {
    fun getView(convertView: View?, parentView: ViewGroup, bean: c_2): View
}

/** One month: rows of seven cells. */
class CalendarView(context: Context) : LinearLayout(context) {

    interface b {
        fun onCalendarSelected(view: View?, position: Int, calendarDate: com.codbking.calendar.c_2)
    }

    interface c_2 {
        fun onStatusChanged(todayView: View, status: Boolean)
    }

    internal var selectedListener: b? = null
    internal var statusListener: c_2? = null
    private val cells = ArrayList<View>()
    private var todayView: View? = null

    init {
        orientation = VERTICAL
    }

    /** Shows the month of [first] (its first day) with the adapter's cell views. */
    internal fun show(first: Calendar, adapter: a_2) {
        val cal = first.clone() as Calendar
        cal.add(Calendar.DAY_OF_MONTH, 1 - cal.get(Calendar.DAY_OF_WEEK))
        val month = first.get(Calendar.MONTH)
        val lead = first.get(Calendar.DAY_OF_WEEK) - 1
        val count = (lead + first.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7 * 7
        val today = com.codbking.calendar.c_2.a(Date())
        removeAllViews()
        todayView = null
        var row: LinearLayout? = null
        for (i in 0 until count) {
            val flag = if (cal.get(Calendar.MONTH) == month) 0 else if (i < lead) -1 else 1
            val bean = com.codbking.calendar.c_2.of(cal, flag)
            val old = cells.getOrNull(i)?.also { (it.parent as? ViewGroup)?.removeView(it) }
            val cell = adapter.getView(old, this, bean)
            (cell.parent as? ViewGroup)?.removeView(cell)
            if (i < cells.size) cells[i] = cell else cells.add(cell)
            cell.isSelected = false
            cell.setOnClickListener { v ->
                cells.forEach { it.isSelected = it === v }
                selectedListener?.onCalendarSelected(v, i, bean)
                todayView?.let { statusListener?.onStatusChanged(it, it.isSelected) }
            }
            if (flag == 0 && bean.a == today.a && bean.b == today.b && bean.c == today.c) todayView = cell
            if (i % 7 == 0) row = LinearLayout(context).also { addView(it, LayoutParams(-1, -2)) }
            row!!.addView(cell, LayoutParams(0, -2, 1f).apply { gravity = Gravity.CENTER })
            cal.add(Calendar.DAY_OF_MONTH, 1)
        }
        todayView?.let { statusListener?.onStatusChanged(it, false) }
    }
}

/** The calendar: the shown month, starting with the current one. */
class CalendarDateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface c_2 {
        fun onMonthChanged(view: View?, position: Int, date: com.codbking.calendar.c_2)
    }

    private val month = CalendarView(context)
    private val first: Calendar = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }
    private var position = 0
    private var adapter: a_2? = null
    private var monthListener: c_2? = null

    init {
        addView(month, LayoutParams(-1, -2))
    }

    fun setAdapter(adapter: a_2) {
        this.adapter = adapter
        month.show(first, adapter)
    }

    /** Next month. */
    fun a() = turn(1)

    /** Previous month. */
    fun b() = turn(-1)

    private fun turn(by: Int) {
        first.add(Calendar.MONTH, by)
        position += by
        adapter?.let { month.show(first, it) }
        monthListener?.onMonthChanged(month, position, com.codbking.calendar.c_2.of(first, 0))
    }

    fun a(listener: CalendarView.b) {
        month.selectedListener = listener
    }

    fun a(listener: CalendarView.c_2) {
        month.statusListener = listener
    }

    fun a(listener: c_2) {
        monthListener = listener
    }
}
