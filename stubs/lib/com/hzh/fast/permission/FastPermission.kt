// A small working replacement for FastPermission (com.hzh.fast.permission), which no registry here
// serves: asks for the runtime permissions not yet granted through the activity's result registry;
// onGranted when all are granted (at once if they already are), else onDenied with the refused ones.
package com.hzh.fast.permission

import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.hzh.fast.permission.callback.PermissionCallback

object FastPermission {
    private var requests = 0

    @JvmStatic
    fun request(activity: FragmentActivity, callback: PermissionCallback, vararg permissions: String) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) return callback.onGranted()
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(
            "fast_permission_" + requests++, ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher?.unregister()
            val denied = missing.filter { result[it] != true }
            if (denied.isEmpty()) callback.onGranted() else callback.onDenied(denied.toMutableList())
        }
        launcher.launch(missing.toTypedArray())
    }
}
