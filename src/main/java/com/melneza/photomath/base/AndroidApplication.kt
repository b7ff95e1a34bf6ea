/*
 * At app start, stores the application context for static access and builds the Room database file
 * "history" into Database.db.
 */
package com.melneza.photomath.base

import android.content.Context
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import androidx.room.Room
import com.melneza.photomath.caster.Database

class AndroidApplication : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        MultiDex.install(this)
        Database.db = Room.databaseBuilder(this, Database::class.java, "history").build()
    }

    companion object {
        private var context: Context? = null

        /**
         * Throws a NullPointerException if read before onCreate has set context.
         */
        val appContext: Context
            get() = context!!
    }
}
