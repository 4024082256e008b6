/*
 * Holds compile-time constants: a debug flag, fragment tags, the SQLite name and schema version
 * DatabaseHandler opens with, and cache folder suffixes appended to the app files directory.
 */
package br.com.lanreria.config;

public class Config {

    // Debug
    public  static final boolean DEBUG = false;

    public static final String TAG_FRAGMENT_LOGIN = "FRAGMENT_LOGIN";
    public static final String TAG_FRAGMENT_HOME = "FRAGMENT_HOME";

    // Base de Dados
    public  static final String DBNAME = "dbtuteur";
    public  static final int DBVERSION = 1;

    public  static final String  POSTER_FOLDER = "/exercises_cache";
    public  static final String  POSTER_FOLDER_PROFILE = "/profile_cache";
    public  static final String  POSTER_FOLDER_YOUTUBE = "/youtube_cache";

}
