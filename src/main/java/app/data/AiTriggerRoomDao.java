/*
 * Persists AI trigger data in two tables through Room's SQLite helpers: one table holds a version
 * number and the other holds prompt and prompt_res pairs. The constructor builds reusable insert,
 * update and delete statements once, and each public method wraps one of them in its own
 * transaction. updateTriggers hands the whole sync to AiTriggerSync.applyWrapper inside one outer
 * transaction, so the version change, the delete and the inserts it drives through this same
 * object commit or roll back together. updateVersion depends on getVersion to find the row it
 * rewrites.
 */
package app.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zs0760.ime.api.model.AiTriggerInfoWrapper;

import java.util.Collections;
import java.util.List;

import entity.AiTrigger;
import entity.AiTriggerVersion;

public final class AiTriggerRoomDao implements AiTriggerStore {
    /**
     * Shared by every adapter and statement below; they compile their SQL against this database.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter<AiTriggerVersion> insertVersionAdapter;
    private final EntityInsertionAdapter<AiTrigger> insertTriggerAdapter;
    private final EntityDeletionOrUpdateAdapter<AiTriggerVersion> updateVersionAdapter;
    private final SharedSQLiteStatement deleteAllTriggersStatement;

    public AiTriggerRoomDao(RoomDatabase database) {
        this.database = database;
        insertVersionAdapter = new EntityInsertionAdapter<AiTriggerVersion>(database) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict throw, which skips setTransactionSuccessful
                // so endTransaction rolls the write back.
                return "INSERT OR ABORT INTO `t_ai_trigger_version` (`version`) VALUES (?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AiTriggerVersion version) {
                statement.bindLong(1, version.getVersion());
            }
        };
        insertTriggerAdapter = new EntityInsertionAdapter<AiTrigger>(database) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so a trigger built with id 0, as every synced
                // row is, is stored without an explicit id; OR REPLACE lets a row whose key
                // already exists replace the old one instead of failing.
                return "INSERT OR REPLACE INTO `t_ai_trigger` (`id`,`prompt`,`prompt_res`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AiTrigger trigger) {
                statement.bindLong(1, trigger.getId());
                // Null fields are bound as SQL NULL rather than passed to bindString.
                if (trigger.getPrompt() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, trigger.getPrompt());
                }
                if (trigger.getPromptRes() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, trigger.getPromptRes());
                }
            }
        };
        updateVersionAdapter = new EntityDeletionOrUpdateAdapter<AiTriggerVersion>(database) {
            @Override
            public String createQuery() {
                // With a stored 3 and an entity already set to 5 this runs SET version = 5 WHERE
                // version = 3; the bind step runs a getVersion query and dereferences its result,
                // so a version row must already exist.
                return "UPDATE OR ABORT `t_ai_trigger_version` SET `version` = ? WHERE `version` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AiTriggerVersion version) {
                statement.bindLong(1, version.getVersion());
                // The WHERE clause needs the stored (old) version: the caller has already set the new one.
                statement.bindLong(2, AiTriggerRoomDao.this.getVersion().getVersion());
            }
        };
        deleteAllTriggersStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Clears every trigger row in one statement; the version table is left as it is.
                return "delete from t_ai_trigger";
            }
        };
    }

    /**
     * Every column maps to a long or a string, so no type converters are listed.
     */
    public static List<Class<?>> requiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public AiTriggerVersion getVersion() {
        // limit 1 reads only the first row, so the table is treated as holding one version; an
        // empty table makes this method return null.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from t_ai_trigger_version limit 1", 0);
        // Room's check that this blocking query is not run inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        AiTriggerVersion version = null;
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // Throws when the result has no version column rather than reading a wrong index.
            int versionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "version");
            if (cursor.moveToFirst()) {
                long value = cursor.getLong(versionIndex);
                version = new AiTriggerVersion(value);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return version;
    }

    @Override
    public void updateVersion(AiTriggerVersion version) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle runs the UPDATE; a WHERE that matches no row changes nothing and raises no
            // error.
            updateVersionAdapter.handle(version);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertVersion(AiTriggerVersion version) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // When called from updateTriggers this transaction nests in the outer one, and Android
            // nested transactions commit only when the outermost one ends successfully.
            insertVersionAdapter.insert(version);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertTriggers(List<AiTrigger> list) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The whole list goes in under one transaction, so one failing row rolls back the
            // batch; an empty list inserts nothing.
            insertTriggerAdapter.insert(list);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteAllTriggers() {
        database.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released in finally so later
        // calls can reuse it.
        SupportSQLiteStatement statement = deleteAllTriggersStatement.acquire();
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllTriggersStatement.release(statement);
        }
    }

    @Override
    public void updateTriggers(AiTriggerInfoWrapper triggerInfo) {
        database.beginTransaction();
        try {
            // applyWrapper calls back into this object, so its version reads and writes, the
            // delete and the insert all run inside this one transaction.
            AiTriggerSync.applyWrapper(this, triggerInfo);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
