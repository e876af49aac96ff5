package com.heytap.okhttp.extension

import call.InterceptorHook

/**
 * 空操作拦截器钩子
 *
 * 拦截器钩子的空实现。
 */
internal class NoOpInterceptorHook : InterceptorHook
