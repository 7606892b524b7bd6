/*
 * Packs the regular files found directly inside a directory into one zip archive, with each entry
 * named by its bare file name. Subdirectories are skipped rather than walked. Any exception is
 * logged and turned into ERR_PKG; otherwise SUCCESS is returned.
 */
package com.ti.et.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PackageUtils
{
    public static final int                  SUCCESS  = 1;
    public static final int                  ERR_PKG   = -1;

    private static final Logger              LOG = Logger.getLogger(PackageUtils.class.getSimpleName());

    private static final int                 BUFFER_SIZE          = 2048;

    public static int packageFile(File directory, File output)
    {
        int exitValue = SUCCESS;
        // Resources close in reverse order, so the zip stream is finished and flushed before the
        // file stream underneath it is closed.
        try (FileOutputStream fos = new FileOutputStream(output); ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(fos)))
        {
            byte data[] = new byte[BUFFER_SIZE];

            File dir = new File(directory.getAbsolutePath());
            // listFiles gives null when the path is not a readable directory; the archive is then
            // written with no entries and the method still returns SUCCESS.
            File[] files = dir.listFiles();
            if(null != files)
                for(File file : files)
                    if(file.isDirectory())
                        continue;
                    else
                        try (FileInputStream fi = new FileInputStream(file); BufferedInputStream origin = new BufferedInputStream(fi, BUFFER_SIZE))
                        {
                            ZipEntry entry = new ZipEntry(file.getName());
                            zos.putNextEntry(entry);
                            int count;
                            // A read can return fewer than BUFFER_SIZE bytes, so only count bytes
                            // are written; -1 ends the entry and putNextEntry closes it on the
                            // next pass.
                            while((count = origin.read(data, 0, BUFFER_SIZE)) != -1)
                                zos.write(data, 0, count);
                        }
        }
        catch(Exception e)
        {
            LOG.log(Level.SEVERE, e.getMessage(), e);
            exitValue = ERR_PKG;
        }
        return exitValue;
    }
}
