package entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** The single row of t_ai_trigger_version: the version of the stored AI triggers. */
@Entity(tableName = "t_ai_trigger_version")
data class AiTriggerVersion(
    @PrimaryKey var version: Long
)
