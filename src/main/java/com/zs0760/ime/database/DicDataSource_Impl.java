/*
 * Concrete Room database for the pinyin, number, recent-symbol and AI-trigger tables.
 * createOpenHelper gives Room a delegate that creates, drops and validates the five tables at
 * schema version 3 and binds the opened database to this instance. clearAllTables empties all five
 * tables. The three DAO getters each build one Room-backed DAO on first use and reuse it
 * afterwards. The table list appears in the create, drop, validate, clear and invalidation-tracker
 * code, and all of them must change together with the identity hash whenever a table changes.
 */
package com.zs0760.ime.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import app.data.AiTriggerRoomDao;
import app.data.AiTriggerStore;
import app.data.PinyinDao;
import app.data.PinyinRoomDao;
import app.data.RecentSymbolDao;
import app.data.RecentSymbolRoomDao;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DicDataSource_Impl extends DicDataSource {
    // These are volatile so that a DAO assigned inside the lock on one thread is seen fully built
    // by threads that read it on the unlocked fast path.
    private volatile RecentSymbolDao recentSymbolDao;
    private volatile PinyinDao pinyinDao;
    private volatile AiTriggerStore aiTriggerDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 3 is the schema version. The two strings after the delegate are the identity hash
        // and a legacy hash. Room compares them with the value stored in room_master_table to
        // detect a schema that changed without a version bump.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // IF NOT EXISTS turns each statement into a no-op when the table is already
                // present. AUTOINCREMENT ids never reuse a value, even after rows are deleted.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `t_number` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `number` TEXT NOT NULL)");
                // This is a non-unique index on number. The validator below expects the same name,
                // the same column and ascending order.
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_t_number_number` ON `t_number` (`number`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `t_pinyin` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `number` TEXT NOT NULL, `py` TEXT NOT NULL)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_t_pinyin_number` ON `t_pinyin` (`number`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `t_recent_symbol` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `symbol` TEXT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `t_ai_trigger` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `prompt` TEXT NOT NULL, `prompt_res` TEXT NOT NULL)");
                // The version table uses its single integer column as the primary key, so each
                // version value can appear at most once and no AUTOINCREMENT applies.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `t_ai_trigger_version` (`version` INTEGER NOT NULL, PRIMARY KEY(`version`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Records the schema identity under row 42 so Room can check it on later opens.
                // INSERT OR REPLACE keeps a single row no matter how often this runs.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e12f8475e6ddd370812af44cac3b9ac8')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Runs when Room rebuilds the schema destructively. Callbacks are told only after
                // all five tables are gone, so they see an empty schema.
                _db.execSQL("DROP TABLE IF EXISTS `t_number`");
                _db.execSQL("DROP TABLE IF EXISTS `t_pinyin`");
                _db.execSQL("DROP TABLE IF EXISTS `t_recent_symbol`");
                _db.execSQL("DROP TABLE IF EXISTS `t_ai_trigger`");
                _db.execSQL("DROP TABLE IF EXISTS `t_ai_trigger_version`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Runs when the database is first created, after the tables exist, and passes the
                // event on to the registered callbacks.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase must be set and the tracker initialised before any callback runs. That
                // way a callback that issues queries finds the database ready and its changes
                // tracked.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                // Removes any FTS sync triggers left behind after a migration. None of these five
                // tables is created as a virtual FTS table.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each table is checked in turn, and the first mismatch is returned at once. A
                // false result makes Room refuse the database and report the Expected and Found
                // text.
                final HashMap<String, TableInfo.Column> _columnsTNumber = new HashMap<String, TableInfo.Column>(2);
                // The column arguments are the name, the declared type, the not-null flag, the
                // position in the primary key (1 for id, 0 for columns outside the key) and no
                // default value. These must mirror createAllTables exactly.
                _columnsTNumber.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTNumber.put("number", new TableInfo.Column("number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTNumber = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTNumber = new HashSet<TableInfo.Index>(1);
                _indicesTNumber.add(new TableInfo.Index("index_t_number_number", false, Arrays.asList("number"), Arrays.asList("ASC")));
                final TableInfo _infoTNumber = new TableInfo("t_number", _columnsTNumber, _foreignKeysTNumber, _indicesTNumber);
                // TableInfo.read loads the live table's columns, keys and indices from the
                // database so that equals can compare them with the expected shape.
                final TableInfo _existingTNumber = TableInfo.read(_db, "t_number");
                if (!_infoTNumber.equals(_existingTNumber)) {
                    return new RoomOpenHelper.ValidationResult(false, "t_number(com.zs0760.ime.database.entity.NumberEntity).\n"+ " Expected:\n" + _infoTNumber + "\n"+ " Found:\n" + _existingTNumber);
                }
                final HashMap<String, TableInfo.Column> _columnsTPinyin = new HashMap<String, TableInfo.Column>(3);
                _columnsTPinyin.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTPinyin.put("number", new TableInfo.Column("number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTPinyin.put("py", new TableInfo.Column("py", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTPinyin = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTPinyin = new HashSet<TableInfo.Index>(1);
                _indicesTPinyin.add(new TableInfo.Index("index_t_pinyin_number", false, Arrays.asList("number"), Arrays.asList("ASC")));
                final TableInfo _infoTPinyin = new TableInfo("t_pinyin", _columnsTPinyin, _foreignKeysTPinyin, _indicesTPinyin);
                final TableInfo _existingTPinyin = TableInfo.read(_db, "t_pinyin");
                if (!_infoTPinyin.equals(_existingTPinyin)) {
                    return new RoomOpenHelper.ValidationResult(false, "t_pinyin(com.zs0760.ime.database.entity.PinyinEntity).\n"+ " Expected:\n" + _infoTPinyin + "\n"+ " Found:\n" + _existingTPinyin);
                }
                final HashMap<String, TableInfo.Column> _columnsTRecentSymbol = new HashMap<String, TableInfo.Column>(2);
                _columnsTRecentSymbol.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTRecentSymbol.put("symbol", new TableInfo.Column("symbol", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTRecentSymbol = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTRecentSymbol = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTRecentSymbol = new TableInfo("t_recent_symbol", _columnsTRecentSymbol, _foreignKeysTRecentSymbol, _indicesTRecentSymbol);
                final TableInfo _existingTRecentSymbol = TableInfo.read(_db, "t_recent_symbol");
                if (!_infoTRecentSymbol.equals(_existingTRecentSymbol)) {
                    return new RoomOpenHelper.ValidationResult(false, "t_recent_symbol(com.zs0760.ime.database.entity.RecentSymbolEntity).\n"+ " Expected:\n" + _infoTRecentSymbol + "\n"+ " Found:\n" + _existingTRecentSymbol);
                }
                final HashMap<String, TableInfo.Column> _columnsTAiTrigger = new HashMap<String, TableInfo.Column>(3);
                _columnsTAiTrigger.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTAiTrigger.put("prompt", new TableInfo.Column("prompt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTAiTrigger.put("prompt_res", new TableInfo.Column("prompt_res", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTAiTrigger = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTAiTrigger = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTAiTrigger = new TableInfo("t_ai_trigger", _columnsTAiTrigger, _foreignKeysTAiTrigger, _indicesTAiTrigger);
                final TableInfo _existingTAiTrigger = TableInfo.read(_db, "t_ai_trigger");
                if (!_infoTAiTrigger.equals(_existingTAiTrigger)) {
                    return new RoomOpenHelper.ValidationResult(false, "t_ai_trigger(com.zs0760.ime.database.entity.AiTriggerEntity).\n"+ " Expected:\n" + _infoTAiTrigger + "\n"+ " Found:\n" + _existingTAiTrigger);
                }
                final HashMap<String, TableInfo.Column> _columnsTAiTriggerVersion = new HashMap<String, TableInfo.Column>(1);
                // version is both not-null and the only primary-key column, at position 1, which
                // matches its CREATE TABLE.
                _columnsTAiTriggerVersion.put("version", new TableInfo.Column("version", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTAiTriggerVersion = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTAiTriggerVersion = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTAiTriggerVersion = new TableInfo("t_ai_trigger_version", _columnsTAiTriggerVersion, _foreignKeysTAiTriggerVersion, _indicesTAiTriggerVersion);
                final TableInfo _existingTAiTriggerVersion = TableInfo.read(_db, "t_ai_trigger_version");
                if (!_infoTAiTriggerVersion.equals(_existingTAiTriggerVersion)) {
                    return new RoomOpenHelper.ValidationResult(false, "t_ai_trigger_version(com.zs0760.ime.database.entity.AiTriggerVersion).\n"+ " Expected:\n" + _infoTAiTriggerVersion + "\n"+ " Found:\n" + _existingTAiTriggerVersion);
                }
                // This is reached only when all five tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "e12f8475e6ddd370812af44cac3b9ac8", "eb3d321a409f3552b8e13f114a68178e");
        // Wraps the Room callback in a SQLite open-helper configuration under the configured file
        // name. The configured factory then builds the helper.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because the deletes and VACUUM block on disk
        // work.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All five deletes share one transaction, so a failure part-way leaves every table as
            // it was.
            super.beginTransaction();
            // DELETE empties the rows but keeps the AUTOINCREMENT sequence. A table whose last id
            // was 50 therefore gives the next row id 51, not 1.
            _db.execSQL("DELETE FROM `t_number`");
            _db.execSQL("DELETE FROM `t_pinyin`");
            _db.execSQL("DELETE FROM `t_recent_symbol`");
            _db.execSQL("DELETE FROM `t_ai_trigger`");
            _db.execSQL("DELETE FROM `t_ai_trigger_version`");
            super.setTransactionSuccessful();
        } finally {
            // This sits in finally so the transaction is closed even when a delete throws. Without
            // setTransactionSuccessful, the deletes are rolled back.
            super.endTransaction();
            // A full WAL checkpoint writes the logged changes into the main file before
            // compacting. The cursor is closed at once because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot VACUUM inside a transaction, so the VACUUM is skipped when the caller
            // still has one open around this call.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables and no views, so both maps are empty and only the five
        // named tables are watched for changes.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // A table left out of this list would not notify observers when its rows change.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "t_number", "t_pinyin", "t_recent_symbol", "t_ai_trigger", "t_ai_trigger_version");
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the type converter classes its Room implementation asks for,
        // so Room can check that those converters were supplied.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(RecentSymbolDao.class, RecentSymbolRoomDao.requiredConverters());
        _typeConvertersMap.put(PinyinDao.class, PinyinRoomDao.requiredConverters());
        _typeConvertersMap.put(AiTriggerStore.class, AiTriggerRoomDao.requiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs or auto-migrations are declared, so both methods return empty
        // collections.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
            Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return Arrays.asList();
    }

    @Override
    public RecentSymbolDao recentSymbolDao() {
        // This is double-checked locking. The unlocked read serves every call after the first. The
        // second check inside the lock stops two threads that both saw null from building two
        // DAOs.
        if (recentSymbolDao != null) {
            return recentSymbolDao;
        } else {
            synchronized(this) {
                if(recentSymbolDao == null) {
                    recentSymbolDao = new RecentSymbolRoomDao(this);
                }
                return recentSymbolDao;
            }
        }
    }

    @Override
    public PinyinDao pinyinDao() {
        // Follows the same pattern as recentSymbolDao, giving one PinyinRoomDao per database
        // instance, built on the first call.
        if (pinyinDao != null) {
            return pinyinDao;
        } else {
            synchronized(this) {
                if(pinyinDao == null) {
                    pinyinDao = new PinyinRoomDao(this);
                }
                return pinyinDao;
            }
        }
    }

    @Override
    public AiTriggerStore aiTriggerDao() {
        // Follows the same pattern again for the AI-trigger store, which is backed by
        // AiTriggerRoomDao.
        if (aiTriggerDao != null) {
            return aiTriggerDao;
        } else {
            synchronized(this) {
                if(aiTriggerDao == null) {
                    aiTriggerDao = new AiTriggerRoomDao(this);
                }
                return aiTriggerDao;
            }
        }
    }
}
