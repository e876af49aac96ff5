/*
 * Keeps a concurrent map of request headers and returns it at once. When the map is empty, the
 * call is off the main thread and the SDK version reads 19 to 21, it queues a DeferredTask on the
 * shared executor. The caller gets whatever the map holds now, so a first call may see it empty.
 */
package device.info;

import android.content.Context;
import android.os.Looper;

import androidx.room.DeferredTask;

import app.codec.CommonUtils;
import app.devicemgr.DeviceManagerImpl;
import executor.ExecutorHolder;
import logging.Logger2;

import java.util.concurrent.ConcurrentHashMap;

public final class OpenIdHeaderProvider {
  // 缓存请求头参数
  public final ConcurrentHashMap<String, String> headers = new ConcurrentHashMap<>(5);

  public OpenIdHeaderProvider(DeviceManagerImpl manager) {
  }

  /**
   * 缓存为空时在后台线程异步加载; 主线程调用时只记录日志。
   */
  public final ConcurrentHashMap<String, String> getHeaders(Context c) {
    try {
      if ((this.headers == null) || (this.headers.isEmpty())) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
          Logger2.log("getOpenIdHeader Cannot run on MainThread");
        } else {
          if (CommonUtils.readSdkVersion() == 19 || CommonUtils.readSdkVersion() == 20 || CommonUtils.readSdkVersion() == 21) {
            DeferredTask runnable = new DeferredTask(15, this, c);
            ExecutorHolder.ensureExecutor();
            ExecutorHolder.executor.execute(runnable);
          }
        }
      }
    } catch (Exception e) {
      // Failures are logged and swallowed, and the map is still returned.
      Logger2.logException(e);
    }

    return headers;
  }
}
