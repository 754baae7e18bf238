package app.certinfo;

import com.lanrilor.browser.ui.FeaturesActivity;

import dagger.MembersInjector;

import app.browser.util2.UrlFilter;

public abstract class FeaturesActivityMembersInjector implements MembersInjector<FeaturesActivity> {
  /**
   * Writes the given UrlFilter straight into the activity's browserFeaturesRegistry field.
   */
  public static void injectRepository(FeaturesActivity instance,
      UrlFilter repository) {
    instance.browserFeaturesRegistry = repository;
  }
}
