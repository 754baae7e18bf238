package com.crittercism.proto;

/**
 * Which extension an Event carries (EXTENSION_NOT_SET if none).
 */
public enum ExtensionCase {
    EVENTEXT, ENTITYEXT, EXTENSION_NOT_SET
}
