package com.renvetro.dsp.common.mail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Small file helpers for the mail archive.
 */
public class Utility {

    public static class FileUtils {

        /**
         * Copies the file into the directory under its own name, replacing a file of that name and
         * keeping the modification time. The directory is created if missing.
         */
        public static void copyFileToDirectory(File srcFile, File destDir) throws IOException {
            if (srcFile == null || destDir == null) {
                throw new NullPointerException("Source and destination must not be null");
            }
            if (!srcFile.isFile()) {
                throw new IOException("Source '" + srcFile + "' is not an existing file");
            }
            forceMkdir(destDir);
            File destFile = new File(destDir, srcFile.getName());
            Files.copy(srcFile.toPath(), destFile.toPath(), StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.COPY_ATTRIBUTES);
        }

        /**
         * Creates the directory and any missing parents. Throws IOException when a file that is not
         * a directory is in the way, or when the directory cannot be created.
         */
        public static void forceMkdir(File directory) throws IOException {
            if (directory.exists()) {
                if (!directory.isDirectory()) {
                    throw new IOException("File '" + directory + "' exists and is not a directory");
                }
                return;
            }
            if (!directory.mkdirs() && !directory.isDirectory()) {
                throw new IOException("Unable to create directory '" + directory + "'");
            }
        }
    }
}
