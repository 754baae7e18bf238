/*
 * Static setters write a PdfPrinter's settings repository and watermark view straight into its
 * public fields, which printPage later reads through the printer's getters. Each call replaces any
 * earlier value.
 */
package app.pdfrender;

import com.lanrilor.browser.ui.views.WatermarkView;

import app.sdksettings.SdkSettingsRepository;
import dagger.MembersInjector;

public abstract class WatermarkViewInjector implements MembersInjector<PdfPrinter> {

    public static void injectSdkSettingsRepository(PdfPrinter pdfPrinter, SdkSettingsRepository sdkSettingsRepository) {
        pdfPrinter.sdkSettingsRepository =sdkSettingsRepository;
    }

    public static void injectWatermarkView(PdfPrinter pdfPrinter, WatermarkView watermarkView) {
        pdfPrinter.watermarkView = watermarkView;
    }

}
