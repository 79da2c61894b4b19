package entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A row of t_recent_symbol: a symbol used lately; a higher id is more recent. */
@Entity(tableName = "t_recent_symbol")
data class RecentSymbol(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val symbol: String
)
