/*
 * Drives one full publish of a square moment under Robolectric. A signed-in user with location
 * granted and two photos on the device opens the square tab from the home screen and taps its
 * publish button. The user then types text, picks both photos and chooses a nearby place in the
 * place picker. Each screen is built and followed separately, so results between screens are
 * handed back by hand with receiveResult. The checks then read the moment and uploaded objects
 * saved on the server, and finally the home feed after it gets the publish screen's RESULT_OK.
 */
package com.quatavio.game.yuewan.module.square

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.quatavio.game.yuewan.Backend
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.follow
import com.quatavio.game.yuewan.grantLocation
import com.quatavio.game.yuewan.home.HomeActivity
import com.quatavio.game.yuewan.home.page2.HomePage2Fragment
import com.quatavio.game.yuewan.photo
import com.quatavio.game.yuewan.pickMedia
import com.quatavio.game.yuewan.row
import com.quatavio.game.yuewan.waitFor
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URI

/** Publishing a square moment (PubSquareActivity) with photos and a nearby place (ChoosePoiActivity). */
@RunWith(RobolectricTestRunner::class)
class PubSquareActivityTest {

    @Test
    fun publishWithPhotosAndPlace() {
        Backend.signIn(1, "小明")
        grantLocation()
        photo("a.png")
        // Two device photos, the second given an explicit 2000 by 1500 size; both must come out of
        // compression with a zipPath.
        photo("b.png", 2000, 1500)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.home_tab_square).performClick()
        // The header's right button turns into the publish button only once the square tab is
        // showing, so the click waits for its text.
        waitFor("square tab") { home.right.text == home.getString(R.string.str_pub) }
        home.right.performClick()
        // follow returns the PubSquareActivity that home started, and the rest of the test drives
        // that activity directly.
        val pub = follow(home, PubSquareActivity::class.java)
        pub.findViewById<EditText>(R.id.pub_square_content).setText("周末爬山")

        val images = pub.findViewById<RecyclerView>(R.id.pub_square_images)!!
        row(images, 0).performClick()
        pickMedia(pub, 0, 1)
        // Three items while the screen is still open mean compression finished without the
        // activity giving up; every entry in datas must then carry a zipPath.
        waitFor("photos compressed") { images.adapter!!.itemCount == 3 && !pub.isFinishing }
        val zipped = (images.adapter as com.quatavio.game.yuewan.adapter.square.pub.ChooseImageAdapter).datas
        assertTrue(zipped.all { it.zipPath != null })

        pub.findViewById<View>(R.id.pub_square_location).performClick()
        val poi = follow(pub, ChoosePoiActivity::class.java)
        val places = poi.findViewById<RecyclerView>(R.id.list_view)!!
        waitFor("nearby places") { places.adapter!!.itemCount > 1 }
        // a pull-to-refresh that finds fewer than a page of places ends, so another pull works
        val refresh = poi.findViewById<SmartRefreshLayout>(R.id.smart_refresh)
        assertTrue(refresh.autoRefresh())
        waitFor("refreshed") { places.adapter!!.itemCount > 1 }
        assertTrue(refresh.autoRefresh())
        waitFor("refreshed again") { places.adapter!!.itemCount > 1 }
        // Row 1, not row 0, is chosen; its name text is kept to compare with the publish screen
        // and the saved moment.
        val place = row(places, 1)
        val title = place.findViewById<TextView>(R.id.name_view).text.toString()
        place.performClick()
        poi.findViewById<View>(R.id.btn_choose).performClick()
        // Robolectric does not deliver a finished activity's result on its own, so the picker's
        // result code and intent are fed to the publish screen here.
        shadowOf(pub).receiveResult(poi.intent, shadowOf(poi).resultCode, shadowOf(poi).resultIntent)
        assertEquals(title, pub.findViewById<TextView>(R.id.pub_square_location).text.toString())

        pub.findViewById<View>(R.id.pub_square_submit).performClick()
        waitFor("published") { pub.isFinishing }
        assertEquals(pub.getString(R.string.sc_pub_square_success), ShadowToast.getTextOfLatestToast())
        val moment = Backend.server.squareState.moments.last()
        assertEquals("周末爬山", moment.content)
        // The chosen place's name is what the server stores as regionId.
        assertEquals(title, moment.regionId)
        // img is one comma-joined string; two URLs mean one per picked photo, and each URL's raw
        // path must be a key in the server's stored objects.
        val urls = moment.img!!.split(",")
        assertEquals(2, urls.size)
        assertTrue(urls.all { Backend.server.objects.containsKey(URI(it).rawPath) })

        // back on the square, the feed reloads and shows it first
        shadowOf(home).receiveResult(pub.intent, Activity.RESULT_OK, null)
        // single() fails when the home screen holds no HomePage2Fragment or holds more than one.
        val page = home.supportFragmentManager.fragments.filterIsInstance<HomePage2Fragment>().single()
        waitFor("feed") { page.squareAdapter.datas.firstOrNull()?.content == "周末爬山" }
        // Row 0 of the feed must show the place name and both images.
        val row = row(page.view!!.findViewById(R.id.list_view)!!, 0)
        assertEquals(title, row.findViewById<TextView>(R.id.location_view).text.toString())
        assertEquals(2, row.findViewById<RecyclerView>(R.id.image_views).adapter!!.itemCount)
    }
}
