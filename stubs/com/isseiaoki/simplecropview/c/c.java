package com.isseiaoki.simplecropview.c;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the crop view library's file helper (the library is not served by the registry;
 * the names are the ones the project's files call): a(context, uri) copies the content at the Uri
 * into a file in the app's cache folder and returns that file.
 */
public class c {

    public static File a(Context context, Uri uri) throws IOException {
        File dir = new File(context.getCacheDir(), "picked");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String name = uri.getLastPathSegment();
        File file = new File(dir, System.currentTimeMillis() + "_" + (name == null ? "image" : name.replace('/', '_')));
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot read " + uri);
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return file;
    }
}
