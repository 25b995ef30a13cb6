/*
 * Lets the user pick a book. Categories load into the left list, and the first category's books
 * load into the right two-column grid. Tapping a category fetches that category's books into the
 * grid. Tapping a book asks for confirmation, then posts it either as the word book (type 2) or as
 * the learning book, and the screen finishes once that request succeeds. Every request runs
 * through launchNet on the activity's scope and reports back through a NetCallBack.
 */
package com.sylezo.user.ui.book

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.adapter.book.ClassifyLeftAdapter
import com.sylezo.user.adapter.book.ClassifyRightAdapter
import com.sylezo.user.api.BookApi
import com.sylezo.user.bean.BookBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.core.widget.GridSpacingItemDecoration
import com.sylezo.user.utils.BaseUtils
import kotlinx.android.synthetic.main.activity_book.*

/**
 * 选择书籍界面
 */
class BookActivity : BaseActivity() {

    companion object {
        fun start(context: Activity, type: Int = 1) {
            val intent = Intent(context, BookActivity::class.java)
            intent.putExtra("type", type)
            // The caller is told about this screen closing through request code 1001, so its
            // result handling must match that number.
            context.startActivityForResult(intent, 1001)
        }
    }

    /**
     * 1 当前学习资料
     * 2 单词本ID
     */
    private val type: Int by lazy {
        // Falls back to 1 when the extra is missing. Only 2 selects the word-book branch; every
        // other value takes the learning-book branch.
        intent.getIntExtra("type", 1)
    }

    private val api: BookApi by lazy{
        RetrofitClient.getInstance().create(BookApi::class.java)
    }

    private val leftAdapter = ClassifyLeftAdapter()
    private val rightAdapter = ClassifyRightAdapter()

    override fun initView() {
        setToolbar("选择书籍")

        //一级分类
        mLeftRv.layoutManager = LinearLayoutManager(activity)
        mLeftRv.adapter = leftAdapter

        //一级分类下面具体课程
        mRightRv.layoutManager = GridLayoutManager(activity,2)
        // The span count of 2 here must match the GridLayoutManager above, or the spacing will not
        // line up with the columns.
        mRightRv.addItemDecoration(GridSpacingItemDecoration(2,12,true))
        mRightRv.adapter = rightAdapter

        // The grid is emptied and redrawn at once, so books from the previous category don't stay
        // visible while the new request is pending. The position indexes leftAdapter.data.
        leftAdapter.setOnItemClickListener { _, _, position ->
            leftAdapter.setPosition(position)
            rightAdapter.data.clear()
            rightAdapter.notifyDataSetChanged()
            getBookList(leftAdapter.data[position].id)
        }
        rightAdapter.setOnItemClickListener { _, _, position ->
            BaseUtils.confirmDialog(
                activity,
                String.format("是否选择“%s“作为学习内容？" ,rightAdapter.data[position].name),
                { dialog, _ ->
                    dialog.dismiss()
                    if(type == 2){//单词本
                        setWordBook(rightAdapter.data[position].id)
                    }else{
                        // The chapter id is sent as -1 together with the chosen book id.
                        setLearningBook(rightAdapter.data[position].id,-1)
                    }
                }
            )
        }
    }

    override fun initData() {
        launchNet(
            api.getBookCategoryAsync(),
            object : NetCallBack<List<BookBean>>(){
                override fun onSuccess(result: List<BookBean>) {
                    // Both lists are cleared because addData appends. Without this, reloading
                    // would duplicate entries.
                    leftAdapter.data.clear()
                    rightAdapter.data.clear()
                    try{
                        leftAdapter.addData(result)
                        // If the category list is empty, result[0] throws. The catch below
                        // swallows it, so both lists stay empty and no book request is sent.
                        getBookList(result[0].id)
                    }catch (e:Exception){

                    }
                }
            },
            scope
        )
    }

    private fun getBookList(category_id: Int){
        launchNet(
            api.getBookListAsync(category_id),
            object : NetCallBack<List<BookBean>>(){
                override fun onSuccess(result: List<BookBean>) {
                    // Clearing first makes each response replace the grid rather than add to it.
                    rightAdapter.data.clear()
                    rightAdapter.addData(result)
                }
            },
            scope
        )
    }

    private fun setLearningBook(book_id: Int,chapter_id:Int){
        launchNet(
            api.setLearningBookAsync(book_id,chapter_id),
            object: NetCallBack<String>(){
                override fun onSuccess(result: String) {
                    // The screen closes only on success; otherwise the user stays on the picker.
                    finish()
                }
            },
            scope
        )
    }

    private fun setWordBook(book_id: Int){
        launchNet(
            api.setWordBookAsync(book_id),
            object : NetCallBack<String>(){
                override fun onSuccess(result: String) {
                    finish()
                }
            },
            scope
        )
    }

    override fun getLayoutId() = R.layout.activity_book

    override fun hasToolbar() = true

}
