package ui.textzoom;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import activity.FullscreenTabListener;
import app.browser.settings.PreferenceSetting;
import app.di.DaggerAppComponent;
import app.state.AppState;

/** Text zoom: the bottom sheet steps the tab's WebView text zoom and resets it from the settings. */
@RunWith(RobolectricTestRunner.class)
public class TextZoomBottomSheetTest {

    private WebView webView;
    private TextZoomBottomSheet sheet;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppState.getInstance().setContext(app);
        AppState.getInstance().setSettings(DaggerAppComponent.builder().setApplication(app).setContext(app).build());
        FullscreenTabListener tab = new FullscreenTabListener();
        webView = new WebView(app);
        tab.addWebView(webView);
        sheet = new TextZoomBottomSheet(tab);
    }

    @Test
    public void zoomStepsThroughTheLevelsAndResetsToTheSetting() {
        sheet.zoomIn();
        assertEquals(125, webView.getSettings().getTextZoom());
        sheet.zoomOut();
        sheet.zoomOut();
        assertEquals(75, webView.getSettings().getTextZoom());
        sheet.resetZoom();
        assertEquals(100, webView.getSettings().getTextZoom());
    }

    @Test
    public void followingTheSystemUsesTheFontScaleAndIsStored() {
        RuntimeEnvironment.setFontScale(1.3f);
        sheet.zoomIn();
        sheet.setDesktopMode(true);
        assertEquals(130, webView.getSettings().getTextZoom());
        assertEquals(true, PreferenceSetting.FollowSystemTextZoomSetting.INSTANCE.getValue());

        sheet.setDesktopMode(false);
        assertEquals(100, webView.getSettings().getTextZoom());
    }
}
