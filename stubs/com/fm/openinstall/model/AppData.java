// Stand-in for the OpenInstall attribution SDK (com.fm.openinstall), which no registry serves: the
// custom data (JSON text) of an install or wake-up.
package com.fm.openinstall.model;

public class AppData {
    private final String data;

    public AppData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AppData{data=" + data + "}";
    }
}
