/*
 * Builds and launches Intents to the app's screens, the browser, location settings and the package
 * installer, and holds the extra keys, action names and request codes that senders and receivers
 * must share. The album flow is a round trip. The open methods start the album or preview screen
 * with request code 100, but only from the two known caller types. backResultAlbumActivity then
 * returns the index, media and list under result code 200 and finishes the screen.
 */
package com.quatavio.game.yuewan.constant

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.provider.Settings
import android.support.v4.content.FileProvider

import com.dmcbig.mediapicker.entity.Media
import com.quatavio.game.yuewan.module.user.IncomeDetailActivity
import com.quatavio.game.yuewan.module.user.ItsAlbumActivity
import com.quatavio.game.yuewan.module.user.MineInviteDetailActivity
import com.quatavio.game.yuewan.module.user.PreviewCheckPermissionActivity
import com.quatavio.game.yuewan.module.user.SearchUserActivity
import com.quatavio.game.yuewan.module.user.UserDetailInfoActivity
import com.quatavio.game.yuewan.web.WebActivity

import java.io.File
import java.util.ArrayList

object IntentConstants {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context, start
     * the browser; if no installed app handles the URI, startActivity throws
     * ActivityNotFoundException.
     */
    fun openBrowser(context: Context, url: String) {
        val uri = Uri.parse(url)
        val intent = Intent().apply {
            action = Intent.ACTION_VIEW
            addCategory(Intent.CATEGORY_BROWSABLE)
            data = uri
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /**
     * Packs the whole list plus the tapped item and opens the preview. Only ItsAlbumActivity and
     * UserDetailInfoActivity callers start it for result 100; from any other context the preview's
     * result is never delivered.
     */
    fun openPreviewCheckPermissionActivity(
        activity: Context,
        picList: ArrayList<Media>,
        selectMedia: Media,
        userId: String?,
        userAvatar: String?
    ) {
        val intent = Intent(activity, PreviewCheckPermissionActivity::class.java)
        intent.putExtra("pre_raw_List", picList)
        // The cast selects the Parcelable overload of putExtra, so the receiver must read it with
        // getParcelableExtra.
        intent.putExtra("media", selectMedia as Parcelable)
        // The album_type value and the pre_raw_List key are bare literals, so the receiving
        // screens must spell them the same way.
        intent.putExtra("album_type", "1001")
        intent.putExtra(KEY_USER_ID, userId)
        intent.putExtra(KEY_USER_AVATAR, userAvatar)
        if (activity is ItsAlbumActivity) {
            activity.startActivityForResult(intent, 100)
        } else if (activity is UserDetailInfoActivity) {
            activity.startActivityForResult(intent, 100)
        } else {
            activity.startActivity(intent)
        }
    }

    /**
     * Closes the preview. It writes the current index, the shown media (which may be null) and the
     * list back into the given intent. It then sets result code 200 for the caller's
     * onActivityResult and finishes the activity, so nothing after this call should touch its UI.
     */
    fun backResultAlbumActivity(
        activity: Activity,
        intent: Intent,
        media: Media?,
        index: Int?,
        picList: ArrayList<Media>
    ) {
        intent.putExtra(KEY_INDEX, index)
        intent.putExtra(KEY_VIEW_MEDIA, media as Parcelable?)
        intent.putExtra(
            "pre_raw_List",
            picList
        )
        activity.setResult(200, intent)
        activity.finish()
    }

    /**
     * Uses the same launch pattern as the preview, but only a UserDetailInfoActivity caller gets a
     * result back.
     */
    fun openItsAlbumActivity(
        activity: Context,
        picList: java.util.ArrayList<Media>,
        userId: String?,
        userAvatar: String?
    ) {
        val intent =
            Intent(activity, ItsAlbumActivity::class.java)
        intent.putExtra(
            "pre_raw_List",
            picList
        )
        intent.putExtra("album_type", "1001")
        intent.putExtra(KEY_USER_ID, userId)
        intent.putExtra(KEY_USER_AVATAR, userAvatar)
        if (activity is UserDetailInfoActivity) {
            activity.startActivityForResult(
                intent,
                100
            )
        } else {
            activity.startActivity(intent)
        }
    }

    fun openLocation(context: Context) {
        context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    fun openSearchUserActivity(context: Context, cityId: String?) {
        context.startActivity(Intent(context, SearchUserActivity::class.java).apply {
            putExtra(KEY_CITY_ID, cityId)
        })
    }

    fun openIncomeDetailActivity(context: Context, findType: String?) {
        context.startActivity(Intent(context, IncomeDetailActivity::class.java).apply {
            putExtra(KEY_FIND_TYPE, findType)
        })
    }

    fun openMineInviteDetailActivity(context: Context, invitedUserId: String?) {
        context.startActivity(Intent(context, MineInviteDetailActivity::class.java).apply {
            putExtra(KEY_INVITED_USER_ID, invitedUserId)
        })
    }

    /**
     * The title and URL go under the bare keys name and url, not the KEY_ constants below, and the
     * receiving screen must read those same keys.
     */
    fun openWebActivity(
        context: Context,
        url: String?,
        title: String
    ) {
        with(Intent(context, WebActivity::class.java)) {
            putExtra("name", title)
            putExtra("url", url)
            context.startActivity(this)
        }
    }

    fun installApk(context: Context, file: File) {
        val intent = Intent().apply {
            action = Intent.ACTION_VIEW
            // Assigning flags replaces all of them, so the read-permission grant is kept only
            // because it is added afterwards.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0以上启用内容提供者来访问apk
            val contentUri: Uri = FileProvider.getUriForFile(
                context.applicationContext,
                context.applicationContext.packageName + ".fileProvider", file
            )
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
        } else {
            // Versions before 7.0 accept a plain file URI built from the file's path string.
            intent.setDataAndType(
                Uri.parse("file://${file}"),
                "application/vnd.android.package-archive"
            )
        }
        context.startActivity(intent)
    }

    /**
     * Action names for intents caught by intent filters; the sender and the receiver must use the
     * same constant.
     */
    object IntentFilter {
        const val ACTION_CANCEL_ATTENTION = "action_cancel_attention"
        const val ACTION_ATTENTION = "action_attention"
        const val ACTION_MOMENT_LIKE = "action_moment_like"
        const val ACTION_ENTER_MOMENT = "action_enter_moment"
        const val ACTION_VIEW_ALBUM = "action_view_album"
        const val ACTION_CANCEL_CALLING = "action_cancel_calling"
    }

    object Action {
        const val DEL_FRIEND = "del_friend"
    }

    /**
     * Extra keys shared by the screens that put and read each value, so renaming one means
     * changing both sides.
     */
    const val KEY_IS_LIKE = "key_is_like"
    const val KEY_LIKE_COUNT = "key_like_count"
    const val KEY_SHOW_DEL_BTN = "key_show_del_btn"
    const val KEY_MOMOENT_ID = "key_moment_id"
    const val KEY_ACTION = "key_action"
    const val KEY_CALL_STATE = "key_call_state"
    const val KEY_DATA = "key_data"
    //用户位置信息
    const val KEY_CITY_ID = "key_city_id"

    //相册
    const val KEY_INDEX = "key_index"
    const val KEY_VIEW_MEDIA = "key_view_media"
    const val KEY_USER_ID = "key_user_id"
    const val KEY_USER_AVATAR = "key_user_avatar"


    const val KEY_INVITED_USER_ID = "key_invited_user_id"

    const val KEY_TITLE = "key_title"

    //收益类型
    const val KEY_FIND_TYPE = "key_find_type"


    /**
     * Request codes for startActivityForResult, all distinct from 10000 to 10010 so
     * onActivityResult can tell callers apart; the album methods above use 100, outside this
     * range.
     */
    object ActivityRequestCode {
        const val EasyPhotosActivity = 10000
        const val PublishPhotoPageActivity = 10001
        const val UserDetailInfoActivity = 10002
        const val VipCenterActivity = 10003
        const val ComplaintsActivity = 10004
        const val PubSquareActivity = 10005
        const val ChoosePoiActivity = 10006
        const val PickerActivity = 10007
        const val PreviewActivity = 10008
        const val PreviewPubImageActivity = 10009
        const val RecorderVideoActivity = 10010
    }

    const val KEY_FROM = "key_from"
}
