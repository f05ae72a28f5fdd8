/*
 * Robolectric tests of the screens reached from the main screen's side menu: feedback, about,
 * logs, FAQ, the web view, kill switch, invite and push notifications. Each test first opens the
 * main screen through main(), which empties three process-wide preference stores so that no
 * earlier test's draft, token or profile carries over. The feedback tests pick a type, fill the
 * fields and may hand back a generated PNG through ACTION_PICK. They then submit and inspect the
 * folder that the upload creates under target/stub-server/feedback. Web view tests drive results
 * through "localapi" URLs passed to the page's WebViewClient.
 */
package com.android.vpn.slide

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config2.ProfileConfig
import app.connect.AnnouncementDialogListener
import com.android.vpn.connect.api.entity.AnnouncementInfo
import com.android.vpn.home.ui.MainActivity
import com.android.vpn.slide.log.LogActivity
import com.rabbitvpn.vpn.R
import core.log.DomainLogger
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream

/**
 * The side screens (feedback, about and logs, FAQ, web view, kill switch, invite, push), each reached from
 * the main screen the way a user goes there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SideScreensTest {
    private val host = AppHost()
    /**
     * Each accepted upload adds a numerically named subfolder here, holding fields.txt and the
     * files that were sent.
     */
    private val uploads = File("target/stub-server/feedback")

    private fun main(): MainActivity {
        // The app's stores are process-wide and outlive a test's application: start from empty ones.
        for (store in listOf(app.account.MainConfig.getInstance(), ProfileConfig.getInstance(), app.device.FeedbackConfig.getInstance())) {
            // commit is used rather than apply, so the stores are empty before the main screen
            // reads them.
            store.preferences.edit().clear().commit()
        }
        return host.openMain()
    }

    private fun feedback(main: MainActivity): FeedbackActivity {
        host.tap(main, R.id.img_feedback)
        return host.next(main, FeedbackActivity::class.java)
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Opens the request-type list and taps row [row]. */
    private fun pickType(f: FeedbackActivity, row: Int) {
        host.tap(f, R.id.layout_request)
        host.advance(300)
        val rv = f.findViewById<RecyclerView>(R.id.rv_type)
        // The row is found by adapter position and its tv_content child is clicked, since that
        // view carries the click handling.
        rv.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.tv_content).performClick()
        host.advance(0)
    }

    private fun fill(f: FeedbackActivity, content: String, email: String) {
        f.findViewById<EditText>(R.id.edit_content).setText(content)
        f.findViewById<EditText>(R.id.edit_email).setText(email)
    }

    /**
     * Returns 0 while the folder does not exist yet, because list returns null then.
     */
    private fun uploadCount() = uploads.list()?.size ?: 0

    /** Submits and waits for the tip; returns the newest upload's folder (null if none arrived). */
    private fun submit(f: FeedbackActivity, before: Int): File? {
        host.tap(f, R.id.tv_submit)
        // The tip layout shows on both success and failure, so callers still have to check which
        // message it carries.
        host.waitFor(60_000) { f.findViewById<View>(R.id.layout_error_tip).isShown }
        if (uploadCount() == before) return null
        // Folders are compared as numbers, so "10" counts as newer than "9", which a string
        // comparison would get wrong.
        return uploads.listFiles()!!.maxByOrNull { it.name.toInt() }
    }

    /** A picture in the gallery, handed back to the screen's ACTION_PICK. */
    private fun pickPhoto(f: FeedbackActivity, width: Int = 800, height: Int = 600) {
        host.tap(f, R.id.img_photo)
        val pick = shadowOf(f).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val png = File(f.cacheDir, "picked.png")
        // Writes a real PNG of the requested size so the screen can decode and scale it.
        FileOutputStream(png).use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val uri = Uri.fromFile(png)
        // Registering the stream lets the activity's ContentResolver open the file URI that is
        // handed back.
        shadowOf(f.contentResolver).registerInputStreamSupplier(uri) { png.inputStream() }
        // Answers the pick intent as the gallery would, with RESULT_OK and the picture's URI as
        // data.
        shadowOf(f).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        host.advance(0)
    }

    @Test
    fun feedbackIsUploadedAndAnswered() {
        val f = feedback(main())
        pickType(f, 2)
        // The label shows the string-array entry at the tapped row's index.
        assertEquals(f.resources.getStringArray(R.array.feedback_request_type)[2], text(f, R.id.tv_request_type))
        fill(f, "It drops every hour.", "user@example.com")
        val box = f.findViewById<CheckBox>(R.id.id_checkbox)
        // Diagnostics are ticked by default, which is why the tap below turns them off.
        assertTrue(box.isChecked)
        box.performClick() // untick: no diagnostics
        pickPhoto(f, 1999, 1999) // a large square photo is shown scaled down
        val shown = (f.findViewById<ImageView>(R.id.img_photo).drawable as BitmapDrawable).bitmap
        // A 1999×1999 photo must be shown at most 1000 pixels wide.
        assertTrue("${shown.width}", shown.width <= 1000)
        val before = uploadCount()
        val dir = submit(f, before) ?: throw AssertionError("server got no upload")
        val fields = File(dir, "fields.txt").readText()
        assertTrue(fields, fields.contains("feedback_content=It drops every hour.\n"))
        assertTrue(fields, fields.contains("feedback_email=user@example.com\n"))
        // The type is sent as the tapped row's index, 2 here.
        assertTrue(fields, fields.contains("feedback_type=2\n"))
        // With the box unticked, no device details appear in the fields.
        assertFalse(fields, fields.contains("Android Version:"))
        val sent = dir.list()!!.joinToString()
        for (file in listOf("content.json", "feedback.png")) assertTrue(sent, sent.contains(file))
        // Along with the JSON content and the photo, a proxy log whose name matches
        // proxy_<digits>.log is uploaded.
        assertTrue(sent, Regex("proxy_[0-9_]+\\.log").containsMatchIn(sent))
        assertEquals(f.getString(R.string.send_success), text(f, R.id.tv_failed))
        host.tap(f, R.id.btn_i_know)
        assertTrue(f.isFinishing)
    }

    @Test
    fun feedbackDiagnosticsAreSentWhileTicked() {
        val f = feedback(main())
        pickType(f, 3)
        fill(f, "Crashes on start.", "user@example.com")
        // The box stays at its default, ticked, so the fields must include the Android version.
        val dir = submit(f, uploadCount())!!
        val fields = File(dir, "fields.txt").readText()
        assertTrue(fields, fields.contains("Android Version:"))
    }

    @Test
    fun feedbackDraftKeepsPhotoAndDeletedPhotoIsNotSent() {
        val main = main()
        var f = feedback(main)
        pickType(f, 1)
        fill(f, "Slow servers.", "user@example.com")
        pickPhoto(f)
        assertEquals(View.VISIBLE, f.findViewById<View>(R.id.img_delete).visibility)
        // Waiting past 5 seconds lets the draft autosave run before the screen is left.
        host.advance(5_100) // the autosave
        host.tap(f, R.id.view_back)

        f = feedback(main)
        host.advance(100)
        assertEquals("Slow servers.", text(f, R.id.edit_content))
        assertEquals(f.resources.getStringArray(R.array.feedback_request_type)[1], text(f, R.id.tv_request_type))
        assertEquals(View.VISIBLE, f.findViewById<View>(R.id.img_delete).visibility)
        // A second autosave, made after the draft has been restored, must still carry the photo
        // for the third visit.
        host.advance(5_100) // the next autosave keeps the restored photo
        host.tap(f, R.id.view_back)

        f = feedback(main)
        host.advance(100)
        assertEquals(View.VISIBLE, f.findViewById<View>(R.id.img_delete).visibility)
        // The "Remove the photo" text is present only while a photo is attached.
        assertTrue(AppHost.texts(f).contains("Remove the photo"))
        host.tap(f, R.id.img_delete)
        assertFalse(AppHost.texts(f).contains("Remove the photo"))
        val dir = submit(f, uploadCount())!!
        // After deletion, the upload must arrive without feedback.png.
        assertFalse(dir.list()!!.joinToString(), dir.list()!!.any { it.contains("feedback.png") })
    }

    @Test
    fun feedbackRefusesBadInputAndKeepsDraftOnFailure() {
        val f = feedback(main())
        // Taps submit and expects the given message as the most recent toast, so each refusal is
        // read straight after its tap.
        fun refused(msg: Int) {
            host.tap(f, R.id.tv_submit)
            assertEquals(f.getString(msg), ShadowToast.getTextOfLatestToast())
        }
        fill(f, "Hello there", "user@example.com")
        // With no type chosen, the request-type check fires first, even though the content and
        // email are valid.
        refused(R.string.feedback_tip_request)
        // Row 0 leaves the placeholder label in place and opens a rating prompt instead, which
        // cancel dismisses.
        pickType(f, 0) // "I love this app" keeps the placeholder and offers rating
        assertEquals(f.getString(R.string.feedback_request_type), text(f, R.id.tv_request_type))
        assertTrue(f.findViewById<View>(R.id.layout_rate_prompt).isShown)
        host.tap(f, R.id.tv_cancel)
        pickType(f, 6)
        fill(f, "x", "user@example.com")
        // One character is refused as too short, and 1001 characters as too long, each with its
        // own message.
        refused(R.string.feedback_tip_length2)
        fill(f, "a".repeat(1001), "user@example.com")
        refused(R.string.feedback_tip_length1000)
        fill(f, "Hello there", "")
        // Empty, @-less and rejected addresses each give a different toast.
        refused(R.string.feedback_tip_email)
        fill(f, "Hello there", "user.example.com")
        refused(R.string.feedback_tip_email_error)
        fill(f, "Hello there", "me@vpn.io")
        refused(R.string.feedback_tip_email_invalid)

        // The server refuses an unknown token: the error tip shows and a draft is kept.
        ProfileConfig.getInstance().putString("token", "not-a-token")
        fill(f, "Hello there", "user@example.com")
        val before = uploadCount()
        assertEquals(null, submit(f, before))
        assertEquals(f.getString(R.string.feedback_failed), text(f, R.id.tv_failed))
        assertEquals(View.GONE, f.findViewById<View>(R.id.layout_loading).visibility)
        // The draft is kept under the "feedback_img_path" key, and its stored text must include
        // the unsent content.
        val draft = app.device.FeedbackConfig.getInstance().preferences.getString("feedback_img_path", "")!!
        assertTrue(draft, draft.contains("Hello there"))
        // The tip's support address offers the mail apps in a chooser.
        val limit = f.findViewById<TextView>(R.id.tv_limit)
        (limit.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }.single().onClick(limit)
        val mail = shadowOf(f).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, mail.action)
        assertEquals(Intent.ACTION_SEND, mail.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
    }

    @Test
    fun aboutRowsStartTheirIntentsAndVersionOpensLogs() {
        val main = main()
        host.tap(main, R.id.item_about)
        val about = host.next(main, AboutActivity::class.java)
        // The version label ends with two spaces, "V" and the app's versionName.
        assertTrue(text(about, R.id.tv_version).endsWith("  V" + com.android.vpn.base.VpnApp.instance.versionName))

        host.tap(about, R.id.item_rate_us)
        val rate = shadowOf(about.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, rate.action)
        // Rate us opens the store page for this app's own package with ACTION_VIEW.
        assertEquals("https://play.google.com/store/apps/details?id=" + about.packageName, rate.dataString)

        host.tap(about, R.id.item_terms)
        val terms = host.next(about, WebViewActivity::class.java)
        // Terms and privacy both open WebViewActivity and load the matching URL string resource.
        assertEquals(about.getString(R.string.terms_url), shadowOf(terms.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        host.tap(about, R.id.item_policy)
        val privacy = host.next(about, WebViewActivity::class.java)
        assertEquals(about.getString(R.string.privacy_url), shadowOf(privacy.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)

        host.tap(about, R.id.item_feedback)
        host.next(about, FeedbackActivity::class.java)

        // Three taps on the version label open the log viewer.
        repeat(3) { host.tap(about, R.id.tv_version) }
        host.next(about, LogActivity::class.java)
    }

    @Test
    fun logViewerListsFilesAndShowsOne() {
        val main = main()
        // Writes a log file into the folder DomainLogger reports, creating that folder first, so
        // that the viewer has a known row to list.
        val log = File(DomainLogger.getDomain(), "proxy_test.log")
        log.parentFile.mkdirs()
        log.writeText("connect - 12:00 - hello log\n")
        host.tap(main, R.id.item_about)
        val about = host.next(main, AboutActivity::class.java)
        repeat(3) { host.tap(about, R.id.tv_version) }
        val logs = host.next(about, LogActivity::class.java)
        host.advance(300)
        val proxy = logs.findViewById<ViewGroup>(R.id.layout_proxy)
        val row = (0 until proxy.childCount).map { proxy.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_name).text == "proxy_test.log" }
        row.performClick()
        host.advance(300)
        // Opening the row shows the file's full text, including its trailing newline.
        assertTrue(AppHost.texts(logs).toString(), AppHost.texts(logs).contains("connect - 12:00 - hello log\n"))
        host.tap(logs, R.id.img_back)
        host.advance(300)
        // Back from a file returns to the file list inside the same activity rather than finishing
        // it.
        assertTrue(logs.findViewById<View>(R.id.layout_proxy).isShown)
        assertFalse(logs.isFinishing)
    }

    @Test
    fun helpListsQuestionsAndShowsAnAnswer() {
        val main = main()
        host.tap(main, R.id.item_faq)
        val help = host.next(main, HelpCenterActivity::class.java)
        host.advance(300)
        val questions = help.resources.getStringArray(R.array.question)
        val answers = help.resources.getStringArray(R.array.answer)
        // Every question from the string array must appear on the list screen.
        assertTrue(AppHost.texts(help).containsAll(questions.toList()))

        val rv = help.findViewById<RecyclerView>(R.id.rv_content)
        // Row 1 opens the detail screen, which must show the question and answer at index 1 of the
        // two arrays.
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val detail = host.next(help, FAQDetailActivity::class.java)
        assertEquals(questions[1], text(detail, R.id.tv_question))
        assertEquals(answers[1], text(detail, R.id.tv_answer))
        host.tap(detail, R.id.tv_contact)
        host.next(detail, FeedbackActivity::class.java)

        // The contact link on the list screen also opens feedback, as the detail screen's link
        // does.
        host.tap(help, R.id.tv_contact)
        host.next(help, FeedbackActivity::class.java)
    }

    /** A page opened from the main screen (as an announcement's button does) asks for [url]. */
    private fun webResult(main: MainActivity, url: String): WebViewActivity {
        val info = AnnouncementInfo()
        info.btnInfo = AnnouncementInfo.BtnInfo().apply { text = "Open"; link = "http://127.0.0.1/offer.html" }
        // The announcement button's click opens its link in WebViewActivity, as the live dialog's
        // button would.
        AnnouncementDialogListener(main, info).onButtonClick(null, true)
        val web = host.next(main, WebViewActivity::class.java)
        val view = web.findViewById<WebView>(R.id.web_view)
        assertEquals("http://127.0.0.1/offer.html", shadowOf(view).lastLoadedUrl)
        // The client must take over the localapi URL, returning true, and the page must finish so
        // its result can be handed back to main.
        assertTrue(shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, url))
        assertTrue(web.isFinishing)
        host.returnResult(main, web)
        return web
    }

    @Test
    fun webViewConnectionResultSelectsLocation() {
        val main = main()
        webResult(main, "http://127.0.0.1/localapi?action=connection&country_code=JP&city=New-Tokyo&ss_type=1&uuid=7&is_special=false&img_src=")
        // The query fields become the saved profile city, with the dash in "New-Tokyo" turned into
        // a space.
        assertEquals("JP,New Tokyo,7,false,false,,", ProfileConfig.getInstance().currentProfileCity)
    }

    @Test
    fun webViewKillSwitchResultOpensGatedKillSwitch() {
        val main = main()
        webResult(main, "http://127.0.0.1/localapi?action=kill_switch")
        val kill = host.next(main, KillSwitchActivity::class.java)
        // The kill-switch screen opens with its confirm button showing.
        assertTrue(kill.findViewById<View>(R.id.btn_ensure).isShown)
        val switch = kill.findViewById<CompoundButton>(R.id.switch_kill)
        switch.performClick()
        host.advance(0)
        // Without premium the switch springs back, a toast explains why, and the stored
        // "kill_switch" flag stays false.
        assertFalse(switch.isChecked)
        assertEquals(kill.getString(R.string.kill_switch_premium), ShadowToast.getTextOfLatestToast())
        assertFalse(app.account.MainConfig.getInstance().preferences.getBoolean("kill_switch", false))
    }

    @Test
    fun webViewPageTypeComesFromExtraAndBadLinkGivesNoResult() {
        val main = main()
        // Resetting the static page type means the page must come only from the "key_page_type"
        // extra, where 3 selects the privacy page.
        WebViewActivity.pageType = 0 // as after the process was recreated
        val privacy = host.launch(WebViewActivity::class.java, Intent(main, WebViewActivity::class.java).putExtra("key_page_type", 3))
        assertEquals(main.getString(R.string.privacy_url), shadowOf(privacy.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)

        val view = privacy.findViewById<WebView>(R.id.web_view)
        // An ordinary URL is not taken over and leaves the page open.
        assertFalse(shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, "http://127.0.0.1/next.html"))
        assertFalse(privacy.isFinishing)
        // A localapi URL whose action has no value finishes the page with RESULT_CANCELED, so no
        // location or kill-switch result is returned.
        shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, "http://127.0.0.1/localapi?action")
        assertTrue(privacy.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(privacy).resultCode)
    }

    @Test
    fun inviteShowsTheOfferFromOperateConfig() {
        val main = main()
        // This store is not among those main() clears; the test waits until "operate_config" has
        // been written to it.
        val store = app.device.MainConfig.getInstance().preferences
        host.waitFor(60_000) { store.getString("operate_config", null) != null }
        val invite = host.launch(InviteActivity::class.java, Intent(main, InviteActivity::class.java))
        assertEquals(listOf("Invite friends", "Share the app with a friend and both get a free day.", "Invite now"),
            listOf(text(invite, R.id.tv_title), text(invite, R.id.tv_content), text(invite, R.id.btn_cta)))
        host.tap(invite, R.id.btn_cta)
        // The call-to-action starts an activity that carries the offer's URL as its data.
        assertEquals("http://127.0.0.1/invite", shadowOf(host.app).nextStartedActivity.dataString)
        // Without an offer the screen closes at once.
        store.edit().remove("operate_config").commit()
        // Once the offer has been removed, the screen finishes itself during launch.
        assertTrue(host.launch(InviteActivity::class.java, Intent(main, InviteActivity::class.java)).isFinishing)
    }

    @Test
    fun pushMessagePostsNotificationOpeningMainScreen() {
        val main = main()
        val service = org.robolectric.Robolectric.buildService(com.android.vpn.message.FCMessagingService::class.java).create().get()
        val nm = shadowOf(main.getSystemService(android.app.NotificationManager::class.java))
        // A message without notification fields must post nothing.
        service.onMessageReceived(com.google.firebase.messaging.RemoteMessage(android.os.Bundle().apply { putString("from", "sender-1") }))
        assertEquals(0, nm.size()) // no notification payload: nothing is shown

        service.onMessageReceived(com.google.firebase.messaging.RemoteMessage(android.os.Bundle().apply {
            putString("from", "sender-1")
            putString("gcm.notification.title", "New servers")
            putString("gcm.notification.body", "Tokyo is online.")
        }))
        // Title and body taken from the gcm.notification keys become notification 0.
        val n = nm.getNotification(0)
        assertNotNull(n)
        assertEquals("New servers", n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString())
        assertEquals("Tokyo is online.", n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString())
        val open = shadowOf(n.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        // The notification's intent opens MainActivity and passes the sender as "notify_from".
        assertEquals("sender-1", open.getStringExtra("notify_from"))
        // Sending the pending intent must actually start MainActivity.
        n.contentIntent.send()
        assertEquals(MainActivity::class.java.name, shadowOf(main.application).nextStartedActivity.component!!.className)
    }
}
