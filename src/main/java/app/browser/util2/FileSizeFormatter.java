/*
 * Formats a byte count with a localized unit: whole bytes below 1024, otherwise one decimal place
 * in the largest 1024-based unit.
 */
package app.browser.util2;

import android.content.Context;

import com.lanrilor.browser.R;

import java.util.Arrays;

/**
 * Formats byte sizes into human-readable strings.
 */
public final class FileSizeFormatter {

  private final Context context;

  public FileSizeFormatter(Context context) {
    this.context = context;
  }

  public final String formatBytes(long sizeBytes) {
    if (sizeBytes < 1024) {
      return String.format("%d %s", Arrays.copyOf(new Object[]{
              sizeBytes, context.getString(R.string.unit_byte)}, 2));
    }

    // The exponent is the floor of log base 1024. Example: 1536 gives about 1.06, so the exponent
    // is 1 and the value is 1536 / 1024 = 1.5 in kilobytes.
    double sizeLogBase = Math.log((double) sizeBytes) / Math.log(1024.0);
    int exp = (int) sizeLogBase;
    String unit = unitForPower(exp);

    // Uses the default locale, so the decimal separator can differ between devices.
    return String.format("%.1f %s", Arrays.copyOf(new Object[]{
            ((double) sizeBytes) / Math.pow(1024.0, (double) exp), unit},
            2));
  }

  public final String unitForPower(int exp) {
    switch (exp) {
      case 1:
        return context.getString(R.string.unit_kb);
      case 2:
        return context.getString(R.string.unit_mb);
      case 3:
        return context.getString(R.string.unit_gb);
      case 4:
        return context.getString(R.string.unit_tb);
      case 5:
        return context.getString(R.string.unit_pb);
      case 6:
        return context.getString(R.string.unit_eb);
      default:
        // Exponents outside 1 to 6 give an empty unit.
        return "";
    }
  }
}
