/*
 * Proxy types whose toString returns a short label, e.g. STANDARD prints "Std".
 */
package com.lanrilor.browser.enums;

public enum EventConstants$EProxyType {
  MAG("MAG"), STANDARD("Std"), NONE("None");

  private final String label;

  private EventConstants$EProxyType(String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    return label;
  }

}
