package com.sylezo.user.bean

/**
 * Bus event: AppConfig.USER changed, so the screens showing it re-render.
 */
class EventRefreshUserBean
