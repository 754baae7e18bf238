/*
 * Constants that each carry a readable label, which toString returns instead of the constant name:
 * SSL_ERROR_RESET prints "SSL Error" and APP_RATING_SHOWN prints "Rating shown".
 */
package com.lanrilor.browser.enums;

public enum EventConstants$ERatingPromptReset {
  SSL_ERROR_RESET("SSL Error"), PAGE_LOAD_ERROR_RESET("Page Load Error"), DOWNLOAD_FAILED_RESET(
      "Download Failed"), RATE_LATER_RESET("Rate Later"), APP_CRASH_RESET("APP Crash"), APP_RATING_SHOWN(
          "Rating shown");


  private final String label;

  private EventConstants$ERatingPromptReset(String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    return label;
  }
}
