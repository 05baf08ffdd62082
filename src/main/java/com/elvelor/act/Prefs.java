/*
 * Picks a folder for the app's files. When external storage is mounted writable, the folder sits
 * at the parent of the public Downloads directory; otherwise it is a private directory in the
 * app's internal storage. getAppDir makes this choice on each call and falls back to internal
 * storage when the external folder cannot be created.
 */
package com.elvelor.act;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class Prefs {

    private static final String FOLDER_NAME = "SimpleNotepad2";
    private static final String NAME = "prefsssf";

    private Context context;


    public Prefs(Context context) {
        this.context = context;
    }

    private File getInternalAppDir() {
        File dir = context.getDir(FOLDER_NAME, Context.MODE_PRIVATE);
        dir.mkdirs();
        return dir;
    }

    public synchronized File getAppDir() {
        File appDir;
        if (hasWriteableSdcard()) {


            File downloadFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File dir = new File(downloadFile.getParent());
            appDir = new File(dir, FOLDER_NAME);
            appDir.mkdirs();
            // mkdirs also returns false when the folder already exists, so existence is checked
            // instead of its result.
            if (!appDir.exists()) {
                appDir = getInternalAppDir();
            }
        } else {
            appDir = getInternalAppDir();
        }
        return appDir;
    }


    public boolean hasWriteableSdcard() {
        Log.d("qweqew", "hasWriteableSdcard: ");
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }


}
