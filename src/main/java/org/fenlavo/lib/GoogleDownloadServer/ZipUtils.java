/*
 * Extracts a zip archive into a directory, recreating folder entries and streaming each file
 * entry's bytes to disk. Every entry path goes through resolveEntry, which canonicalizes it and
 * throws an IOException for any path outside the output directory, which ends the extraction.
 */
package org.fenlavo.lib.GoogleDownloadServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.fenlavo.lib.log.DebugLog;

public class ZipUtils {

    /**
     * unZip
     *
     * @throws IOException
     */
    @SuppressWarnings({"unused", "resource"})
    public static void unzip(String zipFileName, String outputDirectory) throws IOException {

        ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileName));

        ZipEntry z;

        while ((z = in.getNextEntry()) != null) {

            String name = z.getName();

            if (z.isDirectory()) {

                // Strips the trailing slash that directory entry names carry, so "docs/" becomes
                // "docs".
                name = name.substring(0, name.length() - 1);

                File fileTemp = resolveEntry(outputDirectory, name);
                fileTemp.mkdirs();

            } else {
                DebugLog.log("ZIP", outputDirectory + File.separator + name);
                File f = resolveEntry(outputDirectory, name);
                if (!f.exists()) {
                    DebugLog.log("ZIP", "Create the file:" + outputDirectory + File.separator + name);
                    f.getParentFile().mkdirs();
                    f.createNewFile();
                }
                // Opening this stream truncates an existing file, so its earlier content is
                // overwritten.
                FileOutputStream out = new FileOutputStream(f);

                byte[] buffer = new byte[1024];
                int read;

                // Reading from the ZipInputStream returns -1 at the end of the current entry, not
                // the end of the archive.
                while ((read = in.read(buffer)) != -1) {

                    out.write(buffer, 0, read);
                    out.flush();
                }
                out.close();

            }
        }

        in.close();

    }

    private static File resolveEntry(String outputDirectory, String name) throws IOException {
        File base = new File(outputDirectory).getCanonicalFile();
        File target = new File(outputDirectory + File.separator + name).getCanonicalFile();
        // Only the base itself or paths under base plus a separator pass, so "/out2" is rejected
        // for base "/out".
        if (!target.equals(base) && !target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Zip entry is outside of the target directory: " + name);
        }
        return target;
    }
}
