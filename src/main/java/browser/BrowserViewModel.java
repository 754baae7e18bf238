/*
 * Holds the browser screen's state as LiveData pairs, each a private mutable holder written by a
 * setter and exposed read-only by a getter. Tab commands from loadUrl and the open* methods go out
 * as TabAction values on one actions stream, and tab switches go out on activeTab, each wrapped in
 * a new SingleUseValue. tunnelingAllowed is the one derived value: it follows the title stream, so
 * it changes only when setTitle is called. Setters that use setValue must run on the main thread,
 * as LiveData requires.
 */
package browser;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.lanrilor.browser.ui.fragments.tab.TabAction;
import com.lanrilor.browser.ui.fragments.tab.TabEvent;
import com.bradaria.websdk.features.BrowserSDKWebCertificate;
import com.bradaria.websdk.utility.BrowserSDKUrlUtility;

import app.util.UrlUtils;
import app.util2.SingleUseValue;

import javax.inject.Inject;

public final class BrowserViewModel extends AndroidViewModel {

  private final MutableLiveData<SingleUseValue<TabAction>> mutableActions = new MutableLiveData<>();
  private final LiveData<SingleUseValue<TabAction>> actions = mutableActions;

  private final MutableLiveData<String> mutableUrl = new MutableLiveData<>();
  private final LiveData<String> url = mutableUrl;

  private final MutableLiveData<Integer> mutableProgress = new MutableLiveData<>();
  private final LiveData<Integer> progress = mutableProgress;

  /**
   * Loading, tunnel and tunnelEnabled start as false, while url, progress, title and certificate
   * hold no value until first set, so their observers receive nothing before then.
   */
  private final MutableLiveData<Boolean> mutableLoading = new MutableLiveData<>(false);
  private final LiveData<Boolean> loading = mutableLoading;

  private final MutableLiveData<Boolean> mutableTunnel = new MutableLiveData<>(false);
  private final LiveData<Boolean> tunnel = mutableTunnel;

  /**
   * Title has no separate read-only field; getTitle returns this holder typed as LiveData, and
   * tunnelingAllowed is mapped from it.
   */
  private final MutableLiveData<String> title = new MutableLiveData<>();

  private final MutableLiveData<BrowserSDKWebCertificate> mutableCertificate =
      new MutableLiveData<>();
  private final LiveData<BrowserSDKWebCertificate> certificate = mutableCertificate;

  private final MutableLiveData<SingleUseValue<TabEvent>> mutableActiveTab = new MutableLiveData<>();
  private final LiveData<SingleUseValue<TabEvent>> activeTab = mutableActiveTab;

  private final MutableLiveData<Boolean> mutableTunnelEnabled = new MutableLiveData<>(false);
  private final LiveData<Boolean> tunnelEnabled = mutableTunnelEnabled;

  /**
   * Assigned in the constructor because it depends on the title holder; Transformations.map
   * recomputes it only while it has an active observer.
   */
  private final LiveData<Boolean> tunnelingAllowed;

  @Inject
  public BrowserViewModel(Application application) {
    super(application);
    tunnelingAllowed =
        Transformations.map(getTitle(), input -> isTunnelingHost((String) input));
  }

  /**
   * The mapped input is the current title string, not the URL; its host from UrlUtils is what the
   * SDK check receives.
   */
  private static boolean isTunnelingHost(String input) {
    return BrowserSDKUrlUtility.isHostAppTunneling(UrlUtils.getHost(input));
  }

  public void setLoading(boolean loading) {
    mutableLoading.setValue(loading);
  }

  public void setTunnel(boolean tunnel) {
    mutableTunnel.setValue(tunnel);
  }

  public void setCertificate(BrowserSDKWebCertificate certificate) {
    mutableCertificate.setValue(certificate);
  }

  public void setUrl(String url) {
    mutableUrl.setValue(url);
  }

  public void setTitle(String title) {
    this.title.setValue(title);
  }

  public void setProgress(int progress) {
    mutableProgress.setValue(progress);
  }

  public LiveData<Boolean> getLoading() {
    return loading;
  }

  public LiveData<Boolean> getTunnel() {
    return tunnel;
  }

  public LiveData<String> getUrl() {
    return url;
  }

  public LiveData<Integer> getProgress() {
    return progress;
  }

  public LiveData<String> getTitle() {
    return title;
  }

  public LiveData<SingleUseValue<TabAction>> getActions() {
    return actions;
  }

  public LiveData<SingleUseValue<TabEvent>> getActiveTab() {
    return activeTab;
  }

  public LiveData<BrowserSDKWebCertificate> getCertificate() {
    return certificate;
  }

  public LiveData<Boolean> getTunnelEnabled() {
    return tunnelEnabled;
  }

  public LiveData<Boolean> getTunnelingAllowed() {
    return tunnelingAllowed;
  }

  /**
   * Only the host goes to the url stream, while the LoadUrl action keeps the full string.
   */
  public void loadUrl(String url) {
    String host = UrlUtils.getHost(url);
    // postValue delivers on the main thread later, so observers can see the LoadUrl action from
    // the next line before this host update arrives.
    mutableUrl.postValue(host);
    mutableActions.setValue(new SingleUseValue<>(new TabAction.LoadUrl(url)));
  }

  public void openHome() {
    mutableActions.setValue(new SingleUseValue<>(TabAction.GoBack.INSTANCE));
  }

  public void openDownloads() {
    mutableActions.setValue(new SingleUseValue<>(TabAction.ToggleDesktopMode.INSTANCE));
  }

  public void openHistory() {
    mutableActions.setValue(new SingleUseValue<>(TabAction.Reload.INSTANCE));
  }

  public void openBookmarks() {
    mutableActions.setValue(new SingleUseValue<>(TabAction.GoForward.INSTANCE));
  }

  public void setTunnelEnabled(boolean enabled) {
    mutableTunnelEnabled.setValue(enabled);
  }

  /**
   * Each tab event gets its own new SingleUseValue wrapper before it is published.
   */
  public void setActiveTab(TabEvent tab) {
    mutableActiveTab.setValue(new SingleUseValue<>(tab));
  }
}
