package com.melneza.photomath.base

import android.content.Context
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

class AndroidApplication : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        MultiDex.install(this)
    }

    companion object {
        private var context: Context? = null

        /**
         * Throws NullPointerException if read before onCreate has assigned the context.
         */
        val appContext: Context
            get() = context!!
    }
}
