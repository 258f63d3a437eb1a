package com.live.whcd.yingqu.im

import androidx.core.content.FileProvider

/**
 * 文件共享 FileProvider
 */
class TIMFileProvider : FileProvider() {

}
