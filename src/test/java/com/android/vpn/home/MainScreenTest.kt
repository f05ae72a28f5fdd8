/*
 * Exercises the main screen on a fixed 360×640 dp xhdpi screen. Tests drive it with taps, back
 * presses and callbacks injected through handleAction, then assert on view text and visibility,
 * started intents and the latest dialog. Each test begins with mainScreen, which wipes the
 * process-wide stores before opening the screen. Helpers stand in for the user: granting the VPN
 * consent, answering the location picker, feeding in an upgrade answer. Time is stepped explicitly
 * with host.advance and waitFor, and the drawer additionally needs drawn frames before it slides.
 */
package com.android.vpn.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.config2.ProfileConfig
import app.config3.CoreConfig
import app.connect.UpgradeCallback
import app.device.MainConfig
import com.android.vpn.base.view.RoundImageView
import com.android.vpn.connect.api.entity.UpgradeInfo
import com.android.vpn.home.ui.MainActivity
import com.android.vpn.home.ui.WelcomeActivity
import com.android.vpn.home.view.NewConnectButton
import com.android.vpn.location.ui.ChooseActivity
import com.android.vpn.slide.AboutActivity
import com.android.vpn.slide.FeedbackActivity
import com.android.vpn.slide.HelpCenterActivity
import com.android.vpn.slide.WebViewActivity
import com.google.gson.Gson
import com.rabbitvpn.vpn.R
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import unnamed.ResourceResultHandler

/**
 * The start and the main screen's jobs (connect, panels, notices, upgrade, rate prompt, drawer, errors),
 * from the launcher's WelcomeActivity on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainScreenTest {
    private val host = AppHost()
    /**
     * Prefix of the store listing address; the rate item and the upvote button are expected to
     * open it followed by the package name.
     */
    private val playListing = "https://play.google.com/store/apps/details?id="

    /**
     * A fresh install started from the launcher, until the main screen shows. It has no reward time, so a
     * connection stops right after Connected; tests that follow a connection give it [rewardSeconds], as earned.
     */
    private fun mainScreen(rewardSeconds: Int = 0): MainActivity {
        // The app's stores are process-wide and outlive a test's application: start from empty ones.
        MainConfig.getInstance().preferences.edit().clear().commit()
        // commit rather than apply, so the clear is written before openMain reads the stores.
        ProfileConfig.getInstance().preferences.edit().clear().commit()
        // Set before openMain, so the start already sees this reward time.
        CoreConfig.instance.setRts(rewardSeconds)
        return host.openMain()
    }

    /** Draws 20 frames, 16 ms apart, as the screen would be: the drawer slides only while drawn. */
    private fun frames(main: MainActivity) {
        val root = main.window.decorView
        // A bitmap-backed canvas the size of the window's decor view; createBitmap throws if the
        // view has not been laid out to a size above zero.
        val canvas = Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888))
        // Each round steps time by 16 ms and draws once: 20 rounds cover 320 ms of the slide.
        repeat(20) { host.advance(16, 16); root.draw(canvas) }
    }

    private fun text(main: MainActivity, id: Int) = main.findViewById<TextView>(id).text.toString()
    /**
     * False when the view is missing; isShown is also false if any ancestor is hidden.
     */
    private fun shown(main: MainActivity, id: Int) = main.findViewById<View>(id)?.isShown == true

    /** The activities [action] starts. */
    private fun startedBy(action: () -> Unit): List<Intent> {
        val app = shadowOf(host.app)
        // Drains intents left by earlier steps, so only the starts caused by action are returned.
        while (app.nextStartedActivity != null) Unit
        action()
        // Collects until nextStartedActivity returns null.
        return generateSequence { app.nextStartedActivity }.toList()
    }

    /** Grants the VPN consent the app asks for (request 1), as the user would. */
    private fun grantVpn(main: MainActivity) {
        // The consent request uses request code 1 and may be issued after the tap returns, hence
        // the wait.
        assertTrue(host.waitFor { shadowOf(main).peekNextStartedActivityForResult()?.requestCode == 1 })
        val consent = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(consent.intent, Activity.RESULT_OK, null)
        host.advance(0)
    }

    private fun chooseLocation(main: MainActivity, id: String, city: String, country: String) {
        host.tap(main, R.id.bg_location)
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(ChooseActivity::class.java.name, request.intent.component?.className)
        // The location picker is launched with request code 2.
        assertEquals(2, request.requestCode)
        // Builds the picker's answer: the city serves as both server and action name, and both the
        // special and smart flags are off.
        val data = Intent().putExtra("key_server", city).putExtra("key_action_name", city)
            .putExtra("key_country_code", country).putExtra("key_location_id", id)
            .putExtra("key_city_special", false).putExtra("key_select_smart", false)
        // Answers with result code 1; note that Activity.RESULT_OK would be -1.
        shadowOf(main).receiveResult(request.intent, 1, data)
        host.advance(0)
    }

    private fun upgrade(main: MainActivity, update: String) {
        // An upgrade answer that is not the newest, with latest 1.1 and one change note. The
        // update value picks the mode: "update" gives a closable panel and "force" does not, as
        // the tests below check.
        val info = Gson().fromJson("""{"newest":false,"latest":"1.1","update":"$update",
            "contents":[{"ver":"1.1","title":"Version 1.1","content":"Faster connections."}]}""", UpgradeInfo::class.java)
        // handleAction passes the activity to the block, which calls UpgradeCallback with ok true
        // and newest false, as if a real check had answered.
        main.handleAction { UpgradeCallback(it)(true, false, info) }
        host.advance(0)
    }

    private fun networkDown() {
        val cm = host.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network info is the offline state the connect tap is expected to detect.
        shadowOf(cm).setActiveNetworkInfo(null)
    }

    @Test
    fun splashOpensMainScreen() {
        val main = mainScreen()
        assertEquals("Disconnected", text(main, R.id.tv_state))
        assertTrue(shown(main, R.id.btn_connect) && shown(main, R.id.bg_location))
    }

    @Test
    fun connectButtonConnects() {
        val main = mainScreen(rewardSeconds = 600)
        host.tap(main, R.id.btn_connect)
        // The label reads Connecting right after the tap, before consent is granted.
        assertEquals("Connecting", text(main, R.id.tv_state))
        grantVpn(main)
        assertTrue(host.waitFor { text(main, R.id.tv_state) == "Connected" })
        // The tip shows on Connected and is hidden again within 2.5 s.
        assertTrue(shown(main, R.id.tv_tip))
        host.advance(2_500)
        assertFalse(shown(main, R.id.tv_tip))
    }

    @Test
    fun feedbackIconOpensFeedback() {
        val main = mainScreen()
        val started = startedBy { host.tap(main, R.id.img_feedback) }
        assertEquals(FeedbackActivity::class.java.name, started.single().component?.className)
    }

    @Test
    fun drawerItemsOpenTheirPagesAndCloseTheDrawer() {
        val main = mainScreen()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer)
        // Opens the drawer, taps one item and returns the one activity it started, checking that
        // the drawer is open before the tap and closed after it.
        fun item(id: Int): Intent {
            host.tap(main, R.id.img_slide)
            frames(main)
            assertTrue(drawer.isDrawerOpen(GravityCompat.START))
            val started = startedBy { host.tap(main, id) }.single()
            frames(main)
            assertFalse(drawer.isDrawerOpen(GravityCompat.START))
            return started
        }
        assertEquals(AboutActivity::class.java.name, item(R.id.item_about).component?.className)
        assertEquals(HelpCenterActivity::class.java.name, item(R.id.item_faq).component?.className)
        assertEquals(playListing + main.packageName, item(R.id.item_rate).dataString)
        val share = item(R.id.item_share)
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // item() requires exactly one start, so sharing produces a single chooser that wraps an
        // ACTION_SEND intent with non-blank text.
        val send = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.isNotBlank())
    }

    @Test
    fun backClosesDrawerThenPanelThenScreen() {
        val main = mainScreen()
        // An upgrade panel is opened first, so back has three layers to unwind: drawer, panel,
        // screen.
        upgrade(main, "update")
        assertTrue(shown(main, R.id.upgrade_tip))
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer)
        host.tap(main, R.id.img_slide)
        frames(main)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        main.onBackPressed(); frames(main)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertTrue(shown(main, R.id.upgrade_tip))
        // The second back closes the panel but does not finish the activity; only the third back
        // does.
        main.onBackPressed(); host.advance(0)
        assertFalse(shown(main, R.id.upgrade_tip))
        assertFalse(main.isFinishing)
        main.onBackPressed(); host.advance(0)
        assertTrue(main.isFinishing)
    }

    @Test
    fun marqueeShowsOnceAndCloses() {
        val main = mainScreen()
        // The notice shows on the first start.
        assertEquals(View.VISIBLE, main.groupMarquee.visibility)
        assertEquals("New locations are online.", text(main, R.id.tv_marquee_tip))
        host.tap(main, R.id.img_marquee_close)
        assertEquals(View.GONE, main.groupMarquee.visibility)
        // The next start does not show the same notice again.
        val again = host.openMain()
        // One second passes before the check, so a delayed show would already be visible.
        host.advance(1_000)
        assertEquals(View.GONE, again.groupMarquee.visibility)
    }

    @Test
    fun ratePromptAfterADayOfUse() {
        val main = mainScreen(rewardSeconds = 600)
        // first_use_app is set 25 hours back, so more than a day of use has passed.
        MainConfig.getInstance().putLong("first_use_app", System.currentTimeMillis() - 25 * 3_600_000L)
        host.tap(main, R.id.btn_connect)
        grantVpn(main)
        assertTrue(host.waitFor { text(main, R.id.tv_state) == "Connected" })
        // Within 500 ms of Connected the prompt shows and the time it was shown is stored.
        host.advance(500)
        assertTrue(shown(main, R.id.vote_tip))
        assertTrue(MainConfig.getInstance().getLong("show_vote_tip", 0L) > 0L)
        val started = startedBy { host.tap(main, R.id.tv_upvote) }
        assertEquals(playListing + main.packageName, started.single().dataString)
        // Tapping upvote opens the listing and sets voted_in_gp.
        assertTrue(MainConfig.getInstance().getBoolean("voted_in_gp", false))
    }

    @Test
    fun upgradePanelOpensDownloadAndCloses() {
        val main = mainScreen()
        upgrade(main, "update")
        // The panel shows the title of the first content entry.
        assertEquals("Version 1.1", text(main, R.id.upgrade_tip))
        assertTrue(shown(main, R.id.upgrade_close))
        val started = startedBy { host.tap(main, R.id.tv_upgrade) }
        // The download button starts a single ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, started.single().action)
        host.tap(main, R.id.upgrade_close)
        assertFalse(shown(main, R.id.upgrade_tip))
    }

    @Test
    fun forcedUpgradeCannotBeClosed() {
        val main = mainScreen()
        upgrade(main, "force")
        assertTrue(shown(main, R.id.upgrade_tip))
        // In forced mode the close button is hidden and back leaves the panel open.
        assertFalse(shown(main, R.id.upgrade_close))
        main.onBackPressed(); host.advance(0)
        assertTrue(shown(main, R.id.upgrade_tip))
    }

    @Test
    fun announcementDialogOpensItsLink() {
        // The start shows the stub's announcement as a dialog.
        mainScreen()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("Welcome", (dialog.findViewById<TextView>(R.id.tv_title)).text.toString())
        val started = startedBy { dialog.findViewById<View>(R.id.btn_i_confirm).performClick(); host.advance(0) }
        assertEquals(WebViewActivity::class.java.name, started.single().component?.className)
        // Confirming opens the announcement's link in WebViewActivity and stores the
        // announcement's id as emergency_id.
        assertEquals("http://127.0.0.1/notice", started.single().getStringExtra("key_operate"))
        assertEquals("1700000000", MainConfig.getInstance().getString("emergency_id", null))
    }

    @Test
    fun serverErrorsShowTheirDialogsAndPanels() {
        val main = mainScreen()
        // The start's announcement dialog is dismissed first, so the next latest dialog is the
        // error one.
        ShadowDialog.getLatestDialog()?.dismiss()
        // An unknown location: the server answers 404, "choose another location".
        chooseLocation(main, "atlantis", "Atlantis", "XX")
        // The connect request for the unknown location is answered later, hence the wait.
        assertTrue(host.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        val busy = ShadowDialog.getLatestDialog()
        assertEquals(main.getString(R.string.server_busy_another), busy.findViewById<TextView>(R.id.tv_detail).text.toString())
        // The failed connect leaves the state at Disconnected.
        assertEquals("Disconnected", text(main, R.id.tv_state))
        busy.dismiss()
        // 403: the forbidden panel, closed by its button.
        main.handleAction { ResourceResultHandler(0, it)(false, null, 200, 403, "forbidden") }
        host.advance(0)
        // The forbidden text has the app name filled in.
        assertEquals(main.getString(R.string.forbidden_tip, main.getString(R.string.app_name)), text(main, R.id.forbidden_tip))
        host.tap(main, R.id.forbidden_ok)
        assertFalse(shown(main, R.id.forbidden_tip))
        // 400: the dialog's contact link opens feedback with the error.
        main.handleAction { ResourceResultHandler(0, it)(false, null, 200, 400, null) }
        host.advance(0)
        val detail = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_detail)
        // single requires exactly one ClickableSpan in the detail text.
        val link = (detail.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }.single()
        val started = startedBy { link.onClick(detail); host.advance(0) }
        assertEquals(FeedbackActivity::class.java.name, started.single().component?.className)
        // The feedback page receives the error as errorInfo, and its text includes Connect(400).
        assertTrue(started.single().getStringExtra("errorInfo")!!.contains("Connect(400)"))
        // Shown again after a dismiss, the dialog still draws its link.
        ShadowDialog.getLatestDialog().apply { dismiss(); show() }
        host.advance(0)
        // Drawing after the re-show needs the detail view laid out at a size above zero;
        // createBitmap throws otherwise.
        detail.draw(Canvas(Bitmap.createBitmap(detail.width, detail.height, Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun noNetworkShowsWarningPanel() {
        val main = mainScreen()
        // The network goes down before the tap, so the connect path finds no network.
        networkDown()
        host.tap(main, R.id.btn_connect)
        assertEquals(main.getString(R.string.no_network), text(main, R.id.warning_content))
        assertTrue(shown(main, R.id.warning_content))
        // No connection is attempted and the state stays Disconnected.
        assertEquals("Disconnected", text(main, R.id.tv_state))
        host.tap(main, R.id.warning_ok)
        assertFalse(shown(main, R.id.warning_content))
    }

    @Test
    fun capsuleButtonAndRoundImageDrawTheirPictures() {
        val main = mainScreen()
        // Both views are built in code and added with fixed layout sizes: 340×680 px for the
        // button and 100×100 px for the image.
        val button = NewConnectButton(main)
        val round = RoundImageView(main).apply { setImageDrawable(ColorDrawable(Color.RED)) }
        main.addContentView(button, ViewGroup.LayoutParams(340, 680))
        main.addContentView(round, ViewGroup.LayoutParams(100, 100))
        // 100 ms lets the added views measure and lay out before drawing.
        host.advance(100)
        // The capsule's picture is centred on its lower semicircle, a radius (0.64 * width / 2) below the centre.
        var pictureCentreY = 0f
        // A canvas that only records the drawBitmap call with a matrix, to read where the picture
        // is placed.
        button.draw(object : Canvas() {
            override fun drawBitmap(bitmap: Bitmap, matrix: Matrix, paint: Paint?) {
                // Picture centre y is the matrix's y translation plus half the bitmap height.
                pictureCentreY = FloatArray(9).also { matrix.getValues(it) }[Matrix.MTRANS_Y] + bitmap.height / 2f
            }
        })
        // For a measured width of 340 the expected y is 0.64 × 340 / 2 = 108.8, within ±0.5.
        assertEquals(0.64f * button.measuredWidth / 2, pictureCentreY, 0.5f)
        // A colour has no size of its own: it is drawn at the view's size.
        round.draw(Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)))
    }
}
