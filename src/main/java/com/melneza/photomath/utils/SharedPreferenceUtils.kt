package com.melneza.photomath.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * Works on the app's default preferences file; every put uses commit(), which writes synchronously
 * and blocks until done.
 */
class SharedPreferenceUtils(var context: Context) {

    /**
     * method to return instance of SharedPreferences
     *
     * @return SharedPreferences
     */
    private val sharedPreferences: SharedPreferences?
        get() = if (context == null) null else PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * returns true the first time it is called for a key, and marks the key as seen
     *
     * @param key string
     * @return boolean
     */
    fun isFirstTime(key: String): Boolean {
        // A missing key reads as false. The key is stored as true before returning, so a second
        // call with the same key returns false.
        return if (getBoolean(key, false)) {
            false
        } else {
            putBoolean(key, true)
            true
        }
    }


    fun contains(key: String): Boolean {
        return try {
            // !! turns a missing preferences instance into NullPointerException, which the catch
            // maps to false.
            sharedPreferences?.contains(key)!!
        } catch (e: NullPointerException) {
            false
        }

    }

    /* Integer SharedPreference */

    /**
     * get Integer SharedPreference
     *
     * @param key          String
     * @param defaultValue int
     * @return int
     */
    fun getInt(key: String, defaultValue: Int): Int {
        return try {
            // On the NullPointerException path the result is 0, not defaultValue.
            sharedPreferences?.getInt(key, defaultValue)!!
        } catch (e: NullPointerException) {
            0
        }

    }

    /**
     * Add value in Integer SharedPreference
     *
     * @param key    String
     * @param pValue int
     * @return boolean
     */
    fun putInt(key: String, pValue: Int): Boolean {
        return try {
            val edit = sharedPreferences?.edit()
            edit?.putInt(key, pValue)
            // commit() reports whether the write succeeded. The result is false also when there is
            // no preferences instance.
            edit?.commit()!!
        } catch (e: NullPointerException) {
            false
        }

    }

    /* Long SharedPreference */

    /**
     * get Long SharedPreference
     *
     * @param key          String
     * @param defaultValue long
     * @return long
     */
    fun getLong(key: String, defaultValue: Long): Long {
        return try {
            sharedPreferences?.getLong(key, defaultValue)!!
        } catch (e: NullPointerException) {
            0
        }

    }

    /**
     * get Long SharedPreference
     *
     * @param key          String
     * @param defaultValue long
     * @return long, or null if the key is absent
     */
    fun getLong(key: String, defaultValue: Long?): Long? {
        // Returns null when the key is absent. No catch surrounds this !!, so a missing instance
        // throws here.
        return if (sharedPreferences?.contains(key)!!) {
            sharedPreferences?.getLong(key, 0)
        } else null

    }

    /**
     * Add value in Long SharedPreference
     *
     * @param key    String
     * @param pValue long
     * @return boolean
     */
    fun putLong(key: String, pValue: Long): Boolean {
        return try {
            val edit = sharedPreferences?.edit()
            edit?.putLong(key, pValue)
            edit?.commit()!!
        } catch (e: NullPointerException) {
            false
        }

    }


    /**
     * get Boolean SharedPreference
     *
     * @param key          String
     * @param defaultValue boolean
     * @return boolean
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return try {
            sharedPreferences?.getBoolean(key, defaultValue)!!
        } catch (e: NullPointerException) {
            false
        }

    }


    /**
     * Add value in Boolean SharedPreference
     *
     * @param key    String
     * @param pValue boolean
     * @return boolean
     */
    fun putBoolean(key: String, pValue: Boolean): Boolean {
        return try {
            val edit = sharedPreferences?.edit()
            edit?.putBoolean(key, pValue)
            edit?.commit()!!
        } catch (e: NullPointerException) {
            false
        }

    }

    /* String */

    /**
     * get String SharedPreference
     *
     * @param key          String
     * @param defaultValue String
     * @return String
     */
    fun getString(key: String, defaultValue: String): String? {
        return try {
            // Without !!, a missing instance yields null rather than the empty string.
            sharedPreferences?.getString(key, defaultValue)
        } catch (e: NullPointerException) {
            e.printStackTrace()
            ""
        }

    }

    /**
     * Add value in String SharedPreference
     *
     * @param key    String
     * @param pValue String
     * @return boolean
     */
    fun putString(key: String, pValue: String): Boolean {
        return try {
            val edit = sharedPreferences?.edit()
            edit?.putString(key, pValue)
            edit?.commit()!!
        } catch (e: NullPointerException) {
            e.printStackTrace()
            false
        }

    }


    /**
     * remove a key from sharedPreference
     *
     * @param key string
     * @return boolean
     */
    fun remove(key: String): Boolean {
        return try {
            val editor = sharedPreferences?.edit()
            // Removing an absent key still commits.
            editor?.remove(key)
            editor?.commit()!!
        } catch (e: NullPointerException) {
            false
        }

    }
}
