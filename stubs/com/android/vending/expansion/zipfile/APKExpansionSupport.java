package com.android.vending.expansion.zipfile;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the APK expansion zip library of the Play Store's downloader (not served by a
 * package registry): opens the app's expansion files from its OBB folder, where the store puts
 * them.
 */
public class APKExpansionSupport {

    /**
     * Opens main.&lt;mainVersion&gt;.&lt;package&gt;.obb and patch.&lt;patchVersion&gt;.&lt;package&gt;.obb
     * where they exist; entries of the patch file hide those of the main file.
     */
    public static ZipResourceFile getAPKExpansionZipFile(Context context, int mainVersion, int patchVersion) throws IOException {
        ZipResourceFile zipFile = new ZipResourceFile();
        String packageName = context.getPackageName();
        File main = new File(context.getObbDir(), "main." + mainVersion + "." + packageName + ".obb");
        File patch = new File(context.getObbDir(), "patch." + patchVersion + "." + packageName + ".obb");
        if (main.isFile()) {
            zipFile.addPatchFile(main);
        }
        if (patch.isFile()) {
            zipFile.addPatchFile(patch);
        }
        // If no file is found, this stub gives an empty reader, where the library returns null.
        return zipFile;
    }
}
