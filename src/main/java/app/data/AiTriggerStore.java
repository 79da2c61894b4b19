/*
 * Declares the storage operations for AI triggers and holds the sync rule for a remote
 * AiTriggerInfoWrapper: only when its version is newer than the stored one is the version row
 * written and the whole trigger set replaced by the wrapper's list. applyWrapper works on any
 * AiTriggerStore but opens no transaction itself; AiTriggerRoomDao.updateTriggers supplies one
 * around it.
 */
package app.data;

import com.zs0760.ime.api.model.AiTriggerInfo;
import com.zs0760.ime.api.model.AiTriggerInfoWrapper;

import java.util.ArrayList;
import java.util.List;

import entity.AiTrigger;
import entity.AiTriggerVersion;

import kotlin.collections.CollectionsKt;

public interface AiTriggerStore {

    AiTriggerVersion getVersion();

    void updateVersion(AiTriggerVersion version);

    void insertVersion(AiTriggerVersion version);

    void insertTriggers(List<AiTrigger> list);

    void deleteAllTriggers();

    void updateTriggers(AiTriggerInfoWrapper data);

    final class AiTriggerSync {

        /**
         * 仅当远端版本比本地新时，更新版本号并替换全部触发词
         */
        public static void applyWrapper(AiTriggerStore store, AiTriggerInfoWrapper data) {
            if (data == null) {
                return;
            }

            AiTriggerVersion curVersion = store.getVersion();
            // -1 stands for no stored row, so any remote version of 0 or above counts as newer: no
            // row against remote 0 gives -1 < 0 and the sync goes on, while local 5 against remote
            // 5 stops here.
            long localVersion = curVersion != null ? curVersion.getVersion() : -1;
            if (localVersion >= data.getVersion()) {
                return;
            }

            // With no row the version is inserted; otherwise the loaded entity is changed and
            // written back, and updateVersion finds the row by the value still stored.
            if (curVersion == null) {
                store.insertVersion(new AiTriggerVersion(data.getVersion()));
            } else {
                curVersion.setVersion(data.getVersion());
                store.updateVersion(curVersion);
            }

            store.deleteAllTriggers();
            Iterable<AiTriggerInfo> infos = data.getTriggers();
            // Capacity is the collection's size when the triggers are a Collection, else 10.
            List<AiTrigger> triggers = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(infos, 10));
            for (AiTriggerInfo info : infos) {
                // Id 0 is stored as NULL by the insert's nullif, so each new row gets no explicit
                // id.
                triggers.add(new AiTrigger(0L, info.getPrompt(), info.getPromptRes()));
            }
            store.insertTriggers(triggers);
        }
    }
}
