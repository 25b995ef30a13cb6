package com.sylezo.user.core.base

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.eightbitlab.rxbus.Bus
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.callback.SuccessCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.xuexiang.xui.utils.i
import com.xuexiang.xui.widget.dialog.MiniLoadingDialog
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.sylezo.user.core.R
import com.sylezo.user.core.extension.uiThread
import com.sylezo.user.core.state.callback.EmptyCallBack
import com.sylezo.user.core.state.callback.LoadingCallBack
import com.sylezo.user.core.widget.XEditText

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

/**
 * The screens' base, with the same contract as BaseFragment: the page layout (under the shared
 * toolbar of layout_base unless hasToolbar() is false), then initView, initData and setListener.
 */
abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {

    private val dialogList = ArrayList<MiniLoadingDialog>()
    private var scopeField: CoroutineScope? = null

    /** Created on first use; cancelled when the screen is destroyed. */
    val scope: CoroutineScope
        get() {
            if (scopeField == null) {
                scopeField = CoroutineScope(Dispatchers.Main + SupervisorJob())
            }
            return scopeField!!
        }

    val activity: BaseActivity
        get() = this

    /** The page layout, without the toolbar. */
    protected lateinit var pageView: View

    protected lateinit var loadService: LoadService<*>

    val toolbar: Toolbar
        get() = findViewById(R.id.toolbar)

    val toolbarRight: TextView
        get() = findViewById(R.id.toolbar_right)

    val toolbarBack: ImageView
        get() = findViewById(R.id.left_image)

    val searchView: XEditText
        get() = findViewById(R.id.etSearch)

    /** A layout id, or the page's view itself. */
    abstract fun getLayoutId(): Any

    open fun hasToolbar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = getLayoutId()
        pageView = if (layout is View) layout else LayoutInflater.from(this).inflate(layout as Int, null)
        if (hasToolbar()) {
            val base = LayoutInflater.from(this).inflate(R.layout.layout_base, null) as LinearLayout
            base.addView(pageView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            setContentView(base)
            toolbar.title = ""
            StatusBarUtil.setPaddingSmart(this, toolbar)
        } else {
            setContentView(pageView)
        }
        initView()
        initData()
        setListener()
    }

    override fun onDestroy() {
        Bus.unregister(this)
        if (scopeField?.isActive == true) {
            scopeField!!.cancel()
        }
        dismiss()
        super.onDestroy()
    }

    /** The title, and a back button (finishing the screen) with the given icon or the default one. */
    fun setToolbar(title: String, needBack: Boolean = true, @DrawableRes icon: Int = 0) {
        if (!hasToolbar()) return
        findViewById<TextView>(R.id.toolbar_title).text = title
        val backLeft = toolbarBack
        if (needBack) {
            backLeft.visibility = View.VISIBLE
            backLeft.setImageResource(if (icon != 0) icon else R.mipmap.ic_back)
            backLeft.setOnClickListener { onBackPressed() }
        } else backLeft.visibility = View.GONE
    }

    /** A second line under the title, such as the progress of a paper. */
    fun setToolbar2(text: String) {
        findViewById<TextView>(R.id.toolbar_title2).apply {
            visibility = View.VISIBLE
            this.text = text
        }
    }

    /** The title gives way to a search field; the back button finishes the screen. */
    fun setSearchToolbar(hint: String, needBack: Boolean = true): XEditText {
        findViewById<TextView>(R.id.toolbar_title).visibility = View.GONE
        searchView.visibility = View.VISIBLE
        searchView.hint = hint
        if (needBack) {
            toolbarBack.visibility = View.VISIBLE
            toolbarBack.setImageResource(R.mipmap.ic_back_black)
            toolbarBack.setOnClickListener { finish() }
        } else toolbarBack.visibility = View.GONE
        return searchView
    }

    override fun onClick(v: View) {}

    open fun initView() {}

    open fun initData() {}

    open fun setListener() {}

    /** The load states cover [view], the page by default; a click on an error state loads again. */
    fun registerLoadingLoadsir(view: View = pageView) {
        loadService = LoadSir.getDefault().register(view, Callback.OnReloadListener {
            loadService.showCallback(LoadingCallBack::class.java)
            uiThread(500) { initData() }
        })
        showLoading()
    }

    /** Each shown dialog is kept so that dismiss() closes all of them. */
    fun dialog(tips: String = "加载中"): MiniLoadingDialog {
        val dialog = i.c(this)
        dialog.a(tips)
        dialog.setOnDismissListener(DialogInterface.OnDismissListener { it.dismiss() })
        dialog.show()
        dialogList.add(dialog)
        return dialog
    }

    fun dismiss() {
        dialogList.forEach { it.dismiss() }
    }

    open fun showLoading() {
        loadService.showCallback(LoadingCallBack::class.java)
    }

    open fun showEmpty() {
        loadService.showCallback(EmptyCallBack::class.java)
    }

    open fun showSuccess() {
        loadService.showCallback(SuccessCallback::class.java)
    }

    fun gone(vararg views: View?) {
        views.forEach { it?.visibility = View.GONE }
    }

    fun invisible(vararg views: View?) {
        views.forEach { it?.visibility = View.INVISIBLE }
    }

    fun visible(vararg views: View?) {
        views.forEach { it?.visibility = View.VISIBLE }
    }
}
