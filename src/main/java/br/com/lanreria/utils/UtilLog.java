/*
 * Logging wrapper whose four methods are no-ops unless Config.DEBUG is on.
 */
package br.com.lanreria.utils;

import android.util.Log;

import br.com.lanreria.config.Config;

/**
 * Log do app: so escreve quando Config.DEBUG esta ligado.
 */
public class UtilLog {

    public static void LOGD(String tag, String message) {
        if (Config.DEBUG) {
            // String.valueOf turns a null message into the text "null" before it is passed to Log.
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void LOGI(String tag, String message) {
        if (Config.DEBUG) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void LOGE(String tag, String message) {
        if (Config.DEBUG) {
            Log.e(tag, String.valueOf(message));
        }
    }

    public static void LOGE(String tag, String message, Throwable error) {
        if (Config.DEBUG) {
            Log.e(tag, String.valueOf(message), error);
        }
    }
}
