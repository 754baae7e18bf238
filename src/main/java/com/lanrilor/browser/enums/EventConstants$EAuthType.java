/*
 * Authentication types with readable labels; toString returns the label, so UNPW prints "Username
 * Password".
 */
package com.lanrilor.browser.enums;

public enum EventConstants$EAuthType {
  NONE("None"), UNPW("Username Password"), PASSCODE("Passcode"), NUMERIC("Numeric"), ALPHA_NUMERIC(
      "Alpha-numeric");

  private final String label;

  private EventConstants$EAuthType(String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    return label;
  }
}
