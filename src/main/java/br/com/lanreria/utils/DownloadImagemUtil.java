package br.com.lanreria.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import br.com.lanreria.config.Config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/**
 * Baixa a imagem de uma url fora da thread de UI e a mostra no ImageView. O arquivo fica na pasta
 * de cache dentro de getFilesDir() (Config.POSTER_FOLDER, ou POSTER_FOLDER_PROFILE para as
 * imagens de ambiente), que o DatabaseHandler apaga; uma imagem ja guardada nao e baixada de novo.
 */
public class DownloadImagemUtil {

    private static final String TAG = "DownloadImagemUtil";

    private final String filesDir;

    public DownloadImagemUtil(Activity activity) {
        this.filesDir = activity.getFilesDir().getPath();
    }

    /**
     * Esconde o ProgressBar ao terminar; se a imagem nao vem, mostra fallback ou, sem ele, o
     * drawable placeholder.
     */
    public void download(final Activity activity, final String url, final ImageView image, final ProgressBar progress,
                         final Bitmap fallback, final int placeholder, final boolean environment) {
        final File file = new File(filesDir + (environment ? Config.POSTER_FOLDER_PROFILE : Config.POSTER_FOLDER),
                Integer.toHexString(String.valueOf(url).hashCode()));

        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    try (InputStream in = new URL(url).openStream()) {
                        Files.copy(in, file.toPath());
                    } catch (IOException e) {
                        UtilLog.LOGE(TAG, "download " + url + ": " + e);
                        file.delete();
                        return null;
                    }
                }
                return BitmapFactory.decodeFile(file.getPath());
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                progress.setVisibility(View.GONE);
                if (bitmap != null) {
                    image.setImageBitmap(bitmap);
                } else if (fallback != null) {
                    image.setImageBitmap(fallback);
                } else {
                    image.setImageResource(placeholder);
                }
            }
        }.execute();
    }
}
