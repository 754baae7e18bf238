/*
 * A FileProvider subclass that adds no behavior of its own.
 */
package com.lanrilor.storage;

import androidx.core.content.FileProvider;

public class AWLogFileProvider extends FileProvider {
}
