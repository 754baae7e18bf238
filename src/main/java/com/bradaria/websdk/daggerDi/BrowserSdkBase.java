/*
 * Empty abstract base class with no fields, constructors or methods of its own.
 */
package com.bradaria.websdk.daggerDi;

public abstract class BrowserSdkBase  {
}
