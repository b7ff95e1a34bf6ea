/*
 * Gives the app's activities a shared base on top of BaseAdmobActivity: an in-app review prompt
 * gated by stored flags and inherited counters, a one-time onboarding screen, a single reusable
 * loading dialog, permission request codes with overridable result hooks, delayed premium and
 * rating prompts after launch, a network check dialog and an in-app update listener. onCreate must
 * run before requestRate or any use of sharedPreferenceUtilsParent, because it creates the review
 * manager and the preference helper. The dialogs held in fields are dismissed together in
 * onDestroy.
 */
package com.melneza.photomath.base

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import com.afollestad.materialdialogs.MaterialDialog
import com.melneza.photomath.CarmeraActivity
import com.melneza.photomath.MarshmallowPermissions
import com.melneza.photomath.R
import com.melneza.photomath.utils.AppUtils
import com.melneza.photomath.utils.SharedPreferenceUtils
import com.codemybrainsout.ratingdialog.RatingDialog
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.analytics.FirebaseAnalytics

import onboard.enterprise.design.activity.OnboardingPagerActivity

/**
 * Open so that subclasses can override the permission hooks; several methods act only when the
 * instance is a CarmeraActivity.
 */
open class BaseActivity : BaseAdmobActivity() {
    /**
     * Read only by installStateUpdatedListener, whose safe calls do nothing while it is null.
     */
    var mAppUpdateManager: AppUpdateManager? = null
    protected var progressDialog: ProgressDialog? = null
    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var sharedPreferenceUtilsParent: SharedPreferenceUtils
    var materialDialogCheckAppVersion: MaterialDialog? = null
    /**
     * checkNetwork declares a local of the same name, so its dialog is not held here and onDestroy
     * does not dismiss it.
     */
    var materialDialog: MaterialDialog? = null
    var rateManager: ReviewManager? = null

    /**
     * getPermissionByRequestCodeType turns each code into the permissions it needs; CAMERA and
     * CAMERA_FOR_SCAN_BARCODE both map to the camera permission.
     */
    enum class PermissionTypeCodeRequest(val requestCode: Int) {
        CAMERA(9901), GALARY(9902), CAMERA_FOR_SCAN_BARCODE(9903), CAMERA_AND_GALARY(9904)
    }

    // Ignores the requested override and keeps the base context's configuration
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        super.applyOverrideConfiguration(baseContext.resources.configuration)
    }

    override open fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Set before any rating request; requestRate skips everything while this is null.
        rateManager = ReviewManagerFactory.create(this)
        sharedPreferenceUtilsParent = SharedPreferenceUtils(this)
        // firebaseAnalytics is inherited and is initialised here on every create.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
    }

    /**
     * Prompts only if all of these hold: "hasShowRate" is false, countCast is at least 3, the user
     * is not premium, showIAPAfterLaunch is false and showRatingAfterTrial is true.
     * requestReviewFlow is asynchronous, so everything after it runs in the completion listener.
     */
    fun requestRate() {
        val sharedPreferenceUtils = SharedPreferenceUtils(this)
        val hasShowRate = sharedPreferenceUtils.getBoolean("hasShowRate", false)
        if (!hasShowRate && 3 <= this.countCast && !this.isUserPremium() && !this.showIAPAfterLaunch && this.showRatingAfterTrial && rateManager != null) {
            val task = rateManager!!.requestReviewFlow()
            task.addOnCompleteListener { request ->
                if (request.isSuccessful) {
                    // When directRate is false the user must first accept an AlertDialog;
                    // otherwise the Play review flow launches straight away.
                    if (!this.directRate) {
                        AlertDialog.Builder(this).setTitle("Rate app!")
                            .setMessage("Could you please give a good review & 5 star for our app?").setPositiveButton("Yes") { _, _ ->
                                val reviewInfo: ReviewInfo = request.getResult()
                                val flow = rateManager!!.launchReviewFlow(this, reviewInfo)
                                flow.addOnCompleteListener {
                                    // The flag is stored only once the flow completes, and after
                                    // that every later call returns at the first check. Completion
                                    // does not show whether a review was actually left.
                                    sharedPreferenceUtils.putBoolean("hasShowRate", true)
                                    this.firebaseLog("hasShowRate", this.countrycode, this.totalTrialThenShowRating.toString())
                                }
                                flow.addOnFailureListener {
                                    this.firebaseLog("showrateFail", this.countrycode, this.totalTrialThenShowRating.toString())
                                    // On failure the RatingDialog fallback is shown and
                                    // "hasShowRate" stays false, so the prompt can come back.
                                    rateAppNow()
                                }
                            }.setNegativeButton("No") { _, _ -> this.countCast = 3 }.show()
                    } else {
                        val reviewInfo: ReviewInfo = request.getResult()
                        val flow = rateManager!!.launchReviewFlow(this, reviewInfo)
                        flow.addOnCompleteListener {
                            sharedPreferenceUtils.putBoolean("hasShowRate", true)
                            this.firebaseLog("hasShowRate2", this.countrycode, this.totalTrialThenShowRating.toString())
                        }
                        flow.addOnFailureListener {
                            this.firebaseLog("showrateFail2", this.countrycode, this.totalTrialThenShowRating.toString())
                            rateAppNow()
                        }
                    }
                } else {
                    // A failed review request is only logged; no flag changes.
                    this.firebaseLog("showRateError", this.countrycode, this.totalTrialThenShowRating.toString())
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        Log.i("setCastMenuVisible", "2222")
        return super.onCreateOptionsMenu(menu)
    }

    fun isXLargeScreen(context: Context): Boolean {
        // The infix and binds tighter than >=, so the masked size class is compared against
        // XLARGE.
        return context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_XLARGE
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onResume() {
        super.onResume()
        // Onboarding runs once, for CarmeraActivity only: "showIntro" defaults to true and is
        // cleared before the new activity starts, so returning from onboarding does not launch it
        // again.
        if (this is CarmeraActivity && !this.isFinishing && SharedPreferenceUtils(this).getBoolean(
                "showIntro",
                true
            )
        ) {
            if (!this.isFinishing) {
                SharedPreferenceUtils(this).putBoolean("showIntro", false)
                startActivity(Intent(this , OnboardingPagerActivity::class.java))
            }
        }
    }

    /**
     * Requests the camera permission only when it is missing; the answer arrives in
     * onRequestPermissionsResult.
     */
    fun checkPermision() {
        if (!MarshmallowPermissions.checkPermissionForCamera(this)) {
            MarshmallowPermissions.requestPermissionForCamera(this)
        }
    }

    /**
     * Returns the first child of the content frame. The cast fails if the content frame has no
     * child or its first child is not a ViewGroup.
     */
    fun Activity.getRootView(): ViewGroup {
        return (window.decorView.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0) as ViewGroup
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The base hooks are empty, so only subclasses that override returnPermissionGrantedByType
        // react to the result.
        returnPermissionGrantedByType(requestCode, grantResults)
    }

    open fun returnPermissionGrantedByType(requestCode: Int, grantResults: IntArray) {
    }

    open fun onPermissionGranted(permissionRequestCode: Int) {
        return
    }

    /**
     * Any unknown code falls back to the camera permission, and GALARY asks for
     * WRITE_EXTERNAL_STORAGE.
     */
    open fun getPermissionByRequestCodeType(requestPermissionCode: Int): Array<String?> {
        return if (requestPermissionCode == PermissionTypeCodeRequest.CAMERA.requestCode) {
            arrayOf(Manifest.permission.CAMERA)
        } else if (requestPermissionCode == PermissionTypeCodeRequest.GALARY.requestCode) {
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else if (requestPermissionCode == PermissionTypeCodeRequest.CAMERA_FOR_SCAN_BARCODE.requestCode) {
            arrayOf(Manifest.permission.CAMERA)
        } else if (requestPermissionCode == PermissionTypeCodeRequest.CAMERA_AND_GALARY.requestCode) {
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        } else {
            arrayOf(Manifest.permission.CAMERA)
        }
    }

    /**
     * Dismisses any dialog still open so that none outlives the activity's window.
     */
    override fun onDestroy() {
        super.onDestroy()
        materialDialogCheckAppVersion?.dismiss()
        materialDialog?.dismiss()
        progressDialog?.dismiss()
    }

    fun showLoadingProgress(msg: String) {
        // Leaves the dialog untouched when the activity is finishing.
        if (isFinishing) {
            return
        }

        // A dialog still showing from an earlier call goes, or nothing would dismiss it
        progressDialog?.dismiss()
        progressDialog = ProgressDialog(this)

        progressDialog!!.setCanceledOnTouchOutside(false)
        progressDialog?.setCancelable(false)
        progressDialog?.setMessage(msg)
        progressDialog?.show()
    }

    fun hideLoadingProgress() {
        // Skipped while finishing; in that case onDestroy dismisses the dialog instead.
        if (isFinishing) return
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog?.dismiss()
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Every touch hides the keyboard whenever a view has focus, before the event is
        // dispatched. This includes taps on text fields.
        if (currentFocus != null) AppUtils.hideKeyboardMachine(this)
        return super.dispatchTouchEvent(ev)
    }

    fun rateAppNow() {
        // The submit callback is empty, so the rating form's input is not used here.
        RatingDialog.Builder(this).threshold(3.0f).session(1).onRatingBarFormSumbit { }.build().show()
    }

    /**
     * Runs only for CarmeraActivity when "isLaunchingTimeIAP" is set. The flags are read again
     * after the one-second delay, and the stored flag is cleared only once showPremium has run.
     * Being offline or premium therefore leaves it set for the next launch.
     */
    override fun processShowIAPAfterLaunch() {
        super.processShowIAPAfterLaunch()
        if (this !is CarmeraActivity) return
        val sharedPreferenceUtils = SharedPreferenceUtils(this)
        val isLaunchingTime = sharedPreferenceUtils.getBoolean("isLaunchingTimeIAP", false)
        if (isLaunchingTime) {
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                if (this.showIAPAfterLaunch && this.enablePremium) {
                    if (checkNetwork()) {
                        if (!this.isPremiumUser) {
                            this.showPremium()
                            sharedPreferenceUtils.putBoolean("isLaunchingTimeIAP", false)
                        }
                    }
                }
            }, 1000)
        }
    }

    /**
     * Uses the same one-second delay as processShowIAPAfterLaunch but with the "isLaunchingTime"
     * flag. If the premium offer applies and the user is online and not premium, it returns
     * without clearing the flag.
     */
    override fun processShowRatingAfterLaunch() {
        super.processShowRatingAfterLaunch()
        if (this !is CarmeraActivity) return
        val sharedPreferenceUtils = SharedPreferenceUtils(this)
        val isLaunchingTime = sharedPreferenceUtils.getBoolean("isLaunchingTime", false)
        if (isLaunchingTime) {
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                // The premium offer takes precedence over the rating prompt
                if (this.showIAPAfterLaunch && this.enablePremium) {
                    // When offline, checkNetwork shows its dialog and returns false, so the code
                    // falls through and the rating prompt may appear behind that dialog.
                    if (checkNetwork()) {
                        if (!this.isPremiumUser) {
                            return@postDelayed
                        }
                    }
                }
                // The flag is cleared only after rateApp runs, so a launch where
                // showRatingAfterLaunch is false keeps it set.
                if (this.showRatingAfterLaunch) {
                    this.rateApp()
                    sharedPreferenceUtils.putBoolean("isLaunchingTime", false)
                }
            }, 1000)
        }
    }

    fun checkNetwork(): Boolean {
        // When there is no network, shows a non-cancelable dialog whose OK callback does nothing,
        // then returns false so the caller can skip its network step.
        if (!AppUtils.isNetworkAvailable(this)) {
            val materialDialog = MaterialDialog(this)
            materialDialog.message(null, "Please check your internet connection or try again", null)
                .cancelOnTouchOutside(false)
                .cancelable(false)
            materialDialog.positiveButton(R.string.ok, null) { dialog: MaterialDialog -> }
            materialDialog.show()
            return false
        }
        return true
    }

    var installStateUpdatedListener: InstallStateUpdatedListener =
        object : InstallStateUpdatedListener {
            // DOWNLOADED calls completeUpdate to install the downloaded update, INSTALLED
            // unregisters this listener, and any other status is only logged under the inherited
            // TAG.
            override fun onStateUpdate(state: InstallState) {
                if (state.installStatus() == InstallStatus.DOWNLOADED) {
                    mAppUpdateManager?.completeUpdate()
                } else if (state.installStatus() == InstallStatus.INSTALLED) {
                    mAppUpdateManager?.unregisterListener(this)
                } else {
                    Log.i(TAG, "InstallStateUpdatedListener: state: " + state.installStatus())
                }
            }
        }

    val RC_APP_UPDATE = 11



}
