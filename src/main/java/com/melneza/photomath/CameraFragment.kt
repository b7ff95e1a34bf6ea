/*
 * Runs the main screen's two input paths and the work after them. A camera photo or an imported
 * picture is cut by a resizable crop frame, and a hand drawing is captured from the draw view;
 * both go to recognize, which posts the bitmap to the recognition address and passes the first
 * LaTeX result to solve. solve shows the problem in whichever panel is open, asks GetSolverResults
 * for the answer and saves it to history on success. The camera is open only while no picture is
 * frozen: onResume reopens it when picture is null, onPause and showPicture release it, and
 * closeCameraView clears picture and reopens it. One main-thread handler carries background
 * results back and holds the delayed drawing recognition; onDestroyView empties it, and every
 * result callback checks view before touching any view.
 */
package com.melneza.photomath

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.RectF
import android.hardware.Camera
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import butterknife.Unbinder
import com.byox.drawview.enums.DrawingMode
import com.byox.drawview.views.DrawView
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.melneza.photomath.api.request.SingleProcessRequest
import com.melneza.photomath.api.response.ResultLatexQuery
import com.melneza.photomath.base.BaseActivity
import com.melneza.photomath.caster.Database
import com.melneza.photomath.history.History
import com.melneza.photomath.history.HistoryActivity
import com.melneza.photomath.serverTask.GetSolverResults
import com.melneza.photomath.serverTask.ServerHosts
import com.melneza.photomath.utils.AppUtils
import io.github.kexanie.library.MathView
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * The main screen's content: the camera with its crop frame, the draw view, the LaTeX keyboard,
 * the answer and its steps, and the side menu. Views and clicks are bound by
 * CameraFragment_ViewBinding.
 */
class CameraFragment : Fragment(), OnkeyboardLatextDismissListener {
    lateinit var navView: NavigationView
    lateinit var drawer_layout: DrawerLayout
    lateinit var mTakePhotoButton: ImageView
    lateinit var shareButton: ImageView
    lateinit var mCropStatusTextView: TextView
    lateinit var mCropControl: RelativeLayout
    lateinit var mCropImageView: ImageView
    lateinit var mflashLight: ImageView
    lateinit var madView: AdView
    lateinit var mCameraPreview: FrameLayout
    lateinit var mScanLine: View
    lateinit var mCameraSnapshot: ImageView
    lateinit var mWebViewContainer: ViewGroup
    lateinit var mDrawviewContainer: ViewGroup
    lateinit var navtiveDraw: TemplateView
    lateinit var navtiveHome: TemplateView
    lateinit var cameraResultsView: ViewGroup
    lateinit var drawViewMain: RelativeLayout
    lateinit var latexDrawRender: MathView
    lateinit var latexDrawResult: MathView
    lateinit var latexCamera: MathView
    lateinit var latexCameraResult: MathView
    lateinit var latexWebview: MathView
    lateinit var latexKeyboardInput: TextView
    lateinit var drawStepButton: Button
    lateinit var imageResize: ImageView
    lateinit var loadingDraw: ProgressBar
    lateinit var menuButton: Button
    lateinit var drawView: DrawView
    lateinit var mWebView: WebView

    private lateinit var unbinder: Unbinder
    private lateinit var stepsPage: StepsPage
    /**
     * Runs on the main looper, so results posted here from the background thread can touch views;
     * it also holds the delayed drawing recognition.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Non-null only between a successful startCamera and releaseCamera; startCamera returns early
     * while it is set, so a second call never opens the camera twice.
     */
    internal var camera: Camera? = null
    private var flashOn = false
    /**
     * The frozen photo or imported image; while it is non-null, onResume leaves the camera closed
     * and onTapCropView has something to crop.
     */
    private var picture: Bitmap? = null
    /**
     * Saved by onKeyboardEditClicked from the draw view's rendered LaTeX and used as the
     * keyboard's starting text by showKeyboardFromDrawView.
     */
    private var keyboardLatex = ""
    /**
     * Set the first time ads are shown, so later updateAds calls only toggle visibility and never
     * request again.
     */
    private var adsLoaded = false
    /**
     * Checks the canvas again when it runs, so an empty drawing is never sent even if it was
     * emptied after being posted.
     */
    private val recognizeDrawing = Runnable { if (!drawView.isDrawViewEmpty()) recognize(drawView.createCapture()) }
    /**
     * Casts the host on every access; it throws if the fragment is detached or the host is not a
     * BaseActivity.
     */
    private val base: BaseActivity
        get() = requireActivity() as BaseActivity

    /**
     * The Unbinder is kept so onDestroyView can release the views bound here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_camera, container, false).also { unbinder = CameraFragment_ViewBinding(this, it) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // StepsPage takes the bound views, so it can only be built after the binding in
        // onCreateView.
        stepsPage = StepsPage(base, mWebView, latexWebview)
        navView.setNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.menuHistory -> openHistory()
                R.id.menuPremium -> base.showPremium()
                R.id.menuRate -> base.rateAppNow()
                R.id.menuShare -> AppUtils.shareAppAction(requireContext())
                R.id.menuFeedback -> AppUtils.emailUs(requireContext())
            }
            // The drawer closes after any item, even an id not listed above, and returning true
            // tells NavigationView the item was handled.
            drawer_layout.closeDrawers()
            true
        }
        drawView.setOnDrawViewListener(object : DrawView.OnDrawViewListener {
            override fun onEndDrawing() = drawingChanged()
        })
        // Hold the previous raw touch point between events of the resize handle; every event, the
        // touch-down included, updates them, so the first move is measured from where the finger
        // went down.
        var lastX = 0f
        var lastY = 0f
        imageResize.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_MOVE) {
                mCropControl.layoutParams = mCropControl.layoutParams.apply {
                    // Each side changes by twice the finger's movement: dragging 10 px right on a
                    // 300 px wide frame makes it 320 px. Neither size goes below twice the
                    // handle's own size.
                    width = (mCropControl.width + 2 * (event.rawX - lastX)).toInt().coerceAtLeast(imageResize.width * 2)
                    height = (mCropControl.height + 2 * (event.rawY - lastY)).toInt().coerceAtLeast(imageResize.height * 2)
                }
            }
            lastX = event.rawX
            lastY = event.rawY
            true
        }
    }

    override fun onResume() {
        super.onResume()
        updateAds()
        // Skipped while a picture is frozen, so coming back to the app keeps the snapshot instead
        // of the live preview.
        if (picture == null) resumeCamera()
    }

    override fun onPause() {
        super.onPause()
        releaseCamera()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the pending drawing recognition and any queued results, so nothing runs against
        // views that are about to be unbound.
        handler.removeCallbacksAndMessages(null)
        unbinder.unbind()
    }

    private fun resumeCamera() {
        // Without the permission nothing opens here; CarmeraActivity calls startCamera itself once
        // the permission is granted.
        if (MarshmallowPermissions.checkPermissionForCamera(requireActivity())) startCamera()
    }

    /** Opens the camera and shows its preview once the preview surface exists. */
    fun startCamera() {
        if (camera != null) return
        // Camera.open throws RuntimeException when the camera is busy or unavailable, and returns
        // null when there is no back-facing camera; both cases end in the no-camera message.
        val camera = try {
            Camera.open()
        } catch (e: RuntimeException) {
            null
        } ?: return showMessage(getString(R.string.no_camera))
        this.camera = camera
        // A new SurfaceView replaces any old preview on each start; the preview itself starts only
        // once the surface exists, in surfaceCreated.
        val preview = SurfaceView(requireContext())
        preview.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                // A surface created after this camera was released or replaced must not use it;
                // comparing against the field turns such late callbacks into no-ops.
                if (this@CameraFragment.camera != camera) return
                camera.setPreviewDisplay(holder)
                camera.startPreview()
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
            }
        })
        mCameraPreview.removeAllViews()
        mCameraPreview.addView(preview)
    }

    /**
     * The flash flag and icon are reset as well, so the next camera starts with the flash off to
     * match the icon.
     */
    private fun releaseCamera() {
        camera?.release()
        camera = null
        flashOn = false
        mflashLight.setImageResource(R.drawable.ic_flash_off)
    }

    fun flashButton() {
        val camera = camera ?: return
        // Toggles only while a camera is open; torch mode keeps the light on during the preview,
        // not just at capture.
        flashOn = !flashOn
        camera.parameters = camera.parameters.apply {
            flashMode = if (flashOn) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
        }
        mflashLight.setImageResource(if (flashOn) R.drawable.ic_flash_on else R.drawable.ic_flash_off)
    }

    fun onTakePhotoButtonClicked() {
        // The last callback receives the JPEG bytes; decodeByteArray returns null for data it
        // cannot decode, which shows the no-picture message.
        camera?.takePicture(null, null) { data, _ ->
            val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
            if (bitmap == null) showMessage(getString(R.string.no_picture)) else showPicture(bitmap)
        }
    }

    fun importButton() {
        // The chosen image comes back in onActivityResult under REQUEST_IMPORT.
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_IMPORT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Other request codes, a cancelled picker and a result without a URI are ignored.
        if (requestCode != REQUEST_IMPORT || resultCode != Activity.RESULT_OK || uri == null) return
        // A null stream and data that is not an image both leave bitmap null, and use closes the
        // stream after decoding.
        val bitmap = requireContext().contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        if (bitmap == null) showMessage(getString(R.string.no_picture)) else showPicture(bitmap)
    }

    /** Freezes the picture under the crop frame. */
    private fun showPicture(bitmap: Bitmap) {
        // The camera is released first so the live preview stops behind the frozen picture.
        releaseCamera()
        picture = bitmap
        mCameraSnapshot.setImageBitmap(bitmap)
        mCameraSnapshot.visibility = View.VISIBLE
        mCropControl.visibility = View.VISIBLE
        // Hides the answer to an earlier problem until a new crop is solved.
        cameraResultsView.visibility = View.GONE
        mCropStatusTextView.text = getString(R.string.tap_frame)
    }

    /** Sends the part of the picture under the crop frame to be recognised. */
    fun onTapCropView() {
        val picture = picture ?: return
        val frame = RectF(mCropControl.left.toFloat(), mCropControl.top.toFloat(), mCropControl.right.toFloat(), mCropControl.bottom.toFloat())
        // Inverting the snapshot's image matrix maps view coordinates back to bitmap pixels: with
        // the image drawn at scale 0.5 and no offset, a frame from x 100 to 300 becomes pixels 200
        // to 600.
        Matrix().also { mCameraSnapshot.imageMatrix.invert(it) }.mapRect(frame)
        // intersect clips the frame to the bitmap and returns false when they do not overlap; a
        // clipped frame under one pixel wide or high would make createBitmap throw, so both cases
        // show the not-recognised message instead.
        if (!frame.intersect(0f, 0f, picture.width.toFloat(), picture.height.toFloat()) || frame.width() < 1 || frame.height() < 1) {
            return showMessage(getString(R.string.not_recognized))
        }
        // The float edges are truncated to whole pixels before the region is taken.
        val part = Bitmap.createBitmap(picture, frame.left.toInt(), frame.top.toInt(), frame.width().toInt(), frame.height().toInt())
        mCropImageView.setImageBitmap(part)
        recognize(part)
    }

    fun closeCameraView() {
        cameraResultsView.visibility = View.GONE
        mCameraSnapshot.visibility = View.GONE
        // INVISIBLE keeps the crop frame's place in the layout while it is hidden.
        mCropControl.visibility = View.INVISIBLE
        mCropImageView.setImageBitmap(null)
        mCropStatusTextView.text = ""
        // Clearing picture lets resumeCamera, and every later onResume, open the camera again.
        picture = null
        resumeCamera()
    }

    /**
     * The draw panel's visibility alone decides which panel recognize, setBusy and solve work on.
     */
    private fun isDrawing() = mDrawviewContainer.visibility == View.VISIBLE

    /**
     * A non-null message shows progress and null clears it. While drawing, only the small spinner
     * shows; otherwise the scan line, the status text and the activity's loading progress show.
     * Null always hides the activity's progress, whichever panel is open.
     */
    private fun setBusy(message: String?) {
        val drawing = isDrawing()
        loadingDraw.visibility = if (drawing && message != null) View.VISIBLE else View.GONE
        mScanLine.visibility = if (!drawing && message != null) View.VISIBLE else View.GONE
        if (message == null) {
            base.hideLoadingProgress()
        } else if (!drawing) {
            mCropStatusTextView.text = message
            base.showLoadingProgress(message)
        }
    }

    private fun showMessage(message: String) {
        mCropStatusTextView.text = message
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    /** Recognises the LaTeX in a picture through the recognition service, then solves it. */
    private fun recognize(bitmap: Bitmap) {
        // When checkNetwork is false nothing is sent and the busy state is never entered.
        if (!base.checkNetwork()) return
        setBusy(getString(R.string.recognizing))
        // The request runs on AsyncTask's background executor; the result returns to the main
        // thread through handler.
        AsyncTask.execute {
            val latex = try {
                val body = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(SingleProcessRequest(bitmap)))
                val request = Request.Builder().url(ServerHosts.url(ServerHosts.RECOGNIZE)).post(body).build()
                // Any failure, whether a network error, a missing body or unparsable JSON, is
                // caught below and becomes a null result.
                val response = OkHttpClient().newCall(request).execute().body()!!.string()
                // Only the first solution's entire_result is used; a missing or empty solution
                // list gives null, which shows the not-recognised message.
                Gson().fromJson(response, ResultLatexQuery::class.java).solutions?.firstOrNull()?.entire_result
            } catch (e: Exception) {
                null
            }
            handler.post {
                // view is null once the view is destroyed, and the result is dropped then.
                if (view == null) return@post
                setBusy(null)
                if (latex.isNullOrEmpty()) showMessage(getString(R.string.not_recognized)) else solve(latex)
            }
        }
    }

    /** Shows the problem and the solver's answer in the open panel, the draw view's or the camera's. */
    private fun solve(latex: String) {
        // The panel is chosen once here; the result callbacks write into the resultView captured
        // now, even if the draw panel is closed while the request runs.
        val drawing = isDrawing()
        val resultView = if (drawing) latexDrawResult else latexCameraResult
        (if (drawing) latexDrawRender else latexCamera).setText(latex)
        // The old answer is cleared before the request, so it never shows beside a new problem.
        resultView.setText("")
        if (!drawing) cameraResultsView.visibility = View.VISIBLE
        // Offline, the problem stays shown without an answer.
        if (!base.checkNetwork()) return
        setBusy(getString(R.string.solving))
        GetSolverResults(object : GetSolverResults.ResultListener {
            override fun onSuccess(solution: String) {
                if (view == null) return
                setBusy(null)
                resultView.setText(solution)
                mCropStatusTextView.text = ""
                // The history row is written off the main thread; while Database.db is null,
                // nothing is saved.
                AsyncTask.execute { Database.db?.historyDao()?.insert(History(null, latex, solution, System.currentTimeMillis())) }
                base.countCast++
                base.requestRate()
            }

            override fun onError(message: String) {
                if (view == null) return
                setBusy(null)
                showMessage(message)
            }

            override fun onCanceled() {
                if (view != null) base.hideLoadingProgress()
            }
        }).execute(GetSolverResults.UploadParams(latex, StepsPage.language(base)))
    }

    fun showDrawView() {
        mDrawviewContainer.visibility = View.VISIBLE
    }

    fun hideDrawView() {
        // Pending drawing recognition is cancelled so a hidden drawing is never sent.
        handler.removeCallbacks(recognizeDrawing)
        mDrawviewContainer.visibility = View.GONE
    }

    /** A drawing is recognised a second after its last stroke. */
    private fun drawingChanged() {
        // Each change restarts the wait, so recognition runs only after one second with no new
        // strokes; emptying the canvas clears both LaTeX views instead.
        handler.removeCallbacks(recognizeDrawing)
        if (drawView.isDrawViewEmpty()) {
            latexDrawRender.setText("")
            latexDrawResult.setText("")
        } else {
            handler.postDelayed(recognizeDrawing, 1000)
        }
    }

    fun undoButtonTapped() {
        drawView.undo()
        drawingChanged()
    }

    fun clearDraw() {
        drawView.restartDrawing()
        drawingChanged()
    }

    fun eraserButtonTap() {
        // erasing is the mode being switched to; the button then names the other mode.
        val erasing = drawView.drawingMode != DrawingMode.ERASER
        drawView.drawingMode = if (erasing) DrawingMode.ERASER else DrawingMode.DRAW
        requireView().findViewById<Button>(R.id.eraserButton).setText(if (erasing) R.string.pen else R.string.eraser)
    }

    fun keyboardButtonClicked() = showKeyboard("")

    fun onKeyboardEditClicked() {
        keyboardLatex = latexDrawRender.getText()
    }

    fun showKeyboardFromDrawView() = showKeyboard(keyboardLatex)

    /**
     * Every dismissal, whether by OK, back or a tap outside, passes the typed text to
     * onKeyboardDissmiss, so leaving the dialog any way still submits it.
     */
    private fun showKeyboard(latex: String) {
        val input = EditText(requireContext())
        input.setText(latex)
        AlertDialog.Builder(requireContext()).setTitle(R.string.keyboard).setView(input)
            .setPositiveButton(R.string.ok, null)
            .setOnDismissListener { onKeyboardDissmiss(input.text.toString()) }
            .show()
    }

    override fun onKeyboardDissmiss(latex: String) {
        latexKeyboardInput.text = latex
        // Blank input only updates the label; anything else is solved in whichever panel is open.
        if (latex.isNotBlank()) solve(latex)
    }

    fun openStepFromCamera() = showSteps(latexCamera.getText())

    fun openStepFromDraw() = showSteps(latexDrawRender.getText())

    private fun showSteps(latex: String) {
        // Empty LaTeX means nothing has been recognised or typed yet, so no steps page opens.
        if (latex.isEmpty()) return
        mWebViewContainer.visibility = View.VISIBLE
        stepsPage.show(latex)
    }

    fun closeWebviewClicked() {
        mWebViewContainer.visibility = View.GONE
    }

    fun showLanguage() = stepsPage.chooseLanguage()

    fun shareMath() {
        // The problem and its answer as plain text on two lines, always taken from the camera
        // panel.
        val text = latexCamera.getText() + "\n" + latexCameraResult.getText()
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        startActivity(Intent.createChooser(send, getString(R.string.share)))
    }

    fun openSideMenu() = drawer_layout.openDrawer(navView)

    fun openHistory() = startActivity(Intent(requireContext(), HistoryActivity::class.java))

    /** Ads show only to users who are not premium while the showAds setting is on. */
    fun updateAds() {
        val show = base.showAds && !base.isUserPremium()
        // All three ad views are toggled on every call, so a user who becomes premium loses the
        // ads at once.
        listOf(madView, navtiveHome, navtiveDraw).forEach { it.visibility = if (show) View.VISIBLE else View.GONE }
        // Ads load at most once per fragment instance; after that only their visibility changes.
        if (!show || adsLoaded) return
        adsLoaded = true
        madView.loadAd(AdRequest.Builder().build())
        for (template in listOf(navtiveHome, navtiveDraw)) {
            // Each template gets its own loader and request, and receives its native ad when the
            // load finishes.
            AdLoader.Builder(requireContext(), NATIVE_AD_UNIT).forNativeAd(template::setNativeAd).build().loadAd(AdRequest.Builder().build())
        }
    }

    companion object {
        /**
         * Request code that onActivityResult matches for an imported picture.
         */
        const val REQUEST_IMPORT = 7001
        const val NATIVE_AD_UNIT = "ca-app-pub-3940256099942544/2247696110"
    }
}
