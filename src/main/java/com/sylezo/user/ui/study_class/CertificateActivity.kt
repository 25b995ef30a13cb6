/*
 * Lists the certificates returned by ClassApi.certAsync in a vertical list. loadData runs the
 * request in the activity's scope; on success it replaces the adapter's contents, and on error it
 * shows the empty view. The adapter is created once as mAdapter and attached to the recycler view
 * in initViewAfterView.
 */
package com.sylezo.user.ui.study_class

import androidx.recyclerview.widget.LinearLayoutManager
import com.sylezo.user.NetCallBack
import com.sylezo.user.adapter.study_class.CertificateAdapter
import com.sylezo.user.api.ClassApi
import com.sylezo.user.bean.CertBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseListActivity
import com.sylezo.user.core.exception.RequestException
import com.sylezo.user.core.extension.launchNet

class CertificateActivity: BaseListActivity() {

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("我的证书")
        set12ItemDecoration()
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
    }

    /**
     * The refresh flag is not read here: every load clears and refills the whole list, so a later
     * call replaces the rows rather than appending to them.
     */
    override fun loadData(refresh: Boolean) {
        launchNet(RetrofitClient.getInstance().create(ClassApi::class.java).certAsync(),
            object : NetCallBack<List<CertBean>>(){
                override fun onError(e: RequestException) {
                    super.onError(e)
                    showEmpty()
                }
                override fun onSuccess(result: List<CertBean>) {
                    mAdapter.data.clear()
                    mAdapter.addData(result)
                    loadFinished(1)
                }
        },scope)
    }


    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    override val mAdapter = CertificateAdapter()

}
