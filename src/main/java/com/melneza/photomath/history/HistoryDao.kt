/*
 * Room access to the History table: read every row, clear it, insert one, or delete by primary
 * key.
 */
package com.melneza.photomath.history

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface HistoryDao {

  @Query("SELECT * FROM History")
  fun getAll(): List<History>

  @Query("DELETE FROM History")
  fun nukeTable()

  @Insert
  fun insert(history: History)

  @Delete
  fun delete(history: History)
}
