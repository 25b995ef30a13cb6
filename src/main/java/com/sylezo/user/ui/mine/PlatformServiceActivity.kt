/*
 * Shows a fixed layout under a toolbar title; it sets no listeners and loads no data.
 */
package com.sylezo.user.ui.mine

import com.sylezo.user.R
import com.sylezo.user.core.base.BaseActivity

class PlatformServiceActivity: BaseActivity() {
    override fun getLayoutId() = R.layout.activity_platform_service

    override fun initView() {
        setToolbar("平台客服")
    }
}
