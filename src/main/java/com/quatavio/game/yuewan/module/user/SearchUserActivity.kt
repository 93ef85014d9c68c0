/*
 * Searches users by keyword and lets the user follow or unfollow a result from the list. The
 * request body is built once in initQueryBody: indexSearchBo wraps param, and later steps change
 * only the keyword, the page and refreshFlag before posting it again. A refresh resets to page 1.
 * Each successful search page is appended, and the page counter then moves on, so the next
 * load-more fetches the following page. Follow and unfollow taps send a form request tagged with
 * the row index, and the reply updates that row and sends a local broadcast.
 */
package com.quatavio.game.yuewan.module.user

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.adapter.home.AttentionListAdapter
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.bean.AttentionListBean
import com.quatavio.game.yuewan.http.req.IndexSearchBoReq
import com.quatavio.game.yuewan.http.req.NormalPageListBo
import com.quatavio.game.yuewan.http.resp.FriendVo
import com.quatavio.game.yuewan.http.resp.IndexSearchResp
import com.quatavio.game.yuewan.receiver.ReceiverFactory
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.util.checkEmptyState
import kotlinx.android.synthetic.main.activity_search_user_list.*
import org.json.JSONException

class SearchUserActivity : HttpActivity() {
    /**
     * Not read or written anywhere in this class; rows live in mAdapter instead.
     */
    var list = ArrayList<FriendVo>()
    var mAdapter: AttentionListAdapter? = null
    var param: IndexSearchBoReq = IndexSearchBoReq()
    var indexSearchBo: NormalPageListBo = NormalPageListBo()
    /**
     * Null until the first search action, so the search fired from onResume right after onCreate
     * posts a null keyword.
     */
    var keyWords: String? = null
    /**
     * Row index of the last follow or unfollow tap, -1 before any tap. Each request carries it as
     * its reqCode, so onSuccess acts on the row tapped for that request, not on a later tap's.
     */
    var position = -1

    /**
     * initQueryBody must run before the first request, which onResume sends right after onCreate,
     * because querySearchKeyWords posts indexSearchBo as it stands.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_user_list)
        showActionBar(false)
        initView()
        initAdapter()
        initListener()
        initQueryBody()
    }

    fun initView() {
        back.setOnClickListener { onBackPressed() }
        search_value.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            // Returning false does not consume the event, so the default editor handling still
            // runs after the search starts.
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        loadingHelper.showLoading()
                        keyWords = search_value.text.toString()
                        onNeedRefreshData()
                    }
                }
                return false
            }
        })

        // The hint follows the cached sex: 2 gets the female hint, and any other value, 0
        // included, gets the male hint.
        if (CacheManager.getCacheInstance().sex == 2){
            search_value.setHint(R.string.search_female_hint)
        }else{
            search_value.setHint(R.string.search_male_hint)
        }
    }

    fun initAdapter() {
        recyVi.layoutManager = LinearLayoutManager(this)
        mAdapter = AttentionListAdapter(AttentionListAdapter.TYPE_SEARCH_USER)
        recyVi.adapter = mAdapter
        setAdapterCallBack()
    }

    fun initQueryBody() {
        indexSearchBo.param = param
        indexSearchBo.page = 1
        indexSearchBo.size = 10

        // When no location is cached, the safe call yields null and toString turns it into the
        // text "null", which is then sent as the coordinate.
        param.longitude = CacheManager.getCacheInstance().latLon?.longitude.toString()
        param.latitude = CacheManager.getCacheInstance().latLon?.latitude.toString()
        param.refreshFlag = true
        param.size = 10
        param.cityId = intent.getStringExtra("key_city_id")
        // Searches for the other sex. A cached sex of 1 sends 2, and any other value, 2 or unset,
        // sends 1.
        param.sex = if (CacheManager.getCacheInstance().sex == 1) 2 else 1
    }

    private fun querySearchKeyWords() {
        param.keyword = keyWords
        onPost("/search/indexSearch/user/keyword", indexSearchBo)
    }

    override fun onResume() {
        super.onResume()
        // Each return to this screen repeats the search from page 1 with the current keyword, so
        // the list reflects follow changes made elsewhere.
        onNeedRefreshData()
    }

    private fun setAdapterCallBack() {
        mAdapter?.apply {
            setOnAttentionActionListener(object : AttentionListAdapter.OnAttentionActionListener {
                override fun onAttention(position: Int, uniqueId: String) {
                    this@SearchUserActivity.position = position
                    if (!TextUtils.isEmpty(uniqueId)) {
                        goAttention(uniqueId)
                    }
                }

                override fun onAttentionCancel(position: Int, uniqueId: String) {
                    this@SearchUserActivity.position = position
                    if (!TextUtils.isEmpty(uniqueId)) {
                        goCancelAttention(uniqueId)
                    }
                }
            })
        }
    }

    /**
     * Resetting to page 1 and clearing the no-more-data flag lets a new keyword or pull-to-refresh
     * start over; onSuccess then clears the adapter because the page is 1.
     */
    private fun onNeedRefreshData() {
        indexSearchBo.page = 1
        param.refreshFlag = true
        smart_refresh.setNoMoreData(false)
        querySearchKeyWords()
    }

    fun initListener() {
        smart_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Sends the current page number. onSuccess has already advanced it past the last
                // loaded page, and onError leaves it unchanged, so a failed page is requested
                // again.
                querySearchKeyWords()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                onNeedRefreshData()
            }
        })
    }

    private fun goCancelAttention(uniqueId: String) {
        val map = mapOf("friendId" to uniqueId)
        // Passes the tapped row index as reqCode so the reply can find that row in the adapter.
        onForm("user/friend/cancelAttention", map, position)
    }

    fun goAttention(userId: String) {
        val map = mapOf(
                "friendId" to userId
        )
        onForm("user/friend/attention", map, position)
    }

    @Throws(JSONException::class)
    override fun onError(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onError(url, errorCode, errorMsg, reqCode)
        when (url) {
            "/search/indexSearch/user/keyword" -> {
                // hasMore is true here so a failed load does not mark the list as fully loaded.
                loadingHelper.showNetWorkError()
                checkEmptyState(
                        smartRefresh = smart_refresh,
                        pageNumIsOne = indexSearchBo.page,
                        hasMore = true
                )
            }
        }
    }

    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        when (url) {
            "user/friend/cancelAttention", "user/friend/attention" -> {
                val intent = Intent()
                if (url == "user/friend/attention") {
                    intent.action = "action_attention"
                    showToast(R.string.attention_success)
                } else {
                    intent.action = "action_cancel_attention"
                    showToast(R.string.attention_cancel_success)
                }
                val bundle = Bundle()
                // Reads the id from the row the request was sent for (its reqCode).
                bundle.putString("key_user_id", mAdapter!!.datas[reqCode].uniqueId)
                // Names this activity's class as the sender in the broadcast.
                bundle.putString("key_from", javaClass.simpleName)
                intent.putExtras(bundle)
                ReceiverFactory.getLocalBroadcastManager()?.sendBroadcast(intent)
                // Updates the follow state of the same row whose id was broadcast.
                mAdapter?.attentionActionSuccess(reqCode)
            }
            "/search/indexSearch/user/keyword" -> {
                // Page 1 means a fresh search, so old rows are dropped before the new ones are
                // added; later pages append.
                if (indexSearchBo.page == 1) {
                    mAdapter?.clean()
                }
                val searchResp = any as IndexSearchResp
                searchResp.datas?.apply {
                    if (!this.isEmpty()) {
                        val datas = ArrayList<AttentionListBean>()
                        this.forEach {
                            datas.add(it.toAttentionListBean(this@SearchUserActivity))
                        }
                        mAdapter?.addAll(datas)
                    }
                }
                // Only the first request after a reset carries refreshFlag true; each following
                // page is sent with false.
                param.refreshFlag = false
                checkEmptyState(
                        smartRefresh = smart_refresh,
                        pageNumIsOne = indexSearchBo.page,
                        hasMore = indexSearchBo.size == searchResp.datas?.size
                )
                // Advanced only on success, so the counter always names the next page to fetch.
                indexSearchBo.page = indexSearchBo.page + 1

            }
        }
    }
}
