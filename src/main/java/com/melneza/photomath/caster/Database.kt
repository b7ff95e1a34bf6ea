/*
 * A Room database with a single History table, reached through historyDao.
 */
package com.melneza.photomath.caster

import androidx.room.RoomDatabase
import com.melneza.photomath.history.History
import com.melneza.photomath.history.HistoryDao

@androidx.room.Database(entities = [History::class], version = 1, exportSchema = false)
abstract class Database : RoomDatabase() {
    abstract fun historyDao(): HistoryDao

    companion object {
        /** The app's one history database, opened by AndroidApplication. */
        var db: Database? = null
    }
}
