/*
 * Holds the preference key FirstTime as a shared string constant.
 */
package br.com.lanreria.prefs;

public class PrefConfig {
  public static final String FIRSTTIME = "FirstTime";
}
