// A small working replacement for FastPermission's callback (com.hzh.fast.permission), which no
// registry here serves.
package com.hzh.fast.permission.callback

interface PermissionCallback {
    fun onGranted()

    fun onDenied(perms: MutableList<String>?)
}
