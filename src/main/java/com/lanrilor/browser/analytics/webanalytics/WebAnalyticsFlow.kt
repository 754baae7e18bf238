/*
 * Names each tracked analytics flow and pairs it with the label in flowName. Labels come in more
 * than one style, such as readable phrases and copies of the constant name in capitals, so
 * flowName cannot be derived from the constant and must be read from the entry itself. Entries are
 * grouped by feature, though some related ones sit apart, such as the bookmark entries spread
 * through the list.
 */
package com.lanrilor.browser.analytics.webanalytics

enum class WebAnalyticsFlow(val flowName: String) {

	// Bookmarks
	MANAGED_BOOKMARK_SETTINGS("Managed bookmark load"),
	/**
	 * Here flowName repeats the constant name exactly, unlike the phrase-style label of the
	 * settings entry above it.
	 */
	MANAGED_BOOKMARK_LAUNCHER("MANAGED_BOOKMARK_LAUNCHER"),
	PERSONAL_BOOKMARK_SETTINGS("Personal bookmark load"),
	PERSONAL_BOOKMARK_LAUNCHER("PERSONAL_BOOKMARK_LAUNCHER"),
	EDIT_BOOKMARKS("EDIT_BOOKMARKS"),

	// WebSite Load
	WEBSITE_LOADED_FROM_URL_SCANNER("Load Website - URL Scanner"),
	WEBSITE_LOADED_FROM_RECENTS("WEBSITE_LOADED_FROM_RECENTS"),
	WEBSITE_LOADED_FROM_HISTORY("Load Website From History"),
	/**
	 * This label uses an en dash, while others, such as the full screen one below, use a hyphen;
	 * any code matching on flowName must use the exact character.
	 */
	WEBSITE_LOADED_ENTERING_URL("Load Website – entering URL"),
	WEBSITE_LOADED_THROUGH_TUNNEL("Load website – through tunnel"),
	/**
	 * The regular mitano load and the full screen mitano load are separate flows with
	 * differently worded labels.
	 */
	WEBSITE_OPENED_THROUGH_MITANO("Mitano – Load"),
	WEBSITE_OPENED_THROUGH_MITANO_IN_FULLSCREEN("Load Mitano - Full screen mode"),
	CERTIFICATE_BASED_IA_USED_TO_SIGN_INTO_WEBSITE("SignIn Website – Certificate IA"),
	ENROLLMENT_CREDENTIALS_BASED_IA_USED_TO_SIGN_INTO_WEBSITE("SignIn Website – Credentials"),
	WEBSITE_LOADED_IN_DESKTOP_MODE("WEBSITE_LOADED_IN_DESKTOP_MODE"),

	// Downloads
	FILE_OPENED_FROM_DOWNLOAD_FOLDER("Open Downloaded File"),

	// Bookmark
	BOOKMARK_ADDED("Add Bookmark"),
	BOOKMARK_DELETED_SETTINGS("Delete Bookmark from settings"),
	BOOKMARK_SEARCHED_THROUGH_BOOKMARK_PAGE("Bookmark Searched through bookmarks page"),

	FILE_DOWNLOAD("File Downloaded"),

	RATING_PROMPT("Show App rating Prompt"),

	// Browsing History
	HISTORY_FOLDER_ACCESSED("History folder accessed through Settings"),
	HISTORY_DELETED_BY_SWIPE("History deleted by Swipe"),
	HISTORY_DELETED_FROM_BROWSING_HISTORY("History cleared from browsing history"),
	COOKIES_CLEARED_FROM_HISTORY("Cookies cleared from browsing history"),
	CACHE_CLEARED_FROM_HISTORY("Cache cleared from browsing history"),
	HISTORY_DELETED_FROM_SETTINGS("History cleared from settings"),
	COOKIES_CLEARED_FROM_SETTINGS("Cookies cleared from settings"),
	CACHE_CLEARED_FROM_SETTINGS("Cache cleared from settings"),

	// Settings
	SETTINGS_IA_CERT_TAPPED("Integrated auth cert tapped"),
	SETTINGS_TUNNEL_CERT_TAPPED("Tunnel auth cert tapped"),
	SETTINGS_SEARCH_ENGINE_CHANGED("Search Engine Changed"),

	// Legal Settings
	VIEW_OSL("View Open Source Licenses"),
	VIEW_IP_NOTICE("View Intellectual Property Notice"),
	VIEW_LEGAL("View Legal"),
	VIEW_SEARCH_ENGINE_SETTINGS("View Search Engine Settings"),

	/**
	 * Sits outside the bookmark groups above yet also describes a bookmark search; the
	 * bookmarks-page variant is BOOKMARK_SEARCHED_THROUGH_BOOKMARK_PAGE.
	 */
	BOOKMARK_SEARCH_FROM_LAUNCHER("Bookmark searched through Web Launcher"),

	NEW_TAB_CREATED("New Tab Created"),
	TAB_CLOSED("Tab Closed"),
	REFRESH_BUTTON_TAPPED("Refresh Tapped"),
	HOME_BUTTON_TAPPED("Home button tapped"),

	SETTINGS_SEND_LOGS("Send logs to administrator tapped"),
	SETTINGS_EMAIL_LOGS("Email logs tapped"),

	FULL_SCREEN_ENTERED("Full screen entered through Settings"),
	SHARE_OPTION_TAPPED("Share option tapped in settings"),
	PRINT_OPTION_TAPPED("Print Option Tapped in Settings"),
	FIND_IN_PAGE_OPTION_TAPPED("Find in page option tapped in Settings"),
	/**
	 * UNKNOWN is an ordinary entry declared mid-list, so its ordinal shifts if entries above it
	 * are added, removed or moved.
	 */
	UNKNOWN("UNKNOWN"),

	EDIT_BOOKMARK_FROM_LAUNCHER("Edit bookmark through Web Launcher"),
	REORDERED_BOOKMARK_SAVED("Reorder Bookmarks"),
	DELETED_BOOKMARK_LAUNCHER("Delete Bookmark through Web Launcher"),

	NOTIFICATION_PERMISSION_DIALOG_SHOWN("Notification permission dialog shown"),

	NOTIFICATION_GOTO_SETTINGS_DIALOG_SHOWN("Notification go to Settings dialog shown"),

	PWA_LOADED("Progressive Web App loaded"),

	SETTINGS_COPY_LOGS("Copy logs tapped"),
	SETTINGS_CLEAR_LOGS("Clear logs tapped"),

	/**
	 * This label joins words with a hyphen and no spaces, a third style beside the other two.
	 */
	PROXY_AUTHENTICATION_PARALLEL_PAC("ProxyAuthentication-ParallelPac"),

	PULL_TO_REFRESH("Pull To Refresh"),
	/**
	 * The last entry has no trailing comma, so adding one after it needs a comma here first.
	 */
	PASSWORD_PROTECTED_PDF_FILE_OPENED("Open Password Protected PDF File")
}
