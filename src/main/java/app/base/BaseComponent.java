package app.base;

import app.core.AbstractComponent;

/**
 * Base Component
 */
public abstract class BaseComponent extends AbstractComponent {
}
