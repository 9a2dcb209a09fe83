/*
 * Copies one bird-call MP3 from the APK expansion zip to a fixed file in app-specific external
 * storage, then hands it to a player app. A blocking progress dialog shows on the UI thread, and
 * doInBackground picks a folder from the name's first two characters and streams the entry into
 * the file. onPostExecute then dismisses the dialog and launches ACTION_VIEW on that file. outFile
 * is what links the background copy to the launch on the UI thread.
 */
package com.rennevel.newmans.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.rennevel.newmans.Activity.SplashScreenActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AudioAsync extends AsyncTask<String, Integer, Boolean> {
    Context context;
    ProgressDialog progressDialog;
    /**
     * Set in doInBackground and read in onPostExecute; it stays null if the copy fails before
     * getOutputFile runs.
     */
    private File outFile;

    public AudioAsync(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please Wait....");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... strings) {

        // The name must have at least two characters, since substring(0, 2) runs outside the try
        // and would throw from here.
        String audioName = strings[0];
        String prefix = audioName.substring(0, 2);
        Log.e("AudioAsync", "doInBackground: prefix: "+prefix);

        // The prefix picks a hundreds folder: "0312" gives prefix "03", folder "0300" and entry
        // audio/species/calls/0300/0312.mp3. Any other prefix, such as "12", leaves the folder
        // empty, so the entry path gets a double slash.
        String folder = "";
        if (prefix.equals("00")) {
            folder = "0000";
        } else if (prefix.equals("01")) {
            folder = "0100";
        } else if (prefix.equals("02")) {
            folder = "0200";
        } else if (prefix.equals("03")) {
            folder = "0300";
        } else if (prefix.equals("04")) {
            folder = "0400";
        } else if (prefix.equals("05")) {
            folder = "0500";
        } else if (prefix.equals("06")) {
            folder = "0600";
        } else if (prefix.equals("07")) {
            folder = "0700";
        } else if (prefix.equals("08")) {
            folder = "0800";
        } else if (prefix.equals("09")) {
            folder = "0900";
        }else {
            folder = "";
        }

        try {
            // Any exception from here through the copy lands in the catch, and the task then
            // reports false.
            ZipResourceFile expansionFile = APKExpansionSupport.getAPKExpansionZipFile(context,
                    SplashScreenActivity.mainVersion, SplashScreenActivity.patchVersion);



            AssetFileDescriptor AFD = expansionFile.getAssetFileDescriptor("audio/species/calls/" + folder + "/" + audioName + ".mp3");

            InputStream is = AFD.createInputStream();

            // The file name is always the same, so each playback overwrites the previous copy;
            // FileOutputStream truncates an existing file before writing.
            outFile = getOutputFile("newmans_audio.mp3");
            if (!outFile.exists()) {
                outFile.delete();
                outFile.createNewFile();
            }

            OutputStream out = new FileOutputStream(outFile);

            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            out.flush();
            out.close();
            is.close();


            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        try {
            // Only a finished copy is played.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            File file = new File(outFile.getPath());
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri fileURI = FileProvider.getUriForFile(context,
                        "com.ads.newmansbirdsofsouthernafrica_lite.provider", outFile);
                intent.setDataAndType(fileURI, mimeType);
            } else {
                Uri uri = Uri.fromFile(file);
                intent.setDataAndType(uri, mimeType);
            }
            if (aBoolean)
                context.startActivity(intent);
        }catch (Exception e){
            // Catches the NullPointerException from outFile when the copy failed early, and
            // ActivityNotFoundException when no app can open the audio; both are only logged.
            Log.e("Exception",""+e.getMessage());
        }
        super.onPostExecute(aBoolean);
    }

    public File getOutputFile(String fileName) {
        // Uses the first entry of getExternalFilesDirs, the primary app-specific "audio"
        // directory, and creates it if needed; a failed mkdirs is only logged and the path is
        // still returned.
        File dataDir = ContextCompat.getExternalFilesDirs(context, "audio")[0];
        if (!dataDir.exists()) {
            final boolean success = dataDir.mkdirs();
            if (!success) {
                Log.e("Newmans", "failed to create directory");
            }
        }
        return new File(dataDir.getPath() + File.separator + fileName);
    }
}
