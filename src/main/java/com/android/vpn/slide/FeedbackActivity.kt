/*
 * Runs a feedback form screen where the user picks a request type from a collapsible list, types a
 * message and an email, may attach one downscaled photo and may choose to send diagnostics text.
 * onCreate restores every form field from a JSON draft held by FeedbackConfig, and saveDraft
 * writes that draft back. The attached photo is tracked in photoFile and also stored as a file in
 * StorageDirectories.BASE_DIR. On submit the form is validated, content.json is written into that
 * same directory, and every file there is passed to ApiClient.uploadFiles together with a
 * parameter map and a FeedbackResultAction. Java helpers reach the private state through the
 * companion accessors; the submitting flag can go back to false only through them. onFeedbackSent
 * clears the draft and deletes the upload directories.
 */
package com.android.vpn.slide

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import unnamed.TaskRunnable
import app.account.MainConfig
import app.ad.util.StringUtils
import app.analytics.AnalyticsTracker
import app.analytics.FirebaseEventTracker
import app.analytics.StorageDirectories
import app.api.ApiClient
import app.device.FeedbackConfig
import app.feedback.FeedbackHideListener
import app.feedback.FeedbackOptionClickListener
import app.feedback.FeedbackRateListener
import app.feedback.FeedbackRefreshTask
import app.feedback.FeedbackResultAction
import app.feedback.FeedbackRequestCallback
import app.server.ServerConfig
import app.network.io.FileWriter
import app.support.DeviceHelper

import com.android.vpn.base.view.RtlEditView
import com.android.vpn.base.view.RtlTextView
import com.matrix.framework.DarkmagicApplication
import com.matrix.framework.ui.activity.DarkmagicAppCompatActivity
import com.rabbitvpn.vpn.R
import com.rabbitvpn.vpn.R.id as ViewIds

import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONObject

/**
 * onClick handles the back, photo, delete, request-type header, submit, checkbox and tip-button
 * views by matching on the view id.
 */
class FeedbackActivity : DarkmagicAppCompatActivity(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    /**
     * Holds the current attached photo. It is set after a pick or a restored draft and cleared by
     * img_delete. saveDraft and FeedbackLinkSpan read its absolute path.
     */
    private var photoFile: File? = null
    /**
     * Blocks a second upload while one is running. The submit branch sets it, and only the
     * companion's setSubmitting sets it again.
     */
    private var submitting = false
    /**
     * True while the no-network tip is showing, so that btn_i_know only hides the tip and does not
     * finish the screen.
     */
    private var networkErrorShown = false
    /**
     * Diagnostics text comes from the intent, else from the draft, else it is built on the first
     * submit. It is then kept for later drafts and for the support mail.
     */
    private var errorInfo: String? = null

    private lateinit var imgArrow: ImageView
    private lateinit var layoutRv: RelativeLayout
    /**
     * Request code matched in onActivityResult for the ACTION_PICK image chooser.
     */
    private val requestCodePickImage = 100

    private lateinit var layoutLoading: RelativeLayout
    private lateinit var progressBar: ContentLoadingProgressBar

    /**
     * State codes passed to showErrorTip. Helpers get stateFailed through getStateFailed.
     */
    private val stateSuccess = 1
    private val stateNoNetwork = 2
    private val stateFailed = 3

    /**
     * showErrorTip looks up the error tip on first use. The rate prompt is inflated from a
     * ViewStub the first time showRatePrompt runs.
     */
    private var layoutErrorTip: View? = null
    private var layoutRatePrompt: View? = null
    /**
     * Main-thread handler that carries the delayed refresh task. All its callbacks are dropped on
     * submit and in onDestroy.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var responseHandled = AtomicBoolean(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val analyticsTracker = AnalyticsTracker.getInstance()
        analyticsTracker.logEvent("show_feedback")

        // Null when the intent carried no error. Only in that case does the draft restore below
        // fill it.
        errorInfo = intent.getStringExtra("errorInfo")

        val tvBarTitle = findViewById<TextView>(ViewIds.tv_bar_title)
        StringUtils.setTextFromResource(tvBarTitle, "tv_bar_title", this, R.string.feedback_title)

        findViewById<View>(ViewIds.view_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)

        val idCheckbox = findViewById<AppCompatCheckBox>(ViewIds.id_checkbox)
        // Diagnostics are opted in by default, and a restored draft may untick the box.
        idCheckbox.setChecked(true)
        idCheckbox.setOnClickListener(this)

        findViewById<ImageView>(ViewIds.img_photo).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.img_delete).setOnClickListener(this)

        val imgDelete = findViewById<ImageView>(ViewIds.img_delete)
        // Stays hidden until a photo is attached in onActivityResult.
        imgDelete.setVisibility(View.INVISIBLE)

        imgArrow = findViewById<ImageView>(R.id.img_arrow)
        layoutRv = findViewById<RelativeLayout>(R.id.rv_parent)
        findViewById<View>(R.id.layout_request).setOnClickListener(this)

        layoutLoading = findViewById<RelativeLayout>(R.id.layout_loading)
        progressBar = findViewById<ContentLoadingProgressBar>(R.id.progress_bar)

        val rvType = findViewById<RecyclerView>(ViewIds.rv_type)
        rvType.setHasFixedSize(true)

        rvType.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        val requestTypeAdapter = RequestTypeAdapter(this)
        // FeedbackRequestCallback receives the activity and serves as the adapter's
        // RequestTypeListener.
        requestTypeAdapter.setItemListener(FeedbackRequestCallback(this))

        rvType.adapter = requestTypeAdapter

        val mainConfig = MainConfig.getInstance()
        val email = mainConfig.getUserEmail()
        // The account email prefills the field. A non-empty email in the restored draft overwrites
        // it further down.
        if (!TextUtils.isEmpty(email)) {
            findViewById<EditText>(ViewIds.edit_email).setText(email)
        }

        // Restore a draft saved by an earlier visit
        val feedbackConfig = FeedbackConfig.getInstance()
        // The draft is a JSON object with the same keys that saveDraft puts: type, content, dir,
        // error, check and email.
        val imagesPath = feedbackConfig.preferences.getString("feedback_img_path", "")
        if (!TextUtils.isEmpty(imagesPath)) {
            var json: JSONObject? = null
            try {
                // Malformed JSON is swallowed and leaves json null, so the form starts without the
                // draft.
                json = JSONObject(imagesPath)
            } catch (e: Exception) {
                Unit
            }

            if (json != null) {
                val type = json.optString("type")
                val content = json.optString("content")
                val dir = json.optString("dir")

                // An error passed in the intent takes priority over the one stored in the draft.
                if (TextUtils.isEmpty(errorInfo)) {
                    errorInfo = json.optString("error")
                }

                val check = json.optBoolean("check", false)
                // A drafted unticked box is restored too, not only a ticked one.
                findViewById<AppCompatCheckBox>(R.id.id_checkbox).setChecked(check)
                if (check) {
                    findViewById<AppCompatCheckBox>(ViewIds.id_checkbox).setChecked(true)
                }

                val email2 = json.optString("email")
                if (!TextUtils.isEmpty(email2)) {
                    findViewById<EditText>(ViewIds.edit_email).setText(email2)
                }

                if (!TextUtils.isEmpty(dir)) {
                    // The draft stores only a path, so the photo comes back only if that file
                    // still exists.
                    val photoFile = File(dir)
                    if (photoFile.exists()) {
                        // Kept so the next autosave and the error mail still carry the photo.
                        this.photoFile = photoFile
                        val handler = Handler()
                        // The photo load is deferred by 50 ms through TaskRunnable, which receives
                        // the activity and the stored path.
                        val feedbackRunnable = TaskRunnable(3, this, dir)
                        handler.postDelayed(feedbackRunnable, 50L)
                    }
                }

                // Restoring a stored type replaces the placeholder text, so submit treats a type
                // as already chosen.
                if (!TextUtils.isEmpty(type)) {
                    findViewById<RtlTextView>(ViewIds.tv_request_type).setText(type)
                }

                if (!TextUtils.isEmpty(content)) {
                    findViewById<RtlEditView>(ViewIds.edit_content).setText(content)
                }
            }
        }

        val refreshTask = FeedbackRefreshTask(this)
        // Posted 5 s ahead. It is cancelled if the user submits first or the activity is
        // destroyed.
        mainHandler.postDelayed(refreshTask, 5000L)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs for the image chooser's result whenever an intent came back.
        if (requestCode == requestCodePickImage && data != null) {
            val uri = data.data
            val inputStream = contentResolver.openInputStream(uri!!)
            val boundsOptions = BitmapFactory.Options()
            // The bounds-only decode reads the size without allocating pixel memory. It consumes
            // the stream, so a second stream is opened for the real decode.
            boundsOptions.inJustDecodeBounds = true
            boundsOptions.inDither = true
            boundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888

            BitmapFactory.decodeStream(inputStream, null, boundsOptions)
            inputStream!!.close()

            val originWidth = boundsOptions.outWidth
            val originHeight = boundsOptions.outHeight

            // A size of -1 means the stream could not be decoded as an image, so nothing is
            // attached.
            if (originWidth == -1 || originHeight == -1) {
                return
            }

            // Downsample so that the longer side is about 500 px
            var maxSize = 500f
            var be = 1
            // Integer sample factor from the longer side: 2000x1000 gives be = 4 and 800x600 gives
            // be = 1. A square image takes the first branch.
            if (originWidth >= originHeight && originWidth.toFloat() > maxSize) {
                be = (originWidth.toFloat() / maxSize).toInt()
            } else if (originWidth < originHeight && originHeight.toFloat() > maxSize) {
                be = (originHeight.toFloat() / maxSize).toInt()
            }
            if (be <= 0) {
                be = 1
            }

            val options = BitmapFactory.Options()
            // With be = 4, a 2000x1000 image decodes at about 500x250.
            options.inSampleSize = be
            options.inDither = true
            options.inPreferredConfig = Bitmap.Config.ARGB_8888

            val bitmapInput = contentResolver.openInputStream(uri)
            var bitmap = BitmapFactory.decodeStream(bitmapInput, null, options)
            bitmapInput!!.close()

            val baos = ByteArrayOutputStream()
            // This first pass at full quality produces the size that the loop below checks.
            bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, baos)

            // Lower the JPEG quality until the image is at most 100 KB or quality 0 has been tried
            var quality = 100
            while (true) {
                // Whole KB by integer division, so anything under 101 * 1024 = 103424 bytes
                // passes. Below quality 0 the last (quality 0) result is kept.
                if (baos.toByteArray().size / 1024 <= 100 || quality < 0) {
                    break
                }
                baos.reset()
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)
                quality -= 10
            }

            // The compressed bytes are decoded back into a bitmap, so the preview and the saved
            // PNG carry the JPEG loss and the smaller size.
            val isBm = ByteArrayInputStream(baos.toByteArray())
            bitmap = BitmapFactory.decodeStream(isBm, null, null)

            if (bitmap != null) {
                val scheme = uri.scheme
                var path: String? = null

                // A file URI, or one with no scheme, carries its path directly. A content URI is
                // asked for the MediaStore DATA column. Any other scheme leaves path null, so no
                // EXIF rotation is applied.
                if (scheme == null || scheme == "file") {
                    path = uri.path
                } else if (scheme == "content") {
                    val cursor = contentResolver.query(
                        uri,
                        arrayOf(MediaStore.Images.ImageColumns.DATA),
                        null,
                        null,
                        null
                    )
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            // A column index of -1 means the provider has no DATA column, which
                            // leaves path null.
                            val columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                            if (columnIndex > -1) {
                                path = cursor.getString(columnIndex)
                            }
                        }
                        cursor.close()
                    }
                }

                var rotation = 0
                try {
                    if (path != null) {
                        val exif = ExifInterface(path)
                        val orientation = exif.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL
                        )
                        // Only the three rotation tags are handled. Mirrored or unknown
                        // orientations keep rotation at 0.
                        when (orientation) {
                            ExifInterface.ORIENTATION_ROTATE_90 -> {
                                rotation = 90
                            }
                            ExifInterface.ORIENTATION_ROTATE_180 -> {
                                rotation = 180
                            }
                            ExifInterface.ORIENTATION_ROTATE_270 -> {
                                rotation = 270
                            }
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                if (rotation != 0) {
                    val matrix = Matrix()
                    matrix.postRotate(rotation.toFloat())
                    var returnBm: Bitmap? = null
                    try {
                        // Passing true filters the rotated pixels. For 90 or 270 degrees the
                        // result has width and height swapped.
                        returnBm = Bitmap.createBitmap(
                            bitmap,
                            0,
                            0,
                            bitmap.width,
                            bitmap.height,
                            matrix,
                            true
                        )
                    } catch (e: OutOfMemoryError) {
                        Unit
                    }
                    // If memory runs out, the unrotated bitmap stays in use.
                    if (returnBm == null) {
                        returnBm = bitmap
                    }
                    // The original is recycled only when createBitmap returned a different bitmap,
                    // so the one being displayed is never recycled.
                    if (bitmap !== returnBm) {
                        bitmap.recycle()
                    }
                    bitmap = returnBm
                }

                findViewById<ImageView>(ViewIds.img_photo).setImageBitmap(bitmap)

                val imgDelete = findViewById<ImageView>(ViewIds.img_delete)
                imgDelete.setVisibility(View.VISIBLE)
                findViewById<View>(R.id.tv_delete_label).setVisibility(View.VISIBLE)

                // The photo lands in BASE_DIR. Submit attaches every file in that directory, so
                // this file is uploaded until img_delete removes it.
                val dir = File(StorageDirectories.BASE_DIR)
                dir.mkdirs()
                // The fixed name means a new pick overwrites the previous photo instead of adding
                // a second file to the upload.
                val photoFile = File(dir, "feedback.png")
                try {
                    if (photoFile.exists()) {
                        photoFile.delete()
                    }
                    photoFile.createNewFile()
                    val bos = BufferedOutputStream(FileOutputStream(photoFile))
                    // PNG is lossless, so the quality argument of 30 does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 30, bos)
                    bos.flush()
                    bos.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Recorded for saveDraft, the delete button and the support mail link.
                this.photoFile = photoFile
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.view_back -> {
                finish()
            }

            R.id.img_photo -> {
                val intent = Intent(Intent.ACTION_PICK)
                intent.type = "image/*"
                startActivityForResult(intent, requestCodePickImage)
            }

            // notifyDataSetChanged rebinds every row before the list is shown or hidden.
            R.id.layout_request -> {
                val rvType = findViewById<RecyclerView>(ViewIds.rv_type)
                val adapter = rvType.adapter
                adapter?.notifyDataSetChanged()

                // Toggles the type list and turns the arrow to match: 90 degrees when open, 0 when
                // closed.
                if (layoutRv.getVisibility() == View.VISIBLE) {
                    layoutRv.setVisibility(View.GONE)
                    rotateArrow(false)
                } else {
                    layoutRv.setVisibility(View.VISIBLE)
                    rotateArrow(true)
                }
            }

            R.id.tv_submit -> {
                // The network is checked before the fields, so the no-network tip appears even
                // when the form is incomplete.
                val connectivityManager =
                    DarkmagicApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkInfo = connectivityManager.activeNetworkInfo
                if (networkInfo == null || !networkInfo.isConnectedOrConnecting) {
                    showErrorTip(stateNoNetwork, null, null)
                    return
                }

                val reqTypeView = findViewById<RtlTextView>(ViewIds.tv_request_type)
                val reqType = reqTypeView.text.toString()
                // If the header still shows its placeholder string, no type was chosen.
                if (reqTypeView.text == getString(R.string.feedback_request_type)) {
                    showToast(getString(R.string.feedback_tip_request))
                    return
                }

                val content = findViewById<RtlEditView>(ViewIds.edit_content).text.toString()
                // Content must be 2 to 1000 characters long. A 2-character text passes, while 1 or
                // 1001 characters are refused.
                if (content.length < 2) {
                    showToast(getString(R.string.feedback_tip_length2))
                    return
                }

                if (content.length > 1000) {
                    showToast(getString(R.string.feedback_tip_length1000))
                    return
                }

                val email = findViewById<EditText>(ViewIds.edit_email).text.toString()
                if (TextUtils.isEmpty(email)) {
                    showToast(getString(R.string.feedback_tip_email))
                    return
                }

                // Minimal email check: a 6-character address containing '@' passes, while 5
                // characters or a missing '@' fails.
                if (!email.contains("@") || email.length < 6) {
                    showToast(getString(R.string.feedback_tip_email_error))
                    return
                }

                if (email.endsWith("@vpn.io")) {
                    showToast(getString(R.string.feedback_tip_email_invalid))
                    return
                }

                // This check comes after validation, so a repeated tap during an upload still
                // shows validation toasts but never starts a second upload.
                if (submitting) {
                    return
                }

                submitting = true
                progressBar.show()
                layoutLoading.setVisibility(View.VISIBLE)
                // This also cancels the refresh task posted in onCreate.
                mainHandler.removeCallbacksAndMessages(null)

                val filePaths = HashMap<String, File>()

                // The report is built only once. After the first submit the field holds it, so a
                // retry reuses the same report.
                val report = if (errorInfo != null) {
                    errorInfo
                } else {
                    DeviceHelper.buildDiagnosticsReport(this, null)
                }
                errorInfo = report

                // The same txid and localtime go into content.json and into the upload parameters,
                // which ties the two together.
                val txid = UUID.randomUUID().toString()
                // The diagnostics (or the passed-in error) are sent only while the checkbox is ticked.
                val diagnostic = findViewById<AppCompatCheckBox>(R.id.id_checkbox).isChecked
                // This local errorInfo shadows the field from here on. With the box unticked it is
                // an empty string in both payloads.
                val errorInfo = if (diagnostic) this.errorInfo ?: "" else ""
                val timestamp = System.currentTimeMillis().toString()

                val mainConfig = MainConfig.getInstance()
                // Falls back to "free" when no user_type is stored.
                val userType = mainConfig.preferences.getString("user_type", "free")!!

                val recyclerView = findViewById<RecyclerView>(ViewIds.rv_type)
                val adapter = recyclerView.adapter as RequestTypeAdapter

                // Maps the displayed label to a server code; see getRequestCode.
                val reqTypeCode = adapter.getRequestCode(reqType)

                val jsonObject = JSONObject()
                jsonObject.put("email", email)
                jsonObject.put("type", reqTypeCode)
                jsonObject.put("content", content)
                jsonObject.put("os", ServerConfig.instance.nickname)
                jsonObject.put("client_ip", FirebaseEventTracker.adminQueryHolder.getIp())
                jsonObject.put("ip_country", FirebaseEventTracker.adminQueryHolder.getCountryCode())
                jsonObject.put("txid", txid)
                jsonObject.put("localtime", timestamp)
                jsonObject.put("app_product", ServerConfig.instance.nickname)
                jsonObject.put("user_type", userType)
                jsonObject.put("extra_info", errorInfo)

                val logContent = jsonObject.toString()

                if (!logContent.isEmpty()) {
                    var fileOutStream: FileOutputStream? = null
                    var logFile: File?
                    try {
                        // content.json is recreated on each submit so it holds only the current
                        // payload. It sits in BASE_DIR and is uploaded along with the photo.
                        logFile = File(StorageDirectories.BASE_DIR, "content.json")
                        if (logFile.exists()) {
                            FileWriter.delete(logFile)
                        }
                        if (!logFile.exists()) {
                            logFile.parentFile?.mkdirs()
                            logFile.createNewFile()
                        }
                        fileOutStream = FileOutputStream(logFile)
                        val bytes = logContent.toByteArray(Charsets.UTF_8)
                        fileOutStream.write(bytes)
                        fileOutStream.flush()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        try {
                            fileOutStream?.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }

                // Attach every file of the feedback directory
                try {
                    val baseDir = File(StorageDirectories.BASE_DIR)
                    val files = baseDir.list()
                    if (files != null) {
                        val fileCount = files.size
                        for (i in 0 until fileCount) {
                            val fileName = files[i]
                            val file = File(baseDir, fileName)
                            // Keys are named0, named1 and so on, in File.list order. For example,
                            // three entries give named0 to named2. Subdirectory names are listed
                            // too.
                            filePaths["named$i"] = file
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Reset before the request so that the coming response counts as the first one.
                responseHandled.set(false)

                // The upload parameters repeat content.json's fields, with email, type and content
                // under feedback_-prefixed names.
                val params = HashMap<String, String>()
                params["feedback_email"] = email
                params["feedback_type"] = reqTypeCode
                params["feedback_content"] = content
                params["txid"] = txid
                params["localtime"] = timestamp
                params["app_product"] = ServerConfig.instance.nickname
                params["user_type"] = userType
                params["extra_info"] = errorInfo
                val feedbackResultAction = FeedbackResultAction(this)
                ApiClient.uploadFiles(params, filePaths, feedbackResultAction)
            }

            R.id.img_delete -> {
                val imgDelete = findViewById<ImageView>(R.id.img_delete)
                imgDelete.setVisibility(View.INVISIBLE)
                findViewById<View>(R.id.tv_delete_label).setVisibility(View.INVISIBLE)

                val imgPhoto = findViewById<ImageView>(ViewIds.img_photo)
                imgPhoto.setImageResource(R.mipmap.feedback_photo_icon)

                // Submit attaches every file of BASE_DIR, so the removed photo's file goes too.
                photoFile?.delete()
                // Cleared so that saveDraft stores an empty dir and FeedbackLinkSpan passes no
                // photo path.
                photoFile = null
            }

            R.id.id_checkbox -> {
                val idCheckbox = findViewById<AppCompatCheckBox>(ViewIds.id_checkbox)
                // The click has already toggled the box, so the event fires when the user has just
                // unticked it and opted out of diagnostics.
                if (!idCheckbox.isChecked) {
                    val analyticsTracker = AnalyticsTracker.getInstance()
                    analyticsTracker.logEvent("click_feedback_diagnostic")
                }
            }

            R.id.btn_i_know -> {
                // After the no-network tip the screen stays open for a retry. After a success or
                // failure tip it closes.
                layoutErrorTip!!.setVisibility(View.GONE)
                if (networkErrorShown) {
                    networkErrorShown = false
                } else {
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        // Keeps the delayed refresh task from running on a destroyed activity.
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Logs the event and shows the success tip. It then clears the draft and deletes BASE_DIR and
     * AFFIX_DIR, so the photo and content.json are not sent again.
     */
    fun onFeedbackSent() {
        val analyticsTracker = AnalyticsTracker.getInstance()
        analyticsTracker.logEvent("feedback_send_success")
        showErrorTip(stateSuccess, null, null)
        saveDraft(true)

        val baseDir = StorageDirectories.BASE_DIR
        val affixDir = StorageDirectories.AFFIX_DIR
        val dirs = arrayOf(baseDir, affixDir)
        val directories = StorageDirectories.getInstance()
        directories.deleteDirs(*dirs)
    }

    @JvmOverloads
    fun saveDraft(isSuccess: Boolean = false) {
        if (isSuccess) {
            val feedbackConfig = FeedbackConfig.getInstance()
            feedbackConfig.saveFeedbackImagePath("")
            return
        }

        val obj = JSONObject()
        val reqTypeView = findViewById<RtlTextView>(ViewIds.tv_request_type)
        obj.put("type", reqTypeView.text)

        val contentView = findViewById<RtlEditView>(ViewIds.edit_content)
        obj.put("content", contentView.text)

        // An empty dir makes onCreate skip the photo restore.
        val photoPath = photoFile?.absolutePath ?: ""
        obj.put("dir", photoPath)
        // Stores the diagnostics, including ones built on submit, so a restored draft reuses them
        // rather than building them again.
        obj.put("error", errorInfo)

        val idCheckbox = findViewById<AppCompatCheckBox>(R.id.id_checkbox)
        obj.put("check", idCheckbox.isChecked)

        val emailEditView = findViewById<EditText>(ViewIds.edit_email)
        obj.put("email", emailEditView.text.toString())

        val feedbackConfig = FeedbackConfig.getInstance()
        feedbackConfig.saveFeedbackImagePath(obj.toString())
    }

    /**
     * subject and filePath are used only for stateFailed, where they feed the mail link. The other
     * states ignore them.
     */
    fun showErrorTip(state: Int, subject: String?, filePath: String?) {
        if (layoutErrorTip == null) {
            // Looked up and wired on the first call, then reused.
            layoutErrorTip = findViewById<View>(R.id.layout_error_tip)
            val btnKnow = layoutErrorTip!!.findViewById<TextView>(R.id.btn_i_know)
            btnKnow.setOnClickListener(this)
        }

        val tvFailed = layoutErrorTip!!.findViewById<TextView>(R.id.tv_failed)
        val tvLimit = layoutErrorTip!!.findViewById<TextView>(R.id.tv_limit)
        // The limit line is shown by default and hidden only
        // for success.
        tvLimit.visibility = View.VISIBLE

        if (state == stateSuccess) {
            tvFailed.text = getString(R.string.send_success)
            tvLimit.visibility = View.GONE
        } else if (state == stateFailed) {
            tvFailed.text = getString(R.string.feedback_failed)

            // The support address is formatted into the message and also fetched on its own, so it
            // can be found in the text for the span.
            val desc = getString(R.string.feedback_fail_content, getString(R.string.home_email))
            val email = getString(R.string.home_email)

            if (!TextUtils.isEmpty(desc)) {
                // Make the support address inside the message clickable
                if (desc.contains(email)) {
                    val builder = SpannableString(desc)
                    // The span runs from the first match to start plus the address length. For
                    // example, start 12 with a 20-character address gives end 32.
                    val start = desc.indexOf(email, 0, false)
                    val span = FeedbackLinkSpan()
                    span.setLinkArgs(subject, filePath)
                    val end = email.length + start
                    builder.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    // LinkMovementMethod is needed for the ClickableSpan to receive taps.
                    tvLimit.movementMethod = LinkMovementMethod.getInstance()
                    tvLimit.text = builder
                } else {
                    tvLimit.text = desc
                }
            } else {
                tvLimit.text = desc
            }
        } else if (state == stateNoNetwork) {
            // Marks this tip so that btn_i_know keeps the screen open.
            networkErrorShown = true
            tvFailed.text = getString(R.string.feedback_failed)
            tvLimit.text = getString(R.string.no_network)
        }

        layoutErrorTip!!.setVisibility(View.VISIBLE)
    }

    fun showToast(msg: String?) {
        Toast.makeText(this, msg ?: "", Toast.LENGTH_LONG).show()
    }

    private fun showRatePrompt() {
        // Inflated once. Later calls only make it visible again.
        if (layoutRatePrompt == null) {
            val stubRate = findViewById<ViewStub>(R.id.stub_rate_prompt)
            stubRate.inflate()

            layoutRatePrompt = findViewById<View>(R.id.layout_rate_prompt)
            val layoutRate = layoutRatePrompt!!

            val tvCancel = layoutRate.findViewById<TextView>(R.id.tv_cancel)
            val hideListener = FeedbackHideListener(this)
            tvCancel.setOnClickListener(hideListener)

            val tvOk = layoutRate.findViewById<TextView>(R.id.tv_ok)
            val rateListener = FeedbackRateListener(this)
            tvOk.setOnClickListener(rateListener)

            val tvContent = layoutRate.findViewById<TextView>(R.id.tv_content)
            val prompt = getString(R.string.feedback_rating, getString(R.string.app_name))
            tvContent.text = prompt
        }

        layoutRatePrompt!!.visibility = View.VISIBLE
    }

    private fun rotateArrow(expand: Boolean) {
        val animator = if (expand) {
            ObjectAnimator.ofFloat(imgArrow, "rotation", 0f, 90f)
        } else {
            ObjectAnimator.ofFloat(imgArrow, "rotation", 90f, 0f)
        }
        animator.duration = 200L
        animator.start()
    }

    /**
     * Lists the request type labels from a string array. Clicks go through
     * FeedbackOptionClickListener with the row position, and getRequestCode turns a label into the
     * server's code.
     */
    class RequestTypeAdapter(private val context: Context) :
        RecyclerView.Adapter<RequestTypeHolder>() {

        @JvmField val requestTypes: Array<String> = context.resources.getStringArray(R.array.feedback_request_type)
        @JvmField var itemListener: RequestTypeListener? = null

        fun setItemListener(listener: RequestTypeListener) {
            itemListener = listener
        }

        override fun getItemCount(): Int {
            return requestTypes.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RequestTypeHolder {
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.layout_item_request_type, parent, false)
            return RequestTypeHolder(view)
        }

        override fun onBindViewHolder(holder: RequestTypeHolder, position: Int) {
            holder.contentView.text = requestTypes[position]
            // A new listener on each bind ties the click to the row's current position.
            val listener = FeedbackOptionClickListener(this, position)
            holder.contentView.setOnClickListener(listener)
        }

        // Maps the selected request type to the code the server expects
        fun getRequestCode(reqType: String): String {
            for (i in requestTypes.indices) {
                if (requestTypes[i] == reqType) {
                    // Positions here are 1-based, so the third label gives "2" and the seventh
                    // gives "9". If the label is not found, or sits past the seventh, the loop
                    // ends and the array size is returned, e.g. "8" for eight labels.
                    when (i + 1) {
                        1 -> return "1"
                        2 -> return "1.1"
                        3 -> return "2"
                        4 -> return "5"
                        5 -> return "7"
                        6 -> return "8"
                        7 -> return "9"
                    }
                }
            }
            return requestTypes.size.toString()
        }
    }

    class RequestTypeHolder(view: View) : RecyclerView.ViewHolder(view) {
        val contentView: TextView = itemView.findViewById(R.id.tv_content)
    }

    /**
     * Marker type with no methods. FeedbackRequestCallback is passed as this type in onCreate.
     */
    interface RequestTypeListener

    /**
     * As an inner class it reads the activity's photoFile at click time, not when the tip was
     * built.
     */
    inner class FeedbackLinkSpan : ClickableSpan() {

        private var subject: String? = null
        private var dirPath: String? = null

        fun setLinkArgs(subj: String?, dir: String?) {
            subject = subj
            dirPath = dir
        }

        override fun onClick(widget: View) {
            // Hands the activity, the failure subject, the photo path if there is one and the
            // given directory path to DeviceHelper.sendEmail.
            DeviceHelper.sendEmail(
                this@FeedbackActivity,
                subject,
                photoFile?.absolutePath,
                dirPath
            )
        }

        override fun updateDrawState(ds: TextPaint) {
            // Colours the link blue and removes the underline, overriding the default link look.
            ds.color = ContextCompat.getColor(this@FeedbackActivity, R.color.blue_light)
            ds.isUnderlineText = false
        }
    }

    /** Read by FeedbackResultAction, which lets only the first response through. */
    fun getResponseHandled(): AtomicBoolean = responseHandled

    /** Accessors for the Java helpers of this screen (app/feedback, unnamed.TaskRunnable). */
    companion object {
        @JvmStatic
        fun getLayoutRatePrompt(activity: FeedbackActivity): View? = activity.layoutRatePrompt

        @JvmStatic
        fun getLayoutRv(activity: FeedbackActivity): RelativeLayout = activity.layoutRv

        @JvmStatic
        fun rotateArrowOf(activity: FeedbackActivity, expand: Boolean) = activity.rotateArrow(expand)

        @JvmStatic
        fun showRatePrompt(activity: FeedbackActivity) = activity.showRatePrompt()

        @JvmStatic
        fun getMainHandler(activity: FeedbackActivity): Handler = activity.mainHandler

        @JvmStatic
        fun onFeedbackSentOf(activity: FeedbackActivity) = activity.onFeedbackSent()

        @JvmStatic
        fun showErrorTipOf(activity: FeedbackActivity, state: Int, subject: String?, filePath: String?) =
            activity.showErrorTip(state, subject, filePath)

        /**
         * Gives helpers the failed state code to pass to showErrorTipOf.
         */
        @JvmStatic
        fun getStateFailed(activity: FeedbackActivity): Int = activity.stateFailed

        @JvmStatic
        fun getErrorInfo(activity: FeedbackActivity): String? = activity.errorInfo

        @JvmStatic
        fun getProgressBar(activity: FeedbackActivity): ContentLoadingProgressBar = activity.progressBar

        @JvmStatic
        fun getLayoutLoading(activity: FeedbackActivity): RelativeLayout = activity.layoutLoading

        @JvmStatic
        fun setSubmitting(activity: FeedbackActivity, submitting: Boolean) {
            // The only place where submitting becomes false, so submit stays blocked until a
            // helper calls this.
            activity.submitting = submitting
        }
    }
}
