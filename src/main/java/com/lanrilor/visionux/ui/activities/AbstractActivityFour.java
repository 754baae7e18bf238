/*
 * Empty abstract base class declaring no fields or methods.
 */
package com.lanrilor.visionux.ui.activities;

public abstract class AbstractActivityFour {

}
