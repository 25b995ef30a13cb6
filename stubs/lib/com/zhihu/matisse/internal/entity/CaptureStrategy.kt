// A small working replacement for Matisse's capture settings (com.zhihu.matisse), which no registry
// here serves: the FileProvider authority and the folder (under the app's Pictures) of a photo.
package com.zhihu.matisse.internal.entity

class CaptureStrategy(val isPublic: Boolean, val authority: String, val directory: String)
