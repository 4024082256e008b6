/*
 * Declares one callback, checkMeunuOptions, taking no arguments and returning nothing.
 */
package br.com.lanreria.interfaces;

public interface InterfaceMainFromFragments {
  void checkMeunuOptions();
}
