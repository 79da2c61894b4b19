/*
 * Gives Room the upgrade steps of the dictionary database. getMigrations returns both steps, so
 * Room can chain them from version 1 through 2 to 3, or apply only the last step to a version-2
 * file.
 */
package app.dictionary

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Migrations of the dictionary database (ime_dic.db) up to schema version 3 (DicDataSource_Impl).
 * Version 1 held the dictionary tables (t_number, t_pinyin), version 2 added the recent symbols,
 * version 3 the AI prompt triggers and their version. The tables are created as
 * DicDataSource_Impl creates them, so that the schema check passes after migrating.
 */
object DicMigrations {

    private val MIGRATION_1_2 = object : Migration(1, 2) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // With IF NOT EXISTS, the step does not fail on a database that already holds the
            // table.
            db.execSQL("CREATE TABLE IF NOT EXISTS `t_recent_symbol` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `symbol` TEXT NOT NULL)")
        }
    }

    private val MIGRATION_2_3 = object : Migration(2, 3) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.execSQL("CREATE TABLE IF NOT EXISTS `t_ai_trigger` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `prompt` TEXT NOT NULL, `prompt_res` TEXT NOT NULL)")
            // The primary key is the version number itself, so each version can be stored only
            // once.
            db.execSQL("CREATE TABLE IF NOT EXISTS `t_ai_trigger_version` (`version` INTEGER NOT NULL, PRIMARY KEY(`version`))")
        }
    }

    fun getMigrations(): Array<Migration> = arrayOf(MIGRATION_1_2, MIGRATION_2_3)
}
