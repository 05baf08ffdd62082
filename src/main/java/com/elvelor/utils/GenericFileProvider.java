/*
 * A FileProvider subclass that adds no behavior of its own.
 */
package com.elvelor.utils;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
