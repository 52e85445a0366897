/*
 * Checks a remote text file for a version string and, when it differs from the hard-coded current
 * version, downloads an APK and hands it to the system package installer. checkForUpdate reads
 * both URLs from AppSettings and starts VersionCheckTask. That task's onPostExecute starts
 * ApkDownloadTask only when the check succeeded and the versions differ. Both tasks share outer
 * state: updateAvailable is written by the check's background thread and read on the UI thread,
 * and loadingDialog is created in the download's onPreExecute, updated by progress callbacks and
 * dismissed at the end.
 */
package org.telrenix.Helper;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.andromamassngerr.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.telrenix.Settings.AppSettings;
import org.telegram.ui.LaunchActivity;

public class AppUpdater {
    private LoadingDialog loadingDialog;

    private LaunchActivity activity;
    /**
     * Compared by exact string equality with the first line of the remote file, so any difference
     * at all counts as an update, not only a higher version.
     */
    private String currentVersion = "T5.15.0-X1.15.001"; //application current version
    /**
     * Empty until checkForUpdate fills it from AppSettings; passed to VersionCheckTask as its only
     * argument.
     */
    private String latestUrl = ""; //application url file version
    /**
     * Read from AppSettings in checkForUpdate and used later, when the check finishes, as the
     * argument of ApkDownloadTask.
     */
    private String downloadUrl = ""; //application url download apk
    /**
     * Written only by VersionCheckTask.doInBackground; onPostExecute checks the error result
     * first, so a value left from an earlier check is not acted on after a failed one.
     */
    private boolean updateAvailable = false;

    public AppUpdater(LaunchActivity launchActivity) {
        activity = launchActivity;
    }

    /**
     * The URLs are re-read on every call, so a changed setting applies to the next check without
     * recreating this object.
     */
    public void checkForUpdate() {
        latestUrl = AppSettings.getAppUpdateVersionUrl();
        downloadUrl = AppSettings.getAppUpdateApkUrl();
        new VersionCheckTask().execute(latestUrl);
    }

    /**
     * Max 100 matches the whole-number percentage that the download loop publishes. The dialog
     * ignores back presses and outside touches, so it stays up until ApkDownloadTask.onPostExecute
     * dismisses it through the loadingDialog field.
     */
    protected Dialog showProgressDialog() {
        loadingDialog = new LoadingDialog(activity);

        loadingDialog.setMessage("در حال بروزرسانی آندروما \nلطفا صبر کنید...");
        loadingDialog.setMax(100);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        return loadingDialog;
    }

    //check for update version
    private class VersionCheckTask extends AsyncTask<String, Void, String> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread, so it is
         * set before it is dismissed.
         */
        private ProgressDialog connectingDialog;

        @Override
        protected String doInBackground(String... strings) {
            // A new client for each check; the finally block shuts down its connection manager
            // whether the request succeeded or threw.
            HttpClient httpClient = new DefaultHttpClient();
            try {
                String urlLatest = strings[0];
                BasicHttpContext httpContext = new BasicHttpContext();
                HttpGet httpGet = new HttpGet(urlLatest);
                HttpResponse httpResponse = httpClient.execute(httpGet, httpContext);
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                // Only the first line of the body is used. An empty body yields null, which is
                // turned into an IOException so it is reported like a connection error.
                String latestVersion = reader.readLine();
                reader.close();
                if (latestVersion == null) {
                    throw new IOException("empty version file");
                }
                if (currentVersion.equals(latestVersion)) {
                    updateAvailable = false;
                } else {
                    updateAvailable = true;
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                // Any non-null return means failure to onPostExecute; the exception text itself is
                // not shown to the user.
                return e.toString();
            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            // Null means success; the actual outcome is carried in updateAvailable.
            return null;
        }

        @Override
        protected void onPostExecute(String error) {
            super.onPostExecute(error);
            // The connecting dialog closes before either toast or the download's progress dialog
            // appears.
            connectingDialog.dismiss();
            // An error wins over everything else; otherwise a differing version starts the
            // download and an equal one shows the other toast.
            if (error != null) {
                MessageToast.makeText(activity, "خطا در ارتباط با سرور، دوباره تلاش کنید", Toast.LENGTH_SHORT).show();
            } else if (updateAvailable) {
                new ApkDownloadTask().execute(downloadUrl);
            } else {
                MessageToast.makeText(activity, "آخرین نسخه آندروما نصب شده است", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            connectingDialog = new LoadingDialog(activity);
            connectingDialog.setMessage("در حال ارتباط با سرور...");
            connectingDialog.setCancelable(false);
            connectingDialog.setCanceledOnTouchOutside(false);
            connectingDialog.show();
        }
    }

    //download apk file & showProgressDialog
    private class ApkDownloadTask extends AsyncTask<String, String, Void> {
        /**
         * Filled in doInBackground: the download folder path, ending in a slash, with the full APK
         * path in fileTo.
         */
        String downloadTo = "";
        String fileTo = "";
        /**
         * Set in the catch on the background thread and read in onPostExecute on the UI thread;
         * any exception from path setup, download or starting the installer sets it.
         */
        boolean failed = false;

        @Override
        protected Void doInBackground(String... strings) {
            try {
                // The file name is the AppName string resource plus ".apk"; for a name "Foo" the
                // result is "<files dir>/download/Foo.apk".
                String fileName = activity.getString(R.string.AppName) + ".apk";
                // app-private folder, shared with the installer only through FileProvider
                downloadTo = activity.getFilesDir() + "/" + "download" + "/";
                fileTo = downloadTo + fileName;
                File file = new File(downloadTo);
                // First run creates the folder; later runs delete the previous APK before writing
                // the new one.
                if (!file.exists()) {
                    //create path
                    file.mkdirs();
                } else {
                    //delete previous file if existed
                    new File(fileTo).delete();
                }

                URL url = new URL(strings[0]);
                URLConnection urlConnection = url.openConnection();
                urlConnection.connect();
                // The length is -1 when the server sends none; progress is then never published
                // and the bar stays at 0 until the download ends.
                int lengthOfFile = urlConnection.getContentLength();

                // download the file
                try (InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                     FileOutputStream outputStream = new FileOutputStream(fileTo)) {

                    byte data[] = new byte[1024];

                    long total = 0;
                    int count;
                    while ((count = inputStream.read(data)) != -1) {
                        total += count;
                        // publishing the progress when the length is known....
                        // After this onProgressUpdate will be called
                        if (lengthOfFile > 0) {
                            // total is a long, so total * 100 cannot overflow before the division;
                            // 5,242,880 of 10,485,760 bytes gives "50".
                            publishProgress("" + (int) ((total * 100) / lengthOfFile));
                        }
                        // writing data to file
                        outputStream.write(data, 0, count);
                    }
                    // flushing output
                    outputStream.flush();
                }

                // Replaces the process VM policy with one built from an empty builder, which
                // enables no VM checks.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());

                Intent i = new Intent(Intent.ACTION_VIEW);
                // getUriForFile throws if the file is outside the paths declared for the
                // packageName + ".provider" authority; the catch then sets failed.
                i.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(fileTo)),
                        "application/vnd.android.package-archive");
                // FLAG_GRANT_READ_URI_PERMISSION lets the installer read the app-private file
                // through the content URI.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Launched from the background thread once the file is fully written; the progress
                // dialog is dismissed afterwards in onPostExecute.
                activity.startActivity(i);

            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e.getMessage()));
                failed = true;
            }

            return null;
        }

        //hide loadingDialog on end
        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // The dialog is dismissed only if it exists and is still showing.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (failed) {
                MessageToast.makeText(activity, "دانلود بروزرسانی انجام نشد، دوباره تلاش کنید", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Values are the decimal strings passed to publishProgress, parsed back to 0–100.
            loadingDialog.setProgress(Integer.parseInt(values[0]));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs before doInBackground starts, so loadingDialog exists by the time the first
            // progress update arrives.
            showProgressDialog();
        }
    }
}
