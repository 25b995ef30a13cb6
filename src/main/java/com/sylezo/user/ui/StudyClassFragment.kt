/*
 * Shows the user's current class header (class name, teacher, class number, teacher avatar,
 * today's date) above a four-column grid of study shortcuts, each opening its own screen. initData
 * fetches the user profile, stores it in AppConfig.USER and calls setData, which copies its fields
 * into the header and sets AppConfig.CLASS_ID. Pull-to-refresh and EventClassBean trigger a new
 * fetch, while EventRefreshUserBean only redraws from the user already held. Grid clicks are
 * dispatched by item title, so the titles in init and setListener must stay identical.
 */
package com.sylezo.user.ui

import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.TimeUtils
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.sylezo.user.AppConfig
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.adapter.mine.NavAdapter
import com.sylezo.user.api.UserApi
import com.sylezo.user.bean.EventClassBean
import com.sylezo.user.bean.EventRefreshUserBean
import com.sylezo.user.bean.MineBean
import com.sylezo.user.bean.UserBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseFragment
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.loadAvatar
import com.sylezo.user.ui.message.MessageActivity
import com.sylezo.user.ui.study_class.CertificateActivity
import com.sylezo.user.ui.study_class.class_info.AddClassActivity
import com.sylezo.user.ui.study_class.class_info.ClassListActivity
import com.sylezo.user.ui.study_class.class_info.StudyClassDetailActivity
import com.sylezo.user.ui.study_class.class_practice.ClassPracticeActivity
import com.sylezo.user.ui.study_class.class_resources.ClassResourcesActivity
import com.sylezo.user.ui.study_class.error_book.ErrorBookActivity
import com.sylezo.user.ui.study_class.good_work.GoodPracticeActivity
import com.sylezo.user.ui.study_class.homework.HomeworkActivity
import com.sylezo.user.ui.study_class.preview.PreviewActivity
import com.sylezo.user.ui.study_class.weak_knowledge.WeakKnowledgeActivity
import com.sylezo.user.ui.study_class.word.WordTestActivity
import kotlinx.android.synthetic.main.fragment_study_class.*
import org.jetbrains.anko.startActivity

class StudyClassFragment : BaseFragment() {

    private val mAdapter = NavAdapter()

    /**
     * Appends the ten shortcut entries in display order without clearing the adapter, so each call
     * adds ten more; with four columns they fill rows of 4, 4 and 2.
     */
    private fun init() {

        mAdapter.addData(MineBean(R.mipmap.ic_yxrw, "预习任务"))
        mAdapter.addData(MineBean(R.mipmap.ic_ktlx, "课堂练习"))
        mAdapter.addData(MineBean(R.mipmap.ic_kszx, "单词测试"))
        mAdapter.addData(MineBean(R.mipmap.ic_khzy, "课后作业"))
        mAdapter.addData(MineBean(R.mipmap.ic_bjzy, "班级资源"))
        mAdapter.addData(MineBean(R.mipmap.ic_ctb, "错题本"))
        mAdapter.addData(MineBean(R.mipmap.ic_brzsd, "薄弱知识点"))
        mAdapter.addData(MineBean(R.mipmap.ic_yxzy, "优秀作业"))
        mAdapter.addData(MineBean(R.mipmap.ic_bjgg, "班级公告"))
        mAdapter.addData(MineBean(R.mipmap.ic_zs, "证书"))

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_study_class
    }

    private fun setData() {

        // With no user loaded yet, the header keeps whatever the layout shows.
        if (AppConfig.USER == null) {
            return
        }

        tv_class.text = AppConfig.USER!!.set_class_name
        // TextUtils.isEmpty is true for both null and "", so either case shows the fallback
        // teacher label.
        tv_teacher.text = if (TextUtils.isEmpty(AppConfig.USER!!.set_class_teacher)) "官方老师" else
            AppConfig.USER!!.set_class_teacher

        tv_class_number.text = String.format("班级编号：%s", AppConfig.USER!!.set_class_number)

        // Copies the class id into shared state, so it follows whichever user was last loaded or
        // refreshed.
        AppConfig.CLASS_ID = AppConfig.USER!!.set_class_id

        img_teacher_avatar.loadAvatar(AppConfig.USER!!.set_class_teacher_avatar, R.mipmap.ic_teacher)

    }

    override fun initData() {
        // The request runs in this fragment's scope; on success the fetched user replaces
        // AppConfig.USER before setData reads it, and then the pull-to-refresh indicator is
        // closed.
        launchNet(this,
            RetrofitClient
                .getInstance()
                .create(UserApi::class.java)
                .getUserInfoAsync(),
            object : NetCallBack<UserBean>(false) {
                override fun onSuccess(result: UserBean) {
                    AppConfig.USER = result
                    setData()
                    mSmartRefreshLayout.finishRefresh()
                }
            },
            scope
        )
    }

    override fun initView() {

        StatusBarUtil.setPaddingSmart(mContext, ll_top)

        mRecyclerView.layoutManager = GridLayoutManager(mContext, 4)
        mRecyclerView.adapter = mAdapter
        mSmartRefreshLayout.setEnableLoadMore(false)

        init()

        // Both subscriptions are registered with this fragment as their key. A class event
        // refetches from the network, while a user-refresh event only reapplies the cached user.
        Bus.ofType(EventClassBean::class.java)
            .subscribe {
                initData()
            }.registerInBus(this)

        Bus.ofType(EventRefreshUserBean::class.java)
            .subscribe {
                setData()
            }.registerInBus(this)


        // Set once when the view is built, so the date stays fixed until the view is recreated;
        // for example, on 3 March the text reads 今天是03月03日.
        tv_date.text = String.format("今天是%s", TimeUtils.millis2String(TimeUtils.getNowMills(), "MM月dd日"))
    }

    override fun setListener() {
        mSmartRefreshLayout.setOnRefreshListener {
            initData()
        }

        ll_add_class.setOnClickListener {
            requireActivity().startActivity<AddClassActivity>()
        }

        tv_class_detail.setOnClickListener {
            requireActivity().startActivity<StudyClassDetailActivity>()
        }

        img_change.setOnClickListener {
            requireActivity().startActivity<ClassListActivity>()
        }

        // Matches the tapped entry's title against the strings added in init, and a title with no
        // branch does nothing. The announcement entry goes through MessageActivity.start with 2
        // instead of a plain startActivity.
        mAdapter.setOnItemClickListener { _, _, position ->
            when (mAdapter.data[position].title) {
                "预习任务" -> requireActivity().startActivity<PreviewActivity>()
                "课堂练习" -> requireActivity().startActivity<ClassPracticeActivity>()
                "单词测试" -> requireActivity().startActivity<WordTestActivity>()
                "课后作业" -> requireActivity().startActivity<HomeworkActivity>()
                "班级资源" -> requireActivity().startActivity<ClassResourcesActivity>()
                "班级公告" ->  MessageActivity.start(mContext, 2)
                "优秀作业" -> requireActivity().startActivity<GoodPracticeActivity>()
                "证书" -> requireActivity().startActivity<CertificateActivity>()
                "错题本" -> requireActivity().startActivity<ErrorBookActivity>()
                "薄弱知识点" -> requireActivity().startActivity<WeakKnowledgeActivity>()
            }
        }
    }
}
