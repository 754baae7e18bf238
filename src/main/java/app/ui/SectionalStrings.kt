package app.ui

/**
 * One section of rows that addSectionalRows lays out with the sectional_item layout.
 */
class SectionalStrings
