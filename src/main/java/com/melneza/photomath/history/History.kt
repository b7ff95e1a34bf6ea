/*
 * Room table row pairing a LaTeX expression with its result string and a millisecond time.
 */
package com.melneza.photomath.history

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class History(
  @PrimaryKey val uid: Int?,
  @ColumnInfo(name = "LaTeX") val latex: String,
  @ColumnInfo(name = "Result") val result: String,
  @ColumnInfo(name = "Time") val time: Long
)
