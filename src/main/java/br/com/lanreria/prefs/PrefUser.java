/*
 * Gathers preference key names; each sync task sets ISUPDATING to false when it finishes.
 */
package br.com.lanreria.prefs;

public class PrefUser {
  // nome da lib
  public static final String LIB_NAME = "PrefAdmin";
  public static final String ISUPDATING = "isUpdating";

  public static final String LOGIN = "Login";

  public static final String ADMIN_ID = "AdminId";
}
