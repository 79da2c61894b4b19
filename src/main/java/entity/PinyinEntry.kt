package entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** A row of t_pinyin: one pinyin spelling (py) of a digit string (number) on the 9-key keyboard. */
@Entity(tableName = "t_pinyin", indices = [Index(value = ["number"])])
data class PinyinEntry(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val number: String,
    val py: String
)
