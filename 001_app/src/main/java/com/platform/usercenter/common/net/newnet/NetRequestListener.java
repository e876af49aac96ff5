package com.platform.usercenter.common.net.newnet;

import request.RequestListener;

/**
 * @Description : 网络请求监听
 */
public final class NetRequestListener implements RequestListener {
}
