/*
 * A Paint subclass that can be built with a Porter-Duff transfer mode and anti-aliasing. It clamps
 * alpha into the valid range and ignores text locale changes.
 */
package graphics;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.LocaleList;

import androidx.annotation.NonNull;

import util.DrawConstants;

public final class XfermodePaint extends Paint {
      public XfermodePaint() {
      }
      public XfermodePaint(int flags) {
            super(flags);
      }
      /**
       * The given Porter-Duff mode becomes this paint's transfer mode.
       */
      public XfermodePaint(PorterDuff.Mode mode) {
            super(Paint.ANTI_ALIAS_FLAG);
            setXfermode(new PorterDuffXfermode(mode));
      }
      @Override
      public final void setAlpha(int alpha) {
            PointF point = DrawConstants.point;
            // Out-of-range values are clamped: 300 becomes 255 and -20 becomes 0.
            super.setAlpha(Math.max(0, Math.min(255, alpha)));
      }
      @Override
      public final void setTextLocales(@NonNull LocaleList locales) {
      }
}
