/*
 * Holds the preference key selected as a shared string constant.
 */
package br.com.lanreria.prefs;

public class PrefEnviroment {
  public static final String SELECTED = "selected";
}
