/*
 * Room database declaring three DAO accessors. DicDataSource_Impl supplies them together with a
 * schema of five tables.
 */
package com.zs0760.ime.database;

import androidx.room.RoomDatabase;

import app.data.AiTriggerStore;
import app.data.PinyinDao;
import app.data.RecentSymbolDao;

public abstract class DicDataSource extends RoomDatabase {
    public abstract PinyinDao pinyinDao();
    public abstract RecentSymbolDao recentSymbolDao();
    public abstract AiTriggerStore aiTriggerDao();
}
