/*
 * Defines the fixed vocabulary of analytics event attributes as enums that each wrap a display
 * label. Every enum overrides toString to return its label instead of the constant name, so string
 * concatenation or String.valueOf yields text such as "Std" or "Multi-tab Kiosk". name() and
 * Enum.valueOf still work on the Java constant names. No lookup from label back to constant exists
 * here, and one label can occur in several enums, as "Delete" does in four of them.
 */
package com.lanrilor.browser.analytics;

public class MixPanelEventConstants {

    public enum ERESPONSE{
        PROCEED("Proceed"),
        CANCEL("Cancel");

        /**
         * Text reported in place of the constant name; final and set once per constant by the
         * constructor.
         */
        private final String label;

        ERESPONSE(String label) { this.label = label; }

        /**
         * Because of this override, logging or concatenating a constant gives "Proceed" rather
         * than "PROCEED"; code that needs the constant name must call name().
         */
        @Override
        public String toString() {
            return label;
        }

    }

    public enum EDECISION{
        USER("User"),
        REMEMBERED("Remembered");

        private final String label;

        EDECISION(String label) { this.label = label; }

        @Override
        public String toString() {
            return label;
        }

    }

    /**
     * EIA_MODE.valueOf("Kerberos") throws IllegalArgumentException, because valueOf matches the
     * constant name KERBEROS, not the label.
     */
    public enum EIA_MODE{
        NTLM("NTLM"),
        KERBEROS("Kerberos"),
        CERTIFICATE("Certificate"),
        NONE("None");

        private final String label;

        EIA_MODE(String label) { this.label = label; }

        @Override
        public String toString() {
            return label;
        }

    }

    public enum EPROXY_TYPE{
        MAG("MAG"),
        F5("F5"),
        /**
         * The label is the abbreviation "Std", not the word in the constant name, so a lookup by
         * label must use "Std".
         */
        STANDARD("Std"),
        NONE("None");

        private final String label;

        EPROXY_TYPE(String label) { this.label = label; }

        @Override
        public String toString() {
            return label;
        }

    }

    public enum EBROWSER_MODE{
        RESTRICTED("Restricted"),
        KIOSK("Kiosk"),
        /**
         * The label contains a hyphen and spaces: "Multi-tab Kiosk".
         */
        MULTITAB_KIOSK("Multi-tab Kiosk");

        private final String label;

        EBROWSER_MODE(String label) { this.label = label; }

        @Override
        public String toString() {
            return label;
        }
    }

    public enum ELAUNCH_SOURCE{
        EXTERNAL_APP("External App"),
        SHORTCUT("Shortcut");

        private final String label;

        ELAUNCH_SOURCE(String label) { this.label = label; }

        @Override
        public String toString() {
            return label;
        }

    }

    public enum EGENUS{
        /**
         * This is the only constant. Its label "Delete" equals that of EORDER.DELETE,
         * ECLASS.DELETE and EPHYLUM.DELETE, so only the enum type, not the text, tells them apart.
         */
        DELETE("Delete");

        private final String label;

        EGENUS(String label) { this.label = label; }

        @Override
        public String toString() {
            return label;
        }

    }

    public enum EORDER{
        PRIVACY_POLICY("Privacy Policy"),
        /**
         * The label spells out the short constant name as "Open Source Licenses".
         */
        OSL("Open Source Licenses"),
        IP_NOTICE("Intellectual Property Notice"),
        DELETE("Delete"),
        SET_DEFAULT("Set Default"),
        EDIT("Edit"),
        ADD("Add"),
        SELECT("Select"),
        CLICK("Click");

        private final String label;

        EORDER(String label) { this.label = label; }

        @Override
        public String toString() {
            return label;
        }

    }

    public enum ECLASS{
        BOOKMARKS_VIEW("View Bookmarks"),
        /**
         * Shares the label "Personal" with EPHYLUM.BOOKMARKS_PERSONAL; BOOKMARKS_MANAGED likewise
         * shares "Managed".
         */
        BOOKMARKS_PERSONAL("Personal"),
        BOOKMARKS_MANAGED("Managed"),
        SELECT("Select"),
        SWITCH("Switch"),
        EDIT("Edit"),
        DELETE("Delete"),
        COOKIES("Cookies"),
        CACHE("Cache"),
        HISTORY("History"),
        ALL("All"),
        CANCEL("Cancel"),
        SEARCH_ENGINES("Search Engines"),
        REQUEST_DESKTOP_SITE("Request Desktop Site"),
        LEGAL("Legal"),
        PAGE("Page"),
        BROWSE("Browse"),
        ADD("Add"),
        FULL_SCREEN("Full Screen"),
        PROFILES("Profiles");

        private final String label;

        ECLASS(String label) { this.label = label; }

        @Override
        public String toString() {
            return label;
        }

    }

    public enum EPHYLUM{
        BOOKMARKS_PERSONAL("Personal"),
        BOOKMARKS_MANAGED("Managed"),
        GRID("Grid"),
        LIST("List"),
        MENU("Menu"),
        HISTORY_VIEW("View History"),
        /**
         * The label is lowercase "click", while EORDER.CLICK has "Click", so case-sensitive
         * comparisons of the two labels differ.
         */
        CLICK("click"),
        DELETE("Delete"),
        CLEAR("Clear"),
        OPTIONS("Options"),
        CLEAR_BROWSING_DATA("Clear Browsing Data"),
        ABOUT("About"),
        WINDOW("Window"),
        URL_BAR("URL Bar"),
        LAUNCH("Launch"),
        FOREGROUND("Foreground"),
        BACKGROUND("Background"),
        ACTIVE("Active"),
        UI("UI"),
        TABS("Tabs"),
        SDK("SDK");

        private final String label;

        EPHYLUM(String label) { this.label = label; }

        @Override
        public String toString() {
            return label;
        }

    }

    public enum EKINGDOM{
        BOOKMARKS("Bookmarks"),
        HISTORY("History"),
        SETTINGS("Settings"),
        BROWSER("Browser"),
        APP("App"),
        ENGINEERING("Engineering");

        private final String label;

        EKINGDOM(String label) { this.label = label; }

        @Override
        public String toString() {
            return label;
        }
    }

    public enum ETYPE{
        IMPRESSION("Impression"),
        ACTION("Action"),
        EVENT("Event");

        private final String label;

        ETYPE(String label) { this.label = label; }

        @Override
        public String toString() {
            return label;
        }

    }

    public enum EAUTH_TYPE{
        NONE("None"),
        /**
         * UNPW reports the spelled-out label "Username Password".
         */
        UNPW("Username Password"),
        PASSCODE("Passcode"),
        NUMERIC("Numeric"),
        ALPHA_NUMERIC("Alpha-numeric");

        private final String label;

        EAUTH_TYPE(String label) { this.label = label; }

        @Override
        public String toString() {
            return label;
        }

    }
}
