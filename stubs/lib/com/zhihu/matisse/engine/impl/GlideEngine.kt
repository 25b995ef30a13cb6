// A small working replacement for Matisse's Glide engine (com.zhihu.matisse), which no registry here
// serves: the system picker shows the thumbnails itself, so the engine only names the choice.
package com.zhihu.matisse.engine.impl

class GlideEngine
