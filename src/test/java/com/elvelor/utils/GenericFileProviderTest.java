package com.elvelor.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GenericFileProviderTest {

    @Test
    public void givesAContentUriForAFileUnderItsPaths() {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "note.txt");
        FileUtils.writeFile(file, "hi");
        Uri uri = FileProvider.getUriForFile(context, "com.elvelor.provider", file);
        assertEquals("content://com.elvelor.provider/files/note.txt", uri.toString());
    }
}
