/*
 * Turns a list of UserMediaResp into ViewPager pages for a looping banner. With two or more items,
 * the page count adds a copy of the last item before the first and of the first after the last.
 * Each page is inflated on demand, sized to window width by width times mRatio, and loaded by
 * Glide. The placeholder, blur, play icon and caption come from mediaType, viewType, viewStatus
 * and the payment flags. Mutators edit the shared medias list and call notifyDataSetChanged, which
 * rebuilds every page. Clicks report the index into medias rather than the pager position.
 */
package com.valvovik.retailstore.widget.banner

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.http.resp.UserMediaResp
import com.quatavio.game.yuewan.util.WindowsUtil
import com.quatavio.game.yuewan.widget.bitmapTransformation.GlideBlurformation

class BannerPagerAdapter(private val mContext: Context) : PagerAdapter() {

    /**
     * The list is stored as passed, so clear, removeImageUrl and addImageUrl change the caller's
     * list. Assigning it does not refresh the pager by itself.
     */
    var medias: ArrayList<UserMediaResp>? = null
        set(value) {
            field = value
        }

    /**
     * Stays 0 until setRatio is called, so pages created before then get zero height.
     */
    private var mRatio: Float = 0.toFloat()
    private var mOnClickListener: OnClickListener? = null


    /**
     * Examples: no list or 0 items gives 0, 1 item gives 1 with no wrap pages, and 3 items give 5.
     */
    override fun getCount(): Int {
        if (medias == null) return 0
        return if (medias!!.size <= 1) medias!!.size else medias!!.size + 2
    }

    // Every page is rebuilt on notifyDataSetChanged, so a removed, cleared or added item never
    // leaves a page with stale media or a stale click index.
    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }

    /**
     * instantiateItem returns the page view itself as its key, so identity comparison is enough.
     */
    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view === o
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * Positions outside 0 until count are treated as the first pager position.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var position = position
        if (position >= count || position < 0) {
            position = 0
        }
        // Inflating with a null parent drops the layout's root params, so explicit params are
        // given to addView.
        val view = LayoutInflater.from(mContext).inflate(R.layout.view_banner_view, null)
        val layoutParam = ViewGroup.LayoutParams(
                WindowsUtil.getWindowsWidth(mContext),
                (WindowsUtil.getWindowsWidth(mContext) * mRatio).toInt())
        container.addView(view, layoutParam)
        val ivView = view.findViewById<ImageView>(R.id.ratio_view)
        val statusIcon = view.findViewById<ImageView>(R.id.iv_status_icon)
        val picDescLayout = view.findViewById<LinearLayout>(R.id.pic_desc_layout)
        val picDesc = view.findViewById<TextView>(R.id.tv_pic_desc)
        val playVideoImg = view.findViewById<ImageView>(R.id.playVideoImg)

        val currentPosition: Int
        // Maps pager position to list index. With 3 items (count 5), positions 0 to 4 map to 2, 0,
        // 1, 2 and 0. With 1 item, position 0 maps to 0.
        if (position == 0) {
            currentPosition = medias!!.size - 1
        } else if (position == count - 1) {
            currentPosition = 0
        } else {
            currentPosition = position - 1
        }
        val media = medias!![currentPosition]
        var mediaUrl = media.mediaUrl
        if (mediaUrl == null) {
            mediaUrl = ""
        }
        // Captures the list index, so both wrap copies report the same item as their real page.
        view.setOnClickListener { mOnClickListener?.onClick(currentPosition) }
        // Only mediaType "1" shows the play icon; "0" and any other value hide it.
        if ("0" == media.mediaType) {
            playVideoImg.visibility = View.GONE
        } else if ("1" == media.mediaType) {
            playVideoImg.visibility = View.VISIBLE
        } else {
            playVideoImg.visibility = View.GONE
        }

        // The same drawable serves as placeholder and error image. It is a var because blur
        // transforms replace it below.
        var requestOptions = RequestOptions()
                .placeholder(R.drawable.pic_mowan_b)
                .error(R.drawable.pic_mowan_b)
                .centerCrop()

        // Both alignment rules are cleared first so that at most one is added below. For viewType
        // 1 with an unknown mediaType, neither is added.
        val layoutParams = picDescLayout.layoutParams as RelativeLayout.LayoutParams
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END)
        layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT)
        // viewType: 查看类型（0直接查看 1红包查看 2阅后即焚查）
        when (media.viewType) {
            0 -> picDescLayout.visibility = View.GONE
            1 -> {
                if ("0" == media.mediaType) {
                    picDesc.text = mContext.getString(R.string.ta_red_pic)
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                } else if ("1" == media.mediaType) {
                    picDesc.text = mContext.getString(R.string.ta_red_video)
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                }
                // The item is locked unless payed or allowView is true; null counts as not true.
                // Locked images are blurred, but locked videos are not.
                if (media.payed != true && media.allowView != true) {
                    picDescLayout.visibility = View.VISIBLE
                    statusIcon.setImageResource(R.drawable.xc_icon_xz)
                    if ("0" == media.mediaType) {
                        requestOptions = requestOptions.transform(GlideBlurformation(mContext))
                    }
                    picDesc.setTextColor(ContextCompat.getColor(mContext, R.color.color_F55F5F))
                } else {
                    statusIcon.setImageResource(R.drawable.yh_icon_hb)
                    picDescLayout.visibility = View.GONE
                    picDesc.setTextColor(ContextCompat.getColor(mContext, R.color.color_A5A5A5))
                }
            }
            // Burn-after-reading media is always blurred. Only the icon, text and colour depend on
            // whether viewStatus is zero.
            2 -> {
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                picDescLayout.visibility = View.VISIBLE
                requestOptions = requestOptions.transform(GlideBlurformation(mContext))
                if (media.viewStatus != 0) {
                    statusIcon.setImageResource(R.drawable.xc_icon_fh)
                    picDesc.text = mContext.getString(R.string.ta_burned_pic)
                    picDesc.setTextColor(ContextCompat.getColor(mContext, R.color.color_A5A5A5))
                } else {
                    statusIcon.setImageResource(R.drawable.xc_icon_fh_a)
                    picDesc.text = mContext.getString(R.string.ta_burn_pic)
                }
            }
            else -> picDescLayout.visibility = View.GONE
        }

        // The load uses the options as finally chosen, so a blur added above applies to this page
        // only.
        Glide.with(mContext).load(mediaUrl).apply(requestOptions).into(ivView)
        return view
    }

    /**
     * Locks on the adapter instance, as the other mutators do. It notifies even when medias is
     * null, leaving count at 0.
     */
    @Synchronized
    fun clear() {
        if (medias != null) {
            medias!!.clear()
        }
        notifyDataSetChanged()


    }


    /**
     * Removes only the first item whose mediaUrl matches and notifies only if something was
     * removed. The break also keeps the loop from running past the shrunk list with its saved
     * size.
     */
    @Synchronized
    fun removeImageUrl(imageUrl: String) {
        if (!TextUtils.isEmpty(imageUrl) && medias != null) {
            var i = 0
            val size = medias!!.size

            while (i < size) {
                if (medias!![i].mediaUrl == imageUrl) {
                    medias!!.removeAt(i)
                    notifyDataSetChanged()
                    break
                }
                i++
            }
        }

    }

    /**
     * Replaces the list without notifying, so the caller must call notifyDataSetChanged.
     */
    @Synchronized
    fun addAllImageUrls(medias: ArrayList<UserMediaResp>?) {
        this.medias = medias
    }

    /**
     * When medias is null the item is dropped, but the adapter still notifies.
     */
    @Synchronized
    fun addImageUrl(media: UserMediaResp) {
        if (medias != null) {
            medias!!.add(media)
        }
        notifyDataSetChanged()

    }

    /**
     * Only pages created afterwards use the new ratio; existing pages keep their size until
     * rebuilt.
     */
    fun setRatio(ratio: Float) {
        mRatio = ratio
    }

    fun setOnClickListener(onClickListener: OnClickListener) {
        mOnClickListener = onClickListener
    }

}
