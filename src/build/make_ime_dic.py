#!/usr/bin/env python3
"""Makes src/main/assets/ime_dic.db, the dictionary database that DictionaryDatabase copies on first use.

Room schema version 3 as DicDataSource_Impl creates and validates it (user_version 3, room_master_table
holding its identity hash), with one t_pinyin row per pinyin syllable of src/main/assets/trie_dic.txt:
number = the syllable's 9-key digits (abc=2 ... wxyz=9, as PinyinTrie.normalize), py = the syllable (ü as v).
The other tables start empty. Run from the project root: python3 src/build/make_ime_dic.py
"""
import os
import sqlite3

KEYPAD = "22233344455566677778889999"
SYLLABLES = "src/main/assets/trie_dic.txt"
OUT = "src/main/assets/ime_dic.db"


def digits(syllable):
    return "".join(KEYPAD[ord(c) - ord("a")] for c in syllable)


def main():
    with open(SYLLABLES, encoding="utf-8") as f:
        syllables = [line.strip().replace("ü", "v") for line in f if line.strip()]
    if os.path.exists(OUT):
        os.remove(OUT)
    db = sqlite3.connect(OUT)
    # The statements of DicDataSource_Impl.createAllTables.
    db.executescript("""
        CREATE TABLE IF NOT EXISTS `t_number` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `number` TEXT NOT NULL);
        CREATE INDEX IF NOT EXISTS `index_t_number_number` ON `t_number` (`number`);
        CREATE TABLE IF NOT EXISTS `t_pinyin` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `number` TEXT NOT NULL, `py` TEXT NOT NULL);
        CREATE INDEX IF NOT EXISTS `index_t_pinyin_number` ON `t_pinyin` (`number`);
        CREATE TABLE IF NOT EXISTS `t_recent_symbol` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `symbol` TEXT NOT NULL);
        CREATE TABLE IF NOT EXISTS `t_ai_trigger` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `prompt` TEXT NOT NULL, `prompt_res` TEXT NOT NULL);
        CREATE TABLE IF NOT EXISTS `t_ai_trigger_version` (`version` INTEGER NOT NULL, PRIMARY KEY(`version`));
        CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT);
        INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e12f8475e6ddd370812af44cac3b9ac8');
        PRAGMA user_version = 3;
    """)
    db.executemany("INSERT INTO t_pinyin (number, py) VALUES (?, ?)", [(digits(s), s) for s in syllables])
    db.commit()
    db.execute("VACUUM")
    db.close()
    print("%s: %d syllables" % (OUT, len(syllables)))


if __name__ == "__main__":
    main()
