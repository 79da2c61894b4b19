// Stand-in for the OpenInstall attribution SDK (com.fm.openinstall), which no registry serves: the
// receiver of the parameters a wake-up link carries.
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public abstract class AppWakeUpAdapter {
    public abstract void onWakeUp(AppData appData);
}
