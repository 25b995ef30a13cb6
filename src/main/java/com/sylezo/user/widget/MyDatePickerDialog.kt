package com.sylezo.user.widget

import android.app.DatePickerDialog
import android.content.Context
import android.widget.DatePicker

/** Picks a day, starting at the given one, and hands it to the listener. */
class MyDatePickerDialog(context: Context, listener: OnDateSetListener, year: Int, month: Int, dayOfMonth: Int) :
    DatePickerDialog(context, { view, y, m, d -> listener.onDateSet(view, y, m, d) }, year, month, dayOfMonth) {

    interface OnDateSetListener {
        fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int)
    }

    fun getDatePickerStart(): DatePicker = datePicker
}
