// A small working replacement for XUI's WidgetUtils (com.xuexiang.xui.utils.i), which no registry
// here serves: factories of the loading dialogs.
package com.xuexiang.xui.utils

import android.content.Context
import com.xuexiang.xui.widget.dialog.LoadingDialog
import com.xuexiang.xui.widget.dialog.MiniLoadingDialog

object i {
    fun c(context: Context): MiniLoadingDialog = MiniLoadingDialog(context)

    fun b(context: Context): LoadingDialog = LoadingDialog(context)
}
