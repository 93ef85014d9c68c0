/*
 * Shows and edits the user's privacy settings: one radio pair for opened and four switches for
 * hideIndex, hideDistance, hideSnsAccount and allowVideo, each stored as "1" or "0". A GET fills
 * bean and then the views. Each control change posts a fresh UserPrivateResp with only its own
 * field set. A successful update triggers another GET, so bean and the views are reloaded from the
 * server after every posted change.
 */
package com.quatavio.game.yuewan.module.user

import android.os.Bundle

import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.http.resp.UserPrivateResp

import kotlinx.android.synthetic.main.activity_woodpile.*

class WoodpileActivity : HttpActivity() {

    // Last settings read from the server; the listeners compare against it to decide whether a
    // change needs posting. It stays null until the first GET succeeds, so any toggle before then
    // is posted.
    var bean:UserPrivateResp? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_woodpile)
        initView()
        initListener()
    }

    fun initView(){
        title_view.text = getString(R.string.mine_woodpile)
        getPrivate()
    }
    
    private fun initListener(){
        woodpile_rg.setOnCheckedChangeListener { _, checkedId ->
            val user = UserPrivateResp()
            // If checkedId matches neither button, opened stays null.
            when(checkedId){
                R.id.woodpile_01_rb->{
                    user.opened = "1"
                }
                R.id.woodpile_02_rb->{
                    user.opened = "0"
                }
            }

            // Skipped when the value equals bean's, which keeps setUserPrivateView from echoing
            // the server state back as an update.
            if(bean?.opened!=user.opened){
                updatePrivate(user)
            }
        }
        // Same compare-then-post pattern as the radio group: checked maps to "1", unchecked to
        // "0".
        woodpile_park_switch.setOnCheckedChangeListener { buttonView, isChecked ->
            val user = UserPrivateResp()
            user.hideIndex = if(isChecked){
                "1"
            }else{
                "0"
            }
            if(bean?.hideIndex!=user.hideIndex) {
                updatePrivate(user)
            }
        }
        woodpile_distance_switch.setOnCheckedChangeListener { buttonView, isChecked ->
            val user = UserPrivateResp()
            user.hideDistance = if(isChecked){
                "1"
            }else{
                "0"
            }

            if(bean?.hideDistance!=user.hideDistance) {
                updatePrivate(user)
            }
        }
        woodpile_super_switch.setOnCheckedChangeListener { buttonView, isChecked ->
            val user = UserPrivateResp()
            user.hideSnsAccount = if(isChecked){
                "1"
            }else{
                "0"
            }
            if(bean?.hideSnsAccount!=user.hideSnsAccount) {
                updatePrivate(user)
            }
        }
        woodpile_authority_switch.setOnCheckedChangeListener { buttonView, isChecked ->

            val user = UserPrivateResp()
            user.allowVideo = if(isChecked){
                "1"
            }else{
                "0"
            }
            if(bean?.allowVideo!=user.allowVideo) {
                updatePrivate(user)
            }
        }
    }


    private fun getPrivate() {
        onGet("user/private/setting/get")
    }

    private fun updatePrivate(user: UserPrivateResp){
        onPost("user/private/setting/update",user)
    }

    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        when(url){
            "user/private/setting/get" -> {
                // bean is assigned before the views are set, so the listeners fired by setting
                // isChecked see equal values and post nothing.
                bean = any as UserPrivateResp
                setUserPrivateView()
            }
            "user/private/setting/update" -> {
                // Re-reads all settings instead of applying the posted one locally.
                getPrivate()
            }
        }

    }

    // Any opened value other than "1", including null, checks the second radio button; a switch is
    // on only when its field is exactly "1".
    private fun setUserPrivateView(){
        if(bean?.opened=="1"){
            woodpile_01_rb.isChecked = true
        }else{
            woodpile_02_rb.isChecked = true
        }

        woodpile_park_switch.isChecked =  bean?.hideIndex=="1"

        woodpile_distance_switch.isChecked = bean?.hideDistance=="1"

        woodpile_super_switch.isChecked =  bean?.hideSnsAccount=="1"

        woodpile_authority_switch.isChecked = bean?.allowVideo=="1"
    }
}
