package com.sylezo.user;

import androidx.core.content.FileProvider;

/**
 * 文件提供者
 */
public class BuglyFileProvider extends FileProvider {
}
