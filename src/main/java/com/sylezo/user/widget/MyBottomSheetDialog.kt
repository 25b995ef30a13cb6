package com.sylezo.user.widget

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog

/** A sheet that rises from the bottom of the screen with the given content. */
class MyBottomSheetDialog(context: Context, theme: Int) : BottomSheetDialog(context, theme)
