/*
 * Keeps recently used symbols in t_recent_symbol through Room's SQLite helpers. insert adds a row
 * with a fresh id, deleteBySymbol removes every row holding a symbol, and getRecentSymbols returns
 * all rows by descending id, newest first. Since id alone sets the order, deleting a symbol and
 * then inserting it again leaves one row for it at the front of the list.
 */
package app.data;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import entity.RecentSymbol;

public final class RecentSymbolRoomDao implements RecentSymbolDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<RecentSymbol> insertAdapter;
    private final SharedSQLiteStatement deleteBySymbolStatement;

    public RecentSymbolRoomDao(RoomDatabase database) {
        this.database = database;
        insertAdapter = new EntityInsertionAdapter<RecentSymbol>(database) {
            @Override
            public String createQuery() {
                // nullif turns id 0 into NULL so the row is stored without an explicit id; OR
                // IGNORE drops a row that breaks a constraint without an exception.
                return "INSERT OR IGNORE INTO `t_recent_symbol` (`id`,`symbol`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RecentSymbol symbol) {
                statement.bindLong(1, symbol.getId());
                if (symbol.getSymbol() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, symbol.getSymbol());
                }
            }
        };
        deleteBySymbolStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from t_recent_symbol where symbol =?";
            }
        };
    }

    public static List<Class<?>> requiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insert(RecentSymbol symbol) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Rows are not deduplicated here; inserting a symbol twice keeps both rows unless a
            // table constraint rejects the second.
            insertAdapter.insert(symbol);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteBySymbol(String symbol) {
        database.assertNotSuspendingTransaction();
        // The shared statement is taken from Room and must be released, which the finally below
        // does even when the delete throws.
        SupportSQLiteStatement statement = deleteBySymbolStatement.acquire();
        // Matching is on exact text; a null symbol binds NULL, and symbol = NULL is never true, so
        // nothing is deleted.
        if (symbol == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, symbol);
        }
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteBySymbolStatement.release(statement);
        }
    }

    @Override
    public List<RecentSymbol> getRecentSymbols() {
        // Example: rows (1, ",") and (2, "。") come back as [(2, "。"), (1, ",")]; there is no
        // limit, so every stored row is returned.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from t_recent_symbol order by id desc", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        List<RecentSymbol> list;
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int symbolIndex = CursorUtil.getColumnIndexOrThrow(cursor, "symbol");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                int id = cursor.getInt(idIndex);
                // A NULL symbol column is kept as a null field rather than read as a string.
                String symbol = cursor.isNull(symbolIndex) ? null : cursor.getString(symbolIndex);
                list.add(new RecentSymbol(id, symbol));
            }
        } finally {
            // Closing in finally frees the cursor and pooled query even when reading throws.
            cursor.close();
            query.release();
        }
        return list;
    }
}
