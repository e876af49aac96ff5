package auth;

import android.content.Context;

import capability.ExecutorHolder;

import java.util.HashMap;
import java.util.concurrent.Executors;

/**
 * Schedules authentication tasks on a shared background executor.
 */
public final class AuthLauncher {

  public static final byte[] MASK_BYTES = new byte[]{-1, -1, -1, -1};
  /**
   * Submit authentication work to the shared background executor.
   */
  public static void startAuthentication(int authCodeType, Context context, String authCode, HashMap map, HashMap map2, HashMap map3, boolean useExportDomain) {
    // The executor is created lazily with double-checked locking.
    if (ExecutorHolder.executor == null) {
      // The second null check stops two callers that both passed the first check from each
      // creating a pool.
      synchronized (ExecutorHolder.lock) {
        if (ExecutorHolder.executor == null) {
          // The cached pool starts threads as tasks need them and reuses idle ones.
          ExecutorHolder.executor = Executors.newCachedThreadPool();
          }
        }
    }

    // The maps are reordered here: map3 becomes the package map, map the header map and map2 the
    // extra map.
    AuthTask authTask = new AuthTask(authCodeType, context, authCode, map3, map, map2, useExportDomain);
    ExecutorHolder.executor.execute(authTask);
  }
}
