/*
 * Base fragment that inflates a subclass layout, optionally wraps it in a shared toolbar layout,
 * and runs one data load per instance through initData and setListener. The load goes through
 * initPrepare, which needs two calls: the first only sets isPrepared, the second loads. With
 * isLazy true, onActivityCreated makes the first call and the first onResume the second; with
 * isLazy false, onViewCreated makes the first call and onActivityCreated the second. Later resumes
 * go to onUserVisible. A LoadSir LoadService registered by registerLoadingLoadsir drives the
 * loading, error, empty and success views, and a coroutine scope is cancelled in onDestroy.
 */
package com.sylezo.user.core.base

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.callback.SuccessCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.xuexiang.xui.utils.i
import com.xuexiang.xui.widget.dialog.LoadingDialog
import com.xuexiang.xui.widget.dialog.MiniLoadingDialog
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.sylezo.user.core.R
import com.sylezo.user.core.extension.uiThread
import com.sylezo.user.core.state.callback.EmptyCallBack
import com.sylezo.user.core.state.callback.ErrorCallBack
import com.sylezo.user.core.state.callback.HttpErrorCallBack
import com.sylezo.user.core.state.callback.JsonErrorCallBack
import com.sylezo.user.core.state.callback.LoadingCallBack
import com.sylezo.user.core.widget.XEditText

import java.util.ArrayList

import kotlin.KotlinNullPointerException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

abstract class BaseFragment : Fragment() {

    /**
     * Read by initPrepare: false until its first call, so the second call is the one that loads.
     */
    protected var isPrepared = false
    private val isFirstResume = true
    /**
     * Set false by the first onResume, so each later resume calls onUserVisible.
     */
    private var isFirstVisible = true
    private var isFirstInvisible = true
    /**
     * Holds every dialog shown through dialog(), so dismiss() can close them together.
     */
    private val dialogList = ArrayList<MiniLoadingDialog>()
    /**
     * When true, data loads on the first onResume. When false, onViewCreated counts as a preparing
     * call in place of the first onResume, so data loads earlier, and once.
     */
    protected open var isLazy = true

    /**
     * Backing field for scope; stays null until scope is first read, so onDestroy has nothing to
     * cancel if it never was.
     */
    private var scopeField: CoroutineScope? = null

    /**
     * Created on first access on the main dispatcher with a SupervisorJob, so one failing child
     * does not cancel its siblings; onDestroy cancels it.
     */
    protected val scope: CoroutineScope
        get() {
            if (scopeField == null) {
                scopeField = CoroutineScope(Dispatchers.Main + SupervisorJob())
            }
            return scopeField!!
        }

    /**
     * Set in onCreateView; when hasToolbar() is true it is the layout_base wrapper, not the
     * subclass layout, and all lookups below search from it.
     */
    protected lateinit var rootView: View
    /**
     * Set in onAttach, so it is usable from onCreateView on; setSearchToolbar casts it to
     * Activity.
     */
    lateinit var mContext: Context
        protected set

    /**
     * Lateinit: showLoading, showError, showEmpty, showSuccess and showTip all throw until
     * registerLoadingLoadsir has assigned it.
     */
    protected lateinit var loadService: LoadService<*>

    // The first call only marks the fragment as prepared; the second one loads the data.
    @Synchronized
    private fun initPrepare() {
        if (isPrepared) {
            onFirstUserVisible()
        } else {
            isPrepared = true
        }
    }

    private fun initToolbar() {
        // A missing toolbar is a null here; the let skips the whole setup.
        val toolbar = rootView.findViewById<Toolbar>(R.id.toolbar)
        toolbar?.let {
            it.title = ""
            StatusBarUtil.setPaddingSmart(mContext, rootView.findViewById(R.id.toolbar))
        }
    }

    private fun onFirstUserVisible() {
        initData()
        setListener()
    }

    private fun onFirstUserInvisible() {

    }

    abstract fun getLayoutId(): Int

    protected open fun onBackPressed() {

    }

    open fun onBackDown(): Boolean {
        return false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initPrepare()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * With a toolbar the subclass view is added below the toolbar inside the layout_base
     * LinearLayout, filling the width and height.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getLayoutId(), container, false)
        val contentView: View
        if (hasToolbar()) {
            contentView = inflater.inflate(R.layout.layout_base, null) as LinearLayout
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            contentView.addView(view, params)
        } else {
            contentView = view
        }
        rootView = contentView
        return rootView
    }

    /**
     * Unregisters this fragment from the Bus and cancels the coroutine scope only if it was ever
     * created and is still active.
     */
    override fun onDestroy() {
        Bus.unregister(this)
        if (scopeField?.isActive == true) {
            scopeField!!.cancel()
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (isFirstVisible) {
            isFirstVisible = false
            if (isLazy) initPrepare()
        } else {
            onUserVisible()
        }
    }

    /**
     * Toolbar setup and initView run before the non-lazy initPrepare, so the views exist when a
     * later initPrepare runs initData.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (hasToolbar()) {
            initToolbar()
        }
        initView()
        if (!isLazy) {
            initPrepare()
        }
    }

    /**
     * Does nothing without a toolbar. A missing title view only prints a stack trace; an icon of 0
     * picks the default back image, and a back click calls onBackPressed.
     */
    protected fun setToolbar(
        title: String,
        needBack: Boolean = false,
        @DrawableRes icon: Int = 0
    ) {
        if (!hasToolbar()) return
        val titleView = rootView.findViewById<TextView>(R.id.toolbar_title)
        if (titleView == null) {
            KotlinNullPointerException(
                "cannot find titleView from this decorView,you should add R.layout.base_toolbar " +
                        "to this xml"
            )
                .printStackTrace()
        } else
            titleView.text = title
        val backLeft = rootView.findViewById<ImageView>(R.id.left_image)
        if (needBack) {
            backLeft.setVisibility(View.VISIBLE)
            if (icon != 0)
                backLeft.setImageResource(icon)
            else
                backLeft.setImageResource(R.mipmap.ic_back)
            backLeft.setOnClickListener {
                onBackPressed()
            }
        } else backLeft.setVisibility(View.GONE)
    }

    /**
     * Expects the layout_base views, so the fragment should return true from hasToolbar(). Swaps
     * the title for the search field; its back button finishes the host activity rather than
     * calling onBackPressed.
     */
    protected fun setSearchToolbar(hint: String, needBack: Boolean = true): XEditText {
        val backLeft = rootView.findViewById<ImageView>(R.id.left_image)
        val titleView = rootView.findViewById<TextView>(R.id.toolbar_title)
        titleView.visibility = View.GONE
        val searchView = rootView.findViewById<XEditText>(R.id.etSearch)
        searchView.visibility = View.VISIBLE
        searchView.setHint(hint)
        if (needBack) {
            backLeft.setVisibility(View.VISIBLE)
            backLeft.setImageResource(R.mipmap.ic_back_black)
            backLeft.setOnClickListener {
                (mContext as Activity).finish()
            }
        } else backLeft.setVisibility(View.GONE)
        return searchView
    }

    protected fun getToolbar(): Toolbar {
        return rootView.findViewById(R.id.toolbar)
    }

    protected fun getSearchView(): XEditText {
        return rootView.findViewById(R.id.etSearch)
    }

    protected open fun hasToolbar(): Boolean = false

    protected open fun onUserVisible() {

    }

    protected open fun onUserInVisible() {

    }

    protected open fun initData() {
    }

    protected open fun initView() {

    }

    protected open fun setListener() {
    }

    protected fun defaultLoadService(): LoadSir {
        return LoadSir.getDefault()
    }

    /**
     * 注册加载中Loadsir 默认覆盖rootView
     */
    protected fun registerLoadingLoadsir(view: View = rootView) {
        // The reload listener, run when a user taps a state view, shows loading again and then
        // reruns initData after uiThread(500).
        loadService = defaultLoadService()
            .register(view, Callback.OnReloadListener {
                loadService.showCallback(LoadingCallBack::class.java)
                uiThread(500) { initData() }
            })
        // The registered view starts in the loading state until a show method changes it.
        showLoading()
    }

    open fun dialog(tips: String = "加载中"): MiniLoadingDialog {
        // Shows the dialog at once and records it, so the caller must not show it again; dismiss()
        // closes it together with the others.
        val dialog = i.c(requireContext())
        dialog.a(tips)
        dialog.setOnDismissListener(
            DialogInterface.OnDismissListener { dialog -> dialog.dismiss() })
        dialog.show()
        dialogList.add(dialog)
        return dialog
    }

    /**
     * Dismisses every dialog that dialog() has recorded in this fragment.
     */
    open fun dismiss() {
        dialogList.forEach {

            it.dismiss()
        }
    }

    /**
     * Built but neither shown nor recorded, so the caller shows it and dismiss() does not reach
     * it.
     */
    open fun getDialog(tips: String = "加载中"): LoadingDialog {
        val dialog = i.b(requireContext()).a(0.4f).c(5)
        dialog.a(tips)
        dialog.setOnDismissListener(
            DialogInterface.OnDismissListener { dialog -> dialog.dismiss() })
        return dialog
    }

    /**
     *  显示加载中
     */
    open fun showLoading() {
        loadService.showCallback(LoadingCallBack::class.java)
    }


    /**
     *  显示错误信息
     * @param state 0 系统错误 1 数据错误
     */
    open fun showError(state: Int = -1, msg: String = "") {
        // A non-empty message also appears as a toast. Example: showError(0, "") switches only to
        // HttpErrorCallBack; a call with no arguments uses state -1 and gets ErrorCallBack.
        if (msg.isNotEmpty()) ToastUtils.showShort(msg)
        when (state) {
            1 -> loadService.showCallback(JsonErrorCallBack::class.java)
            0 -> loadService.showCallback(HttpErrorCallBack::class.java)
            else -> loadService.showCallback(ErrorCallBack::class.java)
        }
    }


    /**
     * 显示空数据
     */
    open fun showEmpty() {
        loadService.showCallback(EmptyCallBack::class.java)

    }

    /**
     *  显示成功消息
     */
    open fun showSuccess() {
        loadService.showCallback(SuccessCallback::class.java)
    }

    /**
     * Toasts only a non-empty message, then switches the state view to success whether or not a
     * toast was shown.
     */
    open fun showTip(msg: String) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
        loadService.showCallback(SuccessCallback::class.java)
    }

    /**
     * Null entries are skipped, so views that may be absent can be passed directly; the same holds
     * for invisible and visible.
     */
    fun gone(vararg views: View?) {
        if (views.isNotEmpty())
            views.forEach {
                it?.visibility = View.GONE
            }
    }

    fun invisible(vararg views: View?) {
        if (views.isNotEmpty())
            views.forEach {
                it?.visibility = View.INVISIBLE
            }
    }

    fun visible(vararg views: View?) {
        if (views.isNotEmpty())
            views.forEach {
                it?.visibility = View.VISIBLE
            }
    }

}
