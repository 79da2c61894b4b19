/*
 * Reads pinyin strings from t_pinyin for a number key through Room's SQLite helpers, and prepares
 * insert adapters for t_number and t_pinyin. findPinyin acquires a pooled query, binds the key,
 * copies the single py column into a list and frees the cursor and query whether or not reading
 * succeeds.
 */
package app.data;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import entity.NumberEntry;
import entity.PinyinEntry;

public final class PinyinRoomDao implements PinyinDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<NumberEntry> insertNumberAdapter;
    private final EntityInsertionAdapter<PinyinEntry> insertPinyinAdapter;

    public PinyinRoomDao(RoomDatabase database) {
        this.database = database;
        insertNumberAdapter = new EntityInsertionAdapter<NumberEntry>(database) {
            @Override
            public String createQuery() {
                // nullif stores id 0 without an explicit id; OR IGNORE skips a row that breaks a
                // constraint without raising an error.
                return "INSERT OR IGNORE INTO `t_number` (`id`,`number`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, NumberEntry number) {
                statement.bindLong(1, number.getId());
                if (number.getNumber() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, number.getNumber());
                }
            }
        };
        insertPinyinAdapter = new EntityInsertionAdapter<PinyinEntry>(database) {
            @Override
            public String createQuery() {
                // Same rules as the t_number insert: id 0 gets no explicit id and a conflicting
                // row is skipped silently.
                return "INSERT OR IGNORE INTO `t_pinyin` (`id`,`number`,`py`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PinyinEntry pinyin) {
                statement.bindLong(1, pinyin.getId());
                if (pinyin.getNumber() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, pinyin.getNumber());
                }
                if (pinyin.getPy() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, pinyin.getPy());
                }
            }
        };
    }

    public static List<Class<?>> requiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public List<String> findPinyin(String number) {
        // There is no ORDER BY, so the strings come back in whatever order SQLite yields them.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select py from t_pinyin where number=?", 1);
        // A null number binds NULL. "number = NULL" is never true in SQL, so the result is an empty
        // list.
        if (number == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, number);
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        List<String> list;
        try {
            // getCount sizes the list up front; with no match the result is an empty list, not
            // null.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Column 0 is py, the only column selected; a NULL py becomes a null entry in the
                // list.
                list.add(cursor.isNull(0) ? null : cursor.getString(0));
            }
        } finally {
            // Closing in finally frees the cursor and returns the query to Room's pool even if
            // reading throws.
            cursor.close();
            query.release();
        }
        return list;
    }
}
