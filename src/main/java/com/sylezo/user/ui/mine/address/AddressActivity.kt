/*
 * Lists the user's addresses from getAddressAsync and lets them be added, edited, deleted or made
 * default. Every change goes through change, which on success calls initData again, so after each
 * change the list is reloaded from the server rather than patched in place. A tap on a row returns
 * that AddressBean as the "address" extra with RESULT_OK and finishes. Open this screen through
 * start so the caller gets that result under its request code.
 */
package com.sylezo.user.ui.mine.address

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.adapter.address.AddressAdapter
import com.sylezo.user.api.CommonApi
import com.sylezo.user.bean.AddressBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.extension.checkInput
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.core.network.CommonData
import com.sylezo.user.divider
import kotlinx.android.synthetic.main.activity_address.*
import kotlinx.android.synthetic.main.dialog_address.view.*
import kotlinx.coroutines.Deferred

/**
 * The user's delivery addresses: a tap hands the address back to the screen that asked for it.
 */
class AddressActivity : BaseActivity() {

    companion object {
        /**
         * Uses startActivityForResult so the caller's onActivityResult receives the picked address
         * under requestCode.
         */
        fun start(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, AddressActivity::class.java), requestCode)
        }
    }

    private val api by lazy { RetrofitClient.getInstance().create(CommonApi::class.java) }
    private val mAdapter = AddressAdapter()

    override fun getLayoutId(): Int = R.layout.activity_address

    override fun initView() {
        setToolbar("收货地址")
        toolbarRight.text = "新增"
        rv_address.layoutManager = LinearLayoutManager(activity)
        rv_address.divider()
        rv_address.adapter = mAdapter
        registerLoadingLoadsir()
    }

    override fun initData() {
        launchNet(this, api.getAddressAsync(), object : NetCallBack<List<AddressBean>>() {
            override fun onSuccess(result: List<AddressBean>) {
                mAdapter.setList(result)
                // An empty list shows the empty state. Any other result shows the rows.
                if (result.isEmpty()) showEmpty() else showSuccess()
            }
        }, scope)
    }

    /** Runs a change, then shows the list anew. */
    private fun change(request: Deferred<CommonData<String>>) {
        launchNet(this, request, object : NetCallBack<String>(dialog = dialog("提交中")) {
            override fun onSuccess(result: String) {
                // Reloads the whole list after any change, since add, edit, delete and default all
                // go through here.
                initData()
            }
        }, scope)
    }

    /** The form for a new address, or for changing [bean]. */
    private fun edit(bean: AddressBean?) {
        val view = View.inflate(activity, R.layout.dialog_address, null)
        // Only an edit fills the form in. A null bean leaves it empty for a new address.
        bean?.let {
            view.et_consignee.setText(it.consignee)
            view.et_mobile.setText(it.mobile)
            view.et_province.setText(it.province_text)
            view.et_city.setText(it.city_text)
            view.et_area.setText(it.area_text)
            view.et_address.setText(it.address)
        }
        // The positive button gets a null listener here and its own listener below. AlertDialog
        // dismisses on any button given a listener through setPositiveButton, so this way a failed
        // check leaves the dialog open.
        val dialog = AlertDialog.Builder(activity).setTitle(if (bean == null) "新增地址" else "编辑地址").setView(view)
            .setNegativeButton("取消", null).setPositiveButton("保存", null).show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            // The fields are checked from top to bottom. The first one that checkInput turns into
            // null returns from the click and leaves the dialog as it is.
            val consignee = checkInput(view.et_consignee.text.toString(), "请输入收货人") ?: return@setOnClickListener
            val mobile = checkInput(view.et_mobile.text.toString(), getString(R.string.hint_input_phone)) ?: return@setOnClickListener
            val province = checkInput(view.et_province.text.toString(), "请输入省") ?: return@setOnClickListener
            val city = checkInput(view.et_city.text.toString(), "请输入市") ?: return@setOnClickListener
            val area = checkInput(view.et_area.text.toString(), "请输入区") ?: return@setOnClickListener
            val address = checkInput(view.et_address.text.toString(), "请输入详细地址") ?: return@setOnClickListener
            // The dialog closes only once all six fields have passed.
            dialog.dismiss()
            // An edit sends the bean's id and its is_default back unchanged, so saving an edit
            // does not move the default address.
            change(
                if (bean == null) api.addAddressAsync(province = province, city = city, area = area, address = address, consignee = consignee, mobile = mobile)
                else api.editAddressAsync(id = bean.id, province = province, city = city, area = area, address = address, consignee = consignee, mobile = mobile, is_default = bean.is_default)
            )
        }
    }

    override fun setListener() {
        toolbarRight.setOnClickListener { edit(null) }
        mAdapter.setOnItemClickListener { _, _, position ->
            setResult(Activity.RESULT_OK, Intent().putExtra("address", mAdapter.data[position]))
            finish()
        }
        mAdapter.setOnItemChildClickListener { _, view, position ->
            val bean = mAdapter.data[position]
            when (view.id) {
                R.id.tv_edit -> edit(bean)
                // Delete sends the request at once and then reloads like every other change.
                R.id.tv_del -> change(api.delAddressAsync(id = bean.id))
                R.id.tv_default -> change(api.setDefaultAsync(id = bean.id))
            }
        }
    }
}
