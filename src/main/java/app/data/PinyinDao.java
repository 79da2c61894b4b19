/*
 * Looks up the pinyin strings stored for a given number key.
 */
package app.data;

import java.util.List;

public interface PinyinDao {

    List<String> findPinyin(String number);

}
