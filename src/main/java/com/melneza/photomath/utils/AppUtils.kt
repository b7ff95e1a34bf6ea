/*
 * Helpers for Android work: hiding the soft keyboard, building an AES cipher from an Android
 * Keystore key, starting share, email and browser intents, and reading device, screen and network
 * state. keyStore and keyGenerator are shared state that only generateKey fills. generateCipher
 * calls generateKey first, so the keystore is loaded and the key exists before it is looked up by
 * its alias. The share and email intents add FLAG_ACTIVITY_NEW_TASK, so a Context that is not an
 * Activity can start them.
 */
package com.melneza.photomath.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.melneza.photomath.BuildConfig
import com.melneza.photomath.R
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

object AppUtils {

    private val GOOGLE_HOST_PLAY_STORE = "https://play.google.com/store/apps/details?id="
    private val GOOGLE_HOST_MARKET_PLAY_STORE = "market://details?id="
    private val WIDTH_INDEX = 0
    private val HEIGHT_INDEX = 1
    internal var userAgentCached: String? = null

    /**
     * These are lateinit, so reading either before generateKey has run throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var keyStore: KeyStore
    internal lateinit var keyGenerator: KeyGenerator


    fun hideSoftKeyboard(activity: Activity) {
        // Any exception from the lookup or the hide call is swallowed, so this method never
        // throws.
        try {

            val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            // With no focused view there is no window token to pass, and nothing happens.
            if (activity.currentFocus != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        activity.currentFocus!!.windowToken,
                        0
                )
            }


        } catch (e: Exception) {
        }

    }

    fun generateKey() {
        // AndroidKeyStore must be loaded with load(null) before use. That is why load runs before
        // the key generator is set up.
        keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")

        keyStore.load(null)
        // The key is 256-bit AES with CBC and PKCS7 padding, usable for both encryption and
        // decryption. Because user authentication is required, the key can only be used after the
        // user has authenticated.
        keyGenerator.init(KeyGenParameterSpec.Builder("KeystoreName", KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setUserAuthenticationRequired(true)
                .setKeySize(256)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .build())
        // Each call generates a new key under the same alias and replaces any earlier key.
        keyGenerator.generateKey()

    }

    fun generateCipher(): Cipher {
        generateKey()
        // This transformation must match the block mode and padding in the key spec, or init
        // rejects the key.
        val cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                + KeyProperties.BLOCK_MODE_CBC + "/"
                + KeyProperties.ENCRYPTION_PADDING_PKCS7)
        // AndroidKeyStore entries have no password, so null is passed.
        val key = keyStore.getKey("KeystoreName", null) as SecretKey
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return cipher
    }

    /**
     * This variant accepts a null activity and does not catch exceptions.
     */
    fun hideKeyboardMachine(activity: Activity?) {
        if (activity != null) {
            val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            val currentFocusView = activity.currentFocus
            if (currentFocusView != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        currentFocusView.getWindowToken(),
                        0
                )
            }
        }
    }

    fun shareAppAction(context: Context) {
        val share = Intent()
        share.action = Intent.ACTION_SEND
        // The shared text is the Play Store details address followed by the package name, with a
        // leading space.
        share.putExtra(Intent.EXTRA_TEXT, " ${GOOGLE_HOST_PLAY_STORE}${context.packageName}")
        share.type = "text/plain"
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        context.startActivity(Intent.createChooser(share, context.resources.getText(R.string.to_email)))
    }

    fun emailUs(context: Context) {
        val email = arrayOf(context.getString(R.string.to_email))
        val CC = arrayOf("")


        val emailIntent = Intent(Intent.ACTION_SENDTO)
        // The mailto URI limits handlers to email apps. The same address also goes into
        // EXTRA_EMAIL.
        emailIntent.data = Uri.parse("mailto:" + context.getString(R.string.to_email))
        emailIntent.putExtra(Intent.EXTRA_EMAIL, email)
        emailIntent.putExtra(Intent.EXTRA_CC, CC)

        emailIntent.putExtra(
                Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " - " + " Feedback")
        // The body is the device and version report from getAppVersionInfo.
        emailIntent.putExtra(Intent.EXTRA_TEXT, getAppVersionInfo(context))
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // If no app can handle the intent, ActivityNotFoundException is caught and a toast is
        // shown instead.
        try {
            context.startActivity(Intent.createChooser(
                    emailIntent, "Send mail..."))

        } catch (ex: android.content.ActivityNotFoundException) {
            Toast.makeText(context, "There is no email client installed.", Toast.LENGTH_SHORT).show()
        }


    }

    fun openWebPage(context: Context, url: String) {
        val webpage = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, webpage)
        // resolveActivity returns null when no installed app can open the URI. In that case the
        // method does nothing.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
    }

    private fun getAppVersionInfo(context: Context): String {
        val manufacture = Build.MANUFACTURER
        val model = Build.MODEL
        val version = Build.VERSION.SDK_INT //API_level
        val versionName = Build.VERSION.RELEASE//Android version
        val packageId = context.packageName

        // The text starts with two newlines, and each field sits on its own line, for example "
        // Model: X" followed by " Version app: 1.0 vCode: 1".
        val infoDevice = "\n\n Manufacturer: $manufacture \n Model: $model \n Version app: ${BuildConfig.VERSION_NAME}" +
                " vCode: ${BuildConfig.VERSION_CODE} \n Android version: $versionName - $version \n Application Id: $packageId"

        return infoDevice
    }

    private fun getDeviceUIID(context: Context): String? {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
    }

    fun getScreenWidth(): Int {
        // System resources give the full display width in pixels. The result is not tied to any
        // window or Context.
        return Resources.getSystem().getDisplayMetrics().widthPixels
    }


    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // This returns false when there is no active network. Otherwise it reports whether that
        // network is connected.
        if (connectivityManager.activeNetworkInfo != null) {
            return connectivityManager.activeNetworkInfo.isConnected
        }

        return false

    }

}
