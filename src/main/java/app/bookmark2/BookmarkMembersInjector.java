/*
 * Holds static setters that member injection uses to write dependencies directly into a
 * BookmarkStore's fields. Three of the four arrive as dagger Lazy, so those objects are not
 * created until their first get.
 */
package app.bookmark2;

import app.viewmodel3.CoroutineDispatchers;

import dagger.Lazy;
import dagger.MembersInjector;

public abstract class BookmarkMembersInjector implements MembersInjector<BookmarkStore> {
  public static void injectConfigurationManager(BookmarkStore instance,
      Lazy configurationManager) {
    instance.configurationManager = configurationManager;
  }

  public static void injectDispatcherProvider(BookmarkStore instance, CoroutineDispatchers dispatcherProvider) {
    instance.dispatcherProvider = dispatcherProvider;
  }

  public static void injectFavIconStore(BookmarkStore instance,
      Lazy favIconStore) {
    instance.favIconStore = favIconStore;
  }

  public static void injectFavIconsProcessor(BookmarkStore instance,
      Lazy favIconsProcessor) {
    instance.favIconsProcessor = favIconsProcessor;
  }
}
