/*
 * Displays a list of Media passed in the launching intent as a four-column grid and hands that
 * list back when the user leaves. onCreate reads the list, user id and avatar from the intent
 * before building the adapter over that same list object. A result with request code 100 and
 * result code 200 replaces the list contents, refreshes the grid and records the returned index.
 * The back key and the left icon both go through onBackResult, which passes media, index and the
 * current list to IntentConstants.backResultAlbumActivity.
 */
package com.quatavio.game.yuewan.module.user

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.dmcbig.mediapicker.entity.Media
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.constant.IntentConstants
import com.quatavio.game.yuewan.widget.adapter.ItsAlbumAdapter
import com.quatavio.game.yuewan.widget.divider.GridDividerItemDecoration
import kotlinx.android.synthetic.main.activity_album_its.*

class ItsAlbumActivity : HttpActivity() {

    var mAdapter: ItsAlbumAdapter? = null

    var media: Media?= null

    // Set from "key_index" of a matching result; becomes null if that result carries no Intent.
    var index: Int?= 0

    //预览图
    lateinit var preRawList: ArrayList<Media>

    var viewStatus:Int? = 0

    lateinit var  userId:String;

    lateinit var  userAvatar:String;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album_its)

        // Must be assigned before initAdapter; the key matches the one read back in
        // onActivityResult.
        preRawList = intent.getParcelableArrayListExtra<Media>("pre_raw_List")
        userId = intent.getStringExtra(IntentConstants.KEY_USER_ID)
        userAvatar = intent.getStringExtra(IntentConstants.KEY_USER_AVATAR)
        initView()
        initAdapter()
    }


    /**
     * 初始化界面
     */
    fun initView() {
        title_view.text = getString(R.string.ta_pic_title)
    }
    /**
     * 初始化Adapter
     */
    fun initAdapter() {


        mAdapter = ItsAlbumAdapter(this, preRawList)
        album_rcy.layoutManager = GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        album_rcy.addItemDecoration(GridDividerItemDecoration(5, 5, Color.WHITE))
        album_rcy.adapter = mAdapter




    }





    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request or result code is ignored.
        if (requestCode == 100 && resultCode == 200){
            index = data?.getIntExtra("key_index", 0)
            val backResultList = data?.getParcelableArrayListExtra<Media>("pre_raw_List")
            when{
                backResultList != null -> {
                    // Contents are replaced in place rather than reassigning preRawList, so the
                    // list object given to ItsAlbumAdapter is the one that changes before
                    // notifyDataSetChanged.
                    preRawList.clear()
                    preRawList.addAll(backResultList)
                    mAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.left_iv -> {
                onBackResult()
            }
        }
    }

    private fun onBackResult(){
        IntentConstants.backResultAlbumActivity(this, intent, media, index, preRawList)
    }

    // super is not called, so back presses are handled only through onBackResult.
    override fun onBackPressed() {
        onBackResult()
    }








}
