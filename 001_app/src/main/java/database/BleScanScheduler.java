/*
 * Holds two untyped fields, a clock and an end-time store, plus a static helper that binds an
 * argument array onto a wrapped SQLite program. The constructors only fill the fields.
 * scheduleScan reads clock as a TimeSource and endTimes as a long array, so it needs an instance
 * built with those types through the two-argument constructor.
 */
package database;

import android.database.sqlite.SQLiteProgram;

import java.util.Arrays;
import app.blescan.TimeSource;
import app.log5.DiscLog;
import sqlite.ProgramWrapper;

import java.io.Serializable;
import java.util.ArrayList;

public final class BleScanScheduler {

  public Object clock;
  public Object endTimes;

  public BleScanScheduler() {
  }

  public BleScanScheduler(Object clock, Serializable endTimes) {
    initFields(clock, endTimes);
  }

  public BleScanScheduler(String filename, int i) {
    initWithMode(filename, i);
  }

  private final void initFields(Object first, Serializable second) {
    this.clock = first;
    this.endTimes = second;
  }

  /**
   * Mode 1 gives an empty ArrayList store and any other mode leaves endTimes null, so neither form
   * suits scheduleScan's long[] cast.
   */
  private final void initWithMode(String name, int mode) {
    if (mode != 1) {
      initFields(name, null);
    } else {
      this.endTimes = new ArrayList();
      this.clock = name;
    }
  }

  // 绑定参数, 索引从 1 开始
  public static final void bindArgs(ProgramWrapper statement, Object[] args) {
    // A null array returns with nothing bound.
    if (args == null) {
      return;
    }
    int index = 0;
    for (Object obj : args) {
      index++;
      SQLiteProgram program = statement.program;
      if (obj == null) {
        program.bindNull(index);
      } else if (obj instanceof byte[]) {
        program.bindBlob(index, (byte[]) obj);
      } else if (obj instanceof Float) {
        program.bindDouble(index, ((Float) obj).floatValue());
      } else if (obj instanceof Double) {
        program.bindDouble(index, ((Double) obj).doubleValue());
      } else if (obj instanceof Long) {
        program.bindLong(index, ((Long) obj).longValue());
      } else if (obj instanceof Integer) {
        program.bindLong(index, ((Integer) obj).intValue());
      } else if (obj instanceof Short) {
        program.bindLong(index, ((Short) obj).shortValue());
      } else if (obj instanceof Byte) {
        program.bindLong(index, ((Byte) obj).byteValue());
      } else if (obj instanceof String) {
        program.bindString(index, (String) obj);
      } else {
        // Booleans are bound as 1 or 0; any other type throws IllegalArgumentException, leaving
        // earlier positions already bound.
        if (!(obj instanceof Boolean)) {
          StringBuilder sb = new StringBuilder();
          sb.append("Cannot bind ");
          sb.append(obj);
          sb.append(" at index ");
          sb.append(index);
          sb.append(" Supported types: null, byte[], float, double, long, int, short, byte, string");
          throw new IllegalArgumentException(sb.toString());
        }
        program.bindLong(index, ((Boolean) obj).booleanValue() ? 1L : 0L);
      }
    }
  }


  // 扫描模式映射到 endTimes 下标: 2->0, 1->1, 0->2, 其他->3
  public final void scheduleScan(int mode, long end, boolean merge) {
    // Index 3 is the default, so -1 lands there like any unlisted mode.
    int i = 3;
    if (mode != -1) {
      if (mode != 0) {
        if (mode != 1) {
          if (mode == 2) {
            i = 0;
          }
        } else {
          i = 1;
        }
      } else {
        i = 2;
      }
    }
    long[] times = (long[]) this.endTimes;
    // With merge the slot keeps the later end: slot 500 and end 300 stays 500, while without merge
    // it becomes 300.
    times[i] = merge ? Math.max(times[i], end) : end;
    DiscLog.INSTANCE.logErrorWithTag("BleScanScheduler", "setup, now=" + ((TimeSource) this.clock).currentTimeMillis() + ", scanMode=" + mode + ", end=" + end + ", endTimes=" + Arrays.toString((long[]) this.endTimes));
  }
}
