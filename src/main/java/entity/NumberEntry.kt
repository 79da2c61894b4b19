package entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** A row of t_number: a digit string that the 9-key keyboard can spell. */
@Entity(tableName = "t_number", indices = [Index(value = ["number"])])
data class NumberEntry(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val number: String
)
