package com.zs0760.ime.database;

import androidx.room.RoomDatabase;

import app.data.AiTriggerStore;
import app.data.PinyinDao;
import app.data.RecentSymbolDao;

public abstract class DicDataSource extends RoomDatabase {
    /**
     * The return types do not follow the method names. numberDao returns PinyinDao, and pinyinDao
     * returns RecentSymbolDao.
     */
    public abstract PinyinDao numberDao();
    public abstract RecentSymbolDao pinyinDao();
    public abstract AiTriggerStore aiTriggerDao();
}
