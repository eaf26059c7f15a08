package com.draletec.becradio.util;

import android.content.Context;

import com.draletec.becradio.listener.CopyAssetFileListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Copies an assets tree into a folder under the app's files dir (AppConfig.getPath for the app
 * folder), reporting each file. The file named "islastfile" is reported last; a failed copy stops
 * before it, so the copy runs again next time.
 */
public class CopyFile {

    private Context context;
    private File destDir;
    private CopyAssetFileListener listener;

    public CopyFile(Context context, String destDir, CopyAssetFileListener listener) {
        this.context = context;
        this.destDir = new File(context.getFilesDir(), destDir);
        this.listener = listener;
    }

    /**
     * Files keep their path below assetPath, e.g. "bec_resource/1/logo.png" becomes "1/logo.png".
     */
    public void copyFileOrDir(String assetPath) {
        ArrayList<String> files = new ArrayList<String>();
        try {
            listFiles(assetPath, "", files);
            String last = null;
            for (String file : files) {
                if (file.contains("islastfile"))
                    last = file;
                else
                    copy(assetPath, file);
            }
            if (last != null)
                copy(assetPath, last);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void listFiles(String assetPath, String relPath, ArrayList<String> files) throws IOException {
        String[] children = context.getAssets().list(relPath.isEmpty() ? assetPath : assetPath + "/" + relPath);
        if (children == null || children.length == 0) {
            files.add(relPath);
            return;
        }
        for (String child : children)
            listFiles(assetPath, relPath.isEmpty() ? child : relPath + "/" + child, files);
    }

    private void copy(String assetPath, String relPath) throws IOException {
        File out = new File(destDir, relPath);
        out.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(assetPath + "/" + relPath);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1)
                os.write(buffer, 0, read);
        }
        listener.onSuccess(relPath);
    }
}
