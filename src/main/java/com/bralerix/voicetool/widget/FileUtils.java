/*
 * Copies a raw resource into a directory on disk and offers a file to other apps through a
 * FileProvider share chooser.
 */
package com.bralerix.voicetool.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /**
     * Copies the raw resource rawId to dir/name, making dir when it is missing.
     */
    public static void copyFilesFromRaw(Context context, int rawId, String name, String dir) {
        File folder = new File(dir);
        // The result of mkdirs is ignored. If the folder cannot be made, FileOutputStream throws,
        // and the catch below logs the error.
        folder.mkdirs();
        try (InputStream in = context.getResources().openRawResource(rawId);
             OutputStream out = new FileOutputStream(new File(folder, name))) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream. Only n bytes are written each time, so a
            // last partial buffer is not padded.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e("FileUtils", "copy failed: " + e.getMessage());
        }
    }

    /**
     * Offers the file to other apps through the FileProvider's content URI.
     */
    public static void shareFile(Context context, File file) {
        // The authority must match a FileProvider declared for this package. getUriForFile throws
        // IllegalArgumentException for a file outside that provider's configured paths.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this read grant, the receiving app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, file.getName()));
    }
}
