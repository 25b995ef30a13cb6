/*
 * Home screen fragment that stacks a header view (ad banner, a five-item nav grid, the current
 * learning book with a chapter picker, and three study shortcuts) above a list of exam papers, and
 * fills it from several network calls. initView sets up layouts and adapters, and initData loads
 * the banner and exam list again on each pull-to-refresh. onResume fetches the user profile, whose
 * result decides whether the book header, chapter list and class-change event need refreshing.
 * Picking a chapter posts it to the server, then re-fetches the profile, which closes the loop.
 */
package com.sylezo.user.ui

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.eightbitlab.rxbus.Bus
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.sylezo.user.AppConfig
import com.sylezo.user.R
import com.sylezo.user.adapter.ImageBannerAdapter
import com.sylezo.user.adapter.book.ChapterAdapter
import com.sylezo.user.adapter.exam.ExamListAdapter
import com.sylezo.user.adapter.mine.NavAdapter
import com.sylezo.user.api.BookApi
import com.sylezo.user.api.CommonApi
import com.sylezo.user.api.ExamApi
import com.sylezo.user.api.UserApi
import com.sylezo.user.bean.BannerBean
import com.sylezo.user.bean.BookBean
import com.sylezo.user.bean.EventRefreshUserBean
import com.sylezo.user.bean.ExamPaperBean
import com.sylezo.user.bean.MineBean
import com.sylezo.user.bean.UserBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseFragment
import com.sylezo.user.core.base.CommonPagerAdapter
import com.sylezo.user.core.exception.RequestException
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.core.widget.GridSpacingItemDecoration
import com.sylezo.user.loadRound
import com.sylezo.user.NetCallBack
import com.sylezo.user.ui.book.BookActivity
import com.sylezo.user.ui.exam.ExamListActivity
import com.sylezo.user.ui.exam.PastExamGroupActivity
import com.sylezo.user.ui.home.activities.ActivitiesActivity
import com.sylezo.user.ui.home.memory.MemoryActivity
import com.sylezo.user.ui.home.sign.SignActivity
import com.sylezo.user.ui.home.study.StudyActivity
import com.sylezo.user.ui.home.task.TaskActivity
import kotlinx.android.synthetic.main.fragment_home.*
import kotlinx.android.synthetic.main.head_home.view.*
import org.jetbrains.anko.support.v4.startActivity

class HomeFragment : BaseFragment() {
    /**
     * Created once, lazily, and reused. The other requests build their API service on each call.
     */
    private val api: ExamApi by lazy { RetrofitClient.getInstance().create(ExamApi::class.java) }

    /**
     * Holds the latest ad list. Each successful fetch clears and refills it, so the banner
     * receives a full replacement, not an appended list.
     */
    private val bannerList = ArrayList<BannerBean>()
    private val mAdapter: CommonPagerAdapter by lazy { CommonPagerAdapter(childFragmentManager) }
    private val navAdapter = NavAdapter()
    private val chapterAdapter = ChapterAdapter()
    private val adapter = ExamListAdapter()
    /**
     * Inflated once without a parent and added as the exam list's header in initView. Every header
     * widget is reached through this single instance, so the listeners in setListener and the
     * updates from network callbacks all act on the same views.
     */
    private val headView: View by lazy {
        View.inflate(mContext, R.layout.head_home, null)
    }

    /**
     * Built on first access, which is the first tap on the change-chapter text, and reused after
     * that. Its RecyclerView is bound to chapterAdapter, so chapters loaded later by getChapter
     * appear without rebuilding the dialog. The 12dp padding is converted to pixels for
     * setPadding.
     */
    private val chapterDialog: MaterialDialog by lazy {
        var builder = MaterialDialog.f_2(requireActivity())
        builder.a(R.layout.layout_rv, true)
        var dialog = builder.a()
        val mRecyclerView = dialog.findViewById<View>(R.id.recyclerView) as RecyclerView
        val padding: Int = ConvertUtils.dp2px(12f)
        mRecyclerView.setPadding(padding, padding, padding, padding)

        mRecyclerView.layoutManager = LinearLayoutManager(dialog.context)
        mRecyclerView.adapter = chapterAdapter
        dialog
    }

    /**
     * Both start at -1, so the first profile result counts as a change and fills the header,
     * unless that result also carries -1.
     */
    private var book_id = -1
    private var set_class_id = -1
    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun initView() {
        registerLoadingLoadsir(mSmartRefreshLayout)
        StatusBarUtil.setPaddingSmart(mContext, ll_top)

        mSmartRefreshLayout.setEnableLoadMore(false)
        mSmartRefreshLayout.setOnRefreshListener { initData() }
        initBanner()
        initNav()
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                1,
                12,
                true
            )
        )
        adapter.addHeaderView(headView)
        navAdapter.type = "home"
    }

    override fun onResume() {
        super.onResume()
        // The profile is reloaded on every resume, so a book or class changed on another screen
        // shows up on return. The id checks in getUserInfo keep unchanged data from redrawing the
        // header.
        getUserInfo()
    }

    override fun initData() {
        getAdList()
        getExamList()
    }

    override fun setListener() {
        mSmartRefreshLayout.setOnRefreshListener { initData() }
        headView.img_book.setOnClickListener {
            activity?.let { BookActivity.start(it) }
        }
        headView.tv_change_chapter.setOnClickListener {
            chapterDialog.show()
        }

        // The label and selected row update at once, before the server answers. setLearningBook
        // then re-fetches the profile to sync AppConfig.USER.
        chapterAdapter.setOnItemClickListener { adapter, view, position ->
            headView.tv_chapter.text = chapterAdapter.data[position].name
            chapterAdapter.setPosition(position)
            chapterDialog.dismiss()
            setLearningBook(chapterAdapter.data[position].id)
        }
        navAdapter.setOnItemClickListener { adapter, view, position ->
            when (navAdapter.data[position].title) {
                "我爱背单词" -> {
                    startActivity<MemoryActivity>()
                }
                "历年真题" -> {
                    startActivity<PastExamGroupActivity>()
                }
                "每日任务" -> {
                    startActivity<TaskActivity>()
                }
                "天天打卡" -> {
                    startActivity<SignActivity>()
                }
                "精彩活动" -> {
                    startActivity<ActivitiesActivity>()
                }

            }
        }
        // The three study images open the same activity, with arguments 1, 2 and 3 respectively.
        headView.img_dcxl.setOnClickListener { context?.let { StudyActivity.start(it, 1) } }
        headView.img_yfjj.setOnClickListener { context?.let { StudyActivity.start(it, 2) } }
        headView.img_ptxt.setOnClickListener { context?.let { StudyActivity.start(it, 3) } }
        headView.tv_more.setOnClickListener {
            startActivity<ExamListActivity>()
        }
    }

    private fun initBanner() {
        headView.banner.apply {
            a(ImageBannerAdapter())
            // The banner gets its adapter and the fragment's lifecycle here, but no items.
            // getAdList supplies those later.
            a(lifecycle)
            a()
        }
    }

    private fun initNav() {
        // Five columns match the five entries added below, so the nav fits in one row.
        headView.navRecycler.layoutManager = GridLayoutManager(activity, 5)
        headView.navRecycler.adapter = navAdapter
        navAdapter.type = "home"
        navAdapter.addData(MineBean(R.mipmap.ic_home_bdc, "我爱背单词"))
        navAdapter.addData(MineBean(R.mipmap.ic_home_dkxx, "天天打卡"))
        navAdapter.addData(MineBean(R.mipmap.ic_home_mrrw, "每日任务"))
        navAdapter.addData(MineBean(R.mipmap.ic_home_lnzt, "历年真题"))
        navAdapter.addData(MineBean(R.mipmap.ic_home_hd, "精彩活动"))
    }

    private fun getAdList() {
        launchNet(this,
            RetrofitClient.getInstance().create(CommonApi::class.java).getAdvertListAsync(1),
            object : NetCallBack<List<BannerBean>>(false) {
                override fun onSuccess(result: List<BannerBean>) {
                    // The pull-to-refresh indicator is finished here, on the ad list's success.
                    // The exam-list callbacks do not touch it.
                    mSmartRefreshLayout.finishRefresh()
                    bannerList.clear()
                    bannerList.addAll(result)
                    headView.banner.b(bannerList)
                }

            }, scope
        )
    }

    private fun getExamList() {
        launchNet(this,
            api.getSpcsCategoryAsync(1, ""),
            object : NetCallBack<List<ExamPaperBean>>() {
                override fun onError(e: RequestException) {
                    super.onError(e)
                    // Even on failure the page leaves its loading state, so the header and nav
                    // stay usable without the exam list.
                    showSuccess()
                }

                override fun onSuccess(result: List<ExamPaperBean>) {
                    // Clearing first makes each load replace the list instead of appending
                    // duplicates on refresh.
                    adapter.data.clear()
                    adapter.addData(result)
                    showSuccess()
                }
            }, scope
        )
    }

    private fun getUserInfo() {
        launchNet(this,
            RetrofitClient.getInstance().create(UserApi::class.java).getUserInfoAsync(),
            object : NetCallBack<UserBean>() {
                override fun onSuccess(result: UserBean) {
                    // The profile is stored globally, where other screens can read it.
                    AppConfig.USER = result
                    // Example: book_id is -1 and the result has learning_book_id 7, so the header
                    // images and chapter name are set and the chapters of book 7 are fetched. On
                    // the next resume, with 7 again, this block is skipped.
                    if (book_id != result.learning_book_id) {
                        book_id = result.learning_book_id
                        headView.tv_chapter.text = result.learning_chapter_name
                        headView.img_book.loadRound(result.learning_book_image)
                        headView.img_dcxl.loadRound(R.mipmap.ic_home_dcxl)
                        headView.img_yfjj.loadRound(R.mipmap.ic_home_yfjj)
                        headView.img_ptxt.loadRound(R.mipmap.ic_home_ptxt)
                        getChapter(result.learning_book_id)
                    }
                    // A changed class id sends EventRefreshUserBean to bus subscribers. The first
                    // profile result sends it too, unless its id is -1.
                    if (set_class_id != result.set_class_id) {
                        set_class_id = result.set_class_id
                        Bus.send(EventRefreshUserBean())
                    }
                    showSuccess()
                }
            }, scope
        )
    }

    /**
     * The parameter shadows the book_id field. This fetch only replaces the dialog's chapter data
     * and leaves the field as it is.
     */
    private fun getChapter(book_id: Int) {
        launchNet(this,
            RetrofitClient.getInstance().create(BookApi::class.java).getBookChapterAsync(book_id),
            object : NetCallBack<List<BookBean>>() {
                override fun onSuccess(result: List<BookBean>) {
                    chapterAdapter.data.clear()
                    chapterAdapter.addData(result)
                }
            }, scope
        )
    }

    /**
     * The chapter is posted with -1 as the first argument. On success the profile is fetched
     * again. If the book id is unchanged, getUserInfo skips the header reload, so the chapter
     * label set in the click handler stays as shown.
     */
    private fun setLearningBook(chapter_id: Int) {
        launchNet(this,
            RetrofitClient.getInstance().create(BookApi::class.java)
                .setLearningBookAsync(-1, chapter_id),
            object : NetCallBack<String>() {
                override fun onSuccess(result: String) {
                    getUserInfo()
                }
            }, scope
        )
    }
}
