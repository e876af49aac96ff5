package device.db;

import connection.scp.ScpUtils;

import com.oplusos.sau.common.client.SauUpdateAgent;

/**
 * tag picks how value prints: 1 as formatted bytes, 4 as "<text>", others via Object.toString.
 */
public final class TaggedValue {
   /**
    * The SAU agent's holder that SauCallbackDispatcher sets up; volatile so other threads see it
    * fully built.
    */
   public static volatile TaggedValue instance;
   public static TaggedValue cached;
   public final int tag;
   public final Object value;

   public TaggedValue(Object value, int tag) {
      this.tag = tag;
      this.value = value;
   }

   @Override
   public final String toString() {
      switch (tag) {
         case 1:
            return ScpUtils.format((byte[]) value);
         case 4:
            return "<" + (String) value + '>';
         default:
            return super.toString();
      }
   }

   public TaggedValue(SauUpdateAgent value) {
      tag = 3;
      this.value = value;
   }
}
