/*
 * Plays one study video above a list whose header holds the title, view count, like, collect, note
 * and exam controls. The launch intent carries a type code, an id and optionally a resource bean.
 * initData picks a loader from the type, and each network loader ends in setDetail, which fills
 * the header and hands the cover and URL to the player. current_id tracks the item actually being
 * shown, so like, collect and progress reports go to that item rather than the launch id. Progress
 * is sent once on auto-completion, or on destroy if playback never completed.
 */
package com.sylezo.user.ui.home.study

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.sylezo.user.AppConfig
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.adapter.video.VideoListAdapter
import com.sylezo.user.api.BookApi
import com.sylezo.user.api.CommonApi
import com.sylezo.user.api.VideoApi
import com.sylezo.user.bean.AlbumBean
import com.sylezo.user.bean.CommitBean
import com.sylezo.user.bean.ResourseBean
import com.sylezo.user.bean.VideoBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.core.extension.setDrawableLeft
import com.sylezo.user.core.widget.GridSpacingItemDecoration
import com.sylezo.user.ui.common.BaseVideoActivity
import com.sylezo.user.ui.exam.ExamActivity
import com.sylezo.user.utils.BaseUtils

import kotlinx.android.synthetic.main.activity_video.*

class VideoActivity : BaseVideoActivity<StandardGSYVideoPlayer>() {

    /* 1语法视频 2微课视频 3视频课  4知识 */
    private val api: BookApi by lazy { RetrofitClient.getInstance().create(BookApi::class.java) }
    // Routes on the type code: -3 loads a collection list and then its first entry, and -10 shows
    // the bean passed in the intent with no request. Any other value, including the default 0,
    // starts no load.
    override fun initData() {
        when (type) {
            1 -> getGrammar()
            2 -> getWeiKe()
            3 -> getAlbum(id)
            4 -> getKnowledge(id)
            -3 -> getAlbumList()
            -10 -> setResourseDetail()
        }
    }

    // Needs the bean from start(); data!! throws if -10 was used without one. The count, collect
    // and notes rows and both VIP overlays are hidden, so this path has no gating.
    private fun setResourseDetail(){
        gone(toolbar,headView.findViewById<LinearLayout>(R.id.ll_num),headView.findViewById<LinearLayout>(R.id.ll_collect),
        headView.findViewById<RelativeLayout>(R.id.rl_xbbj))
        gone(findViewById(R.id.view_vip))
        gone(findViewById<View>(R.id.view_back))
        initVideoOptions(data!!.cover_url)
        setVideoUrl(data!!.file_url)
        headView.findViewById<TextView>(R.id.tv_title).text=data!!.title
        showSuccess()
    }

    /* 获取合集列表 */
     private fun getAlbumList() {
        // Entries are appended below the header, and the first one is loaded at once; an empty
        // list shows the empty state instead.
        launchNet(RetrofitClient.getInstance().create(VideoApi::class.java).albumListAsync(id), object : NetCallBack<AlbumBean>() {
            override fun onSuccess(result: AlbumBean) {
                adapter.addData(result.list)
                if (result.list.isNotEmpty()){
                    getAlbum(result.list[0].id)
                    gone(toolbar)
                }
                else
                    showEmpty()
            }
        },scope)
    }
    /* 获取合集里面的视频 */
     private fun getAlbum(current_id: Int) {
        // Set before the request, so like, collect and progress calls already target this entry
        // while its detail is loading.
        this.current_id = current_id
        launchNet(RetrofitClient.getInstance().create(VideoApi::class.java).albumDetailAsync(current_id), object : NetCallBack<VideoBean>() {
            override fun onSuccess(result: VideoBean) {
                setDetail(result)
            }
        },scope)
    }

    /* 语法视频 */
     private fun getGrammar() {
        launchNet(api.getGrammarDetailAsync(id), object : NetCallBack<VideoBean>() {
            override fun onSuccess(result: VideoBean) {
                setDetail(result)
            }
        },scope)
    }

    /* 微课视频 */
     private fun getWeiKe() {
        launchNet(RetrofitClient.getInstance().create(VideoApi::class.java).weikeDetailAsync(id), object : NetCallBack<VideoBean>() {
            override fun onSuccess(result: VideoBean) {
                setDetail(result)
            }
        },scope)
    }

    /* 知识点视频 */
     private fun getKnowledge(id: Int) {
        launchNet(RetrofitClient.getInstance().create(VideoApi::class.java).knowledgeDetailAsync(id), object : NetCallBack<VideoBean>() {
            override fun onSuccess(result: VideoBean) {
                setDetail(result)
            }
        },scope)
    }

    /* 设置页面视频内容 */
    private fun setDetail(result: VideoBean) {
        gone(toolbar)
        // The overlay blocks playback only when the item is VIP-only and the user is not: is_vip=1
        // with user is_vip=0 shows it, and every other combination hides it. AppConfig.USER must
        // be non-null here.
        if (result.is_vip==1&&AppConfig.USER!!.is_vip!=1){
            visible(findViewById<View>(R.id.view_vip), findViewById<View>(R.id.view_back))
        }else{
            gone(findViewById<View>(R.id.view_vip), findViewById<View>(R.id.view_back))
        }
        headView.findViewById<ImageView>(R.id.img_vip).setImageResource(if (result.is_vip==1) R.mipmap.ic_vip else R.mipmap.ic_free)
        initVideoOptions(result.video_image)
        setVideoUrl(result.video_url)
        // The name is preferred; the title is used when the name is null or empty.
        headView.findViewById<TextView>(R.id.tv_title).text = if (!TextUtils.isEmpty(result.name)) result.name else result.title
        // Grammar videos show xuexi_num as the participant count, and the other types show
        // view_count.
        if (type == 1)
            headView.findViewById<TextView>(R.id.tv_num).text = String.format("已有%s人参与学习", result.xuexi_num)
        else
            headView.findViewById<TextView>(R.id.tv_num).text = String.format("已有%s人参与学习", result.view_count)
        collect(result.is_collect)
        zan(result.is_thumbs)
        // An empty notes value hides the notes row. The row's click handler opens notes by the
        // launch id, not by this value.
        file_url = result.xueba_notes
        if (TextUtils.isEmpty(file_url))
            gone(headView.findViewById<RelativeLayout>(R.id.rl_xbbj))
        showSuccess()
    }

    
    override fun initView() {
        StatusBarUtil.setPaddingSmart(activity, findViewById(R.id.line))
        registerLoadingLoadsir()
        setToolbar("")
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(1,15,true))
        recyclerView.adapter = adapter
        adapter.addHeaderView(headView)
        // The exam and notes rows only apply to grammar videos (type 1).
        if (type!=1){
            gone(headView.findViewById<RelativeLayout>(R.id.rl_stjc),headView.findViewById<RelativeLayout>(R.id.rl_xbbj))
        }
        // The player takes a third of the screen height, e.g. 1920 px gives 640 px.
        detailPlayer.layoutParams.height=ScreenUtils.getScreenHeight()/3
        // Defaults to the launch id so like and collect work before any list entry is chosen; for
        // type -3 getAlbum later replaces it.
        current_id = id


    }

    override fun setListener() {
        headView.findViewById<TextView>(R.id.tv_zan).setOnClickListener { clickZan() }
        headView.findViewById<TextView>(R.id.tv_collect).setOnClickListener { clickCollect() }
        headView.findViewById<RelativeLayout>(R.id.rl_xbbj).setOnClickListener {
            StudyNotesActivity.start(activity,id)
        }
        headView.findViewById<RelativeLayout>(R.id.rl_stjc).setOnClickListener {
            ExamActivity.start(activity,id,AppConfig.EXAM_STJC)
        }
        findViewById<View>(R.id.view_vip).setOnClickListener { BaseUtils.showVipDialog(activity) }
        findViewById<View>(R.id.view_back).setOnClickListener { finish() }
        // A VIP-only entry opens the VIP dialog for non-VIP users. Otherwise the row is
        // highlighted and its detail is loaded, which also moves current_id to it.
        adapter.setOnItemClickListener { adapter, _, position ->
            if ((adapter.data[position] as VideoBean).is_vip==1&&AppConfig.USER!!.is_vip!=1){
                BaseUtils.showVipDialog(activity)
            }else{
                this.adapter.select(position)
                getAlbum(this.adapter.data[position].id)
            }
        }
    }

    private fun clickZan() {
        // Collection screens (-3) are reported to the server as type 3; every other type is sent
        // unchanged. The icon is then set from the state the server returns, not toggled locally.
        launchNet(RetrofitClient.getInstance().create(CommonApi::class.java).thumbsAsync(current_id, if (type == -3) 3 else type), object : NetCallBack<CommitBean>() {
            override fun onSuccess(result: CommitBean) {
                zan(result.is_thumbs)
            }
        },scope)
    }

    private fun clickCollect() {
        // Same type mapping as clickZan; the header reflects the returned is_collect.
        launchNet(RetrofitClient.getInstance().create(CommonApi::class.java).collectAsync(current_id, if (type == -3) 3 else type), object : NetCallBack<CommitBean>() {
            override fun onSuccess(result: CommitBean) {
                collect(result.is_collect)
            }
        } ,scope)
    }

    // Only 1 counts as collected; any other value shows the gray icon and color.
    private fun collect(is_collect: Int) {
        if (is_collect == 1) {
            headView.findViewById<TextView>(R.id.tv_collect).setDrawableLeft(activity, R.mipmap.ic_collect_true)
            headView.findViewById<TextView>(R.id.tv_collect).setTextColor(ColorUtils.string2Int("#F5AF2A"))
        } else {
            headView.findViewById<TextView>(R.id.tv_collect).setDrawableLeft(activity, R.mipmap.ic_collect_gray)
            headView.findViewById<TextView>(R.id.tv_collect).setTextColor(ColorUtils.string2Int("#929698"))
        }
    }

    private fun zan(is_zan: Int) {
        if (is_zan == 1) {
            headView.findViewById<TextView>(R.id.tv_zan).setDrawableLeft(activity, R.mipmap.ic_zan_true)
            headView.findViewById<TextView>(R.id.tv_zan).setTextColor(ColorUtils.string2Int("#FF6B53"))
        } else {
            headView.findViewById<TextView>(R.id.tv_zan).setDrawableLeft(activity, R.mipmap.ic_zan_gray)
            headView.findViewById<TextView>(R.id.tv_zan).setTextColor(ColorUtils.string2Int("#929698"))
        }
    }

    override fun getGSYVideoPlayer(): StandardGSYVideoPlayer? {
        return detailPlayer
    }

    // Runs each time the player finishes preparing, so a grammar study record is sent on every
    // prepare.
    override fun onPrepared(url: String?, vararg objects: Any?) {
        super.onPrepared(url, *objects)
        studyGrammar()
    }

    /* 记录语法学习 */
    private fun studyGrammar() {
        // Only grammar videos are recorded, and they are recorded by the launch id.
        if (type != 1) return
        launchNet(api.studyGrammarAsync(id), object : NetCallBack<String>() {
            override fun onSuccess(result: String) {
                LogUtils.e("学习语法成功")
            }
        },scope)
    }

    /* 把视频学习进度添加到后台保存 */
    private fun addView(progress: String) {
        // The guard checks the player's current position, not the progress argument, so nothing is
        // sent while the position is 0. The position is converted from milliseconds to whole
        // seconds, e.g. 95500 ms becomes 95. This request passes no scope, unlike the other calls.
        if (getProgress()=="")return
        val currentPosition = (detailPlayer.gsyVideoManager.currentPosition / 1000).toInt()
        LogUtils.e("播放时长：$currentPosition")
            launchNet(RetrofitClient.getInstance().create(VideoApi::class.java).addViewAsync(current_id, currentPosition, progress, if (type == -3) 3 else type), object : NetCallBack<String>() {
                override fun onSuccess(result: String) {
                    LogUtils.e("学习成功")
                }
            })

    }

    /* 获取当前学习进度 */
    private fun getProgress(): String {
        // The percent is position divided by duration times 100, rounded to two decimals: 30000 ms
        // of 120000 ms gives "25.00". A zero position returns an empty string, which addView
        // treats as "nothing to report".
        val position=detailPlayer.gsyVideoManager.currentPosition.toDouble()
        val percent=position/detailPlayer.gsyVideoManager.duration*100
        LogUtils.e("播放进度：" + String.format("%.2f",percent)+"      "+position)
        return if (position==0.0) "" else String.format("%.2f",percent)
    }

    override fun onAutoComplete(url: String?, vararg objects: Any?) {
        super.onAutoComplete(url, *objects)
        // The flag keeps onDestroy from sending a second, partial report after completion.
        is_complete = true
        addView("100")
    }

    // Starts false and is set only by onAutoComplete.
    private var is_complete = false//是否播放完了
    // Partial progress is sent before super.onDestroy runs.
    override fun onDestroy() {
        LogUtils.e("!!!!!!!!!")
        if (!is_complete) {
            LogUtils.e("?????????????")
            addView(getProgress())
        }
        super.onDestroy()
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_video
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    companion object {
        /**
         * type selects the loader in initData, id is the launch id, and bean is only read for type
         * -10.
         */
        fun start(context: Context, type: Int, id: Int,bean: ResourseBean?=null) {
            val intent = Intent(context, VideoActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("id", id)
            intent.putExtra("data", bean)
            context.startActivity(intent)
        }
    }

    // Missing extras read as 0, which no branch of initData handles.
    private val type: Int by lazy { intent.getIntExtra("type", 0) }
    private val id: Int by lazy { intent.getIntExtra("id", 0) }
    // Null when no bean was passed.
    private val data: ResourseBean? by lazy { intent.getSerializableExtra("data") as ResourseBean? }
    private var current_id = 0
    private var file_url = ""
    private val adapter: VideoListAdapter by lazy { VideoListAdapter() }
    // Inflated once and added as the list header in initView; all header lookups go through this
    // view.
    private val headView: View by lazy { View.inflate(activity, R.layout.head_video, null) }

}
