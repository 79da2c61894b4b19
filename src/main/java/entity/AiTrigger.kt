package entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A row of t_ai_trigger: an AI prompt and the response it triggers. */
@Entity(tableName = "t_ai_trigger")
data class AiTrigger(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val prompt: String,
    @ColumnInfo(name = "prompt_res") val promptRes: String
)
