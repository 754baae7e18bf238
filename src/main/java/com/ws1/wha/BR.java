/*
 * Integer identifiers for data-binding variable names, used by binding classes to refer to
 * bindable properties by number instead of by string. The names are sorted alphabetically and
 * numbered consecutively from 0 to 59, so adding a name in the middle shifts every ID after it.
 */
package com.ws1.wha;

public class BR {
  /**
   * 0 is the data-binding ID meaning every property changed, so a change notification with this ID
   * refreshes all bound expressions.
   */
  public static final int _all = 0;

  public static final int actionList = 1;

  public static final int adapter = 2;

  public static final int addBookmarkAction = 3;

  public static final int backgroundColorStateList = 4;

  public static final int bookmark = 5;

  public static final int bookmarkViewHolder = 6;

  public static final int browsingDataViewModel = 7;

  public static final int cardViewModel = 8;

  public static final int certificate = 9;

  public static final int clickHandler = 10;

  public static final int clickListener = 11;

  public static final int contentDescription = 12;

  public static final int currentDomain = 13;

  public static final int currentZoom = 14;

  public static final int dateItem = 15;

  public static final int deleteAction = 16;

  /**
   * detailviewmodel, viewModel and viewmodel differ only in letter case yet have separate IDs (17,
   * 58, 59), so a binding must use the exact spelling its layout declares.
   */
  public static final int detailviewmodel = 17;

  public static final int disabledStrokeColorList = 18;

  public static final int downloadViewModel = 19;

  public static final int editAddAction = 20;

  public static final int elapsedTime = 21;

  public static final int empty = 22;

  public static final int emptyHeader = 23;

  public static final int emptySubHeader = 24;

  public static final int enableClose = 25;

  public static final int enableUserInteractionOnBody = 26;

  public static final int enableUserInteractionOnFooter = 27;

  public static final int followSystem = 28;

  public static final int gridItem = 29;

  public static final int historyItem = 30;

  public static final int isDeleteVisible = 31;

  public static final int isEmpty = 32;

  public static final int isTunnelling = 33;

  public static final int itemDataModel = 34;

  public static final int itemViewHolder = 35;

  public static final int label = 36;

  public static final int labelIcon = 37;

  public static final int labelType = 38;

  public static final int loadProgress = 39;

  public static final int metaIcon = 40;

  public static final int model = 41;

  public static final int onClickListener = 42;

  public static final int onSurfaceColor = 43;

  public static final int onSurfaceColorList = 44;

  public static final int pdfViewModel = 45;

  public static final int renderEnabled = 46;

  public static final int scaleType = 47;

  /**
   * sectionviewmodel is lower case, like detailviewmodel, and is distinct from any camel-case
   * spelling.
   */
  public static final int sectionviewmodel = 48;

  public static final int shouldShowVideoBannerInLongCard = 49;

  public static final int showProgress = 50;

  public static final int tabViewModel = 51;

  public static final int timeElapsed = 52;

  /**
   * timerElapsed (53) and timeElapsed (52) are separate properties despite the similar names.
   */
  public static final int timerElapsed = 53;

  public static final int timerRemaining = 54;

  public static final int timerRunning = 55;

  public static final int titleRes = 56;

  public static final int viewHolder = 57;

  public static final int viewModel = 58;

  public static final int viewmodel = 59;
}
