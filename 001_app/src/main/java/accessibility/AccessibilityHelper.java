/*
 * Reports whether TalkBack is really running. It parses the secure setting that lists enabled
 * accessibility services and looks for the TalkBack package. Only after finding it does it ask the
 * AccessibilityManager whether accessibility and touch exploration are both on.
 */
package accessibility;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class AccessibilityHelper {
    /**
     * One splitter is reused across calls, and setString restarts it on each new setting value.
     */
    public static final TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');

    public static boolean isTalkBackEnabled(Context context) {
        String value = Settings.Secure.getString(context.getContentResolver(), "enabled_accessibility_services");

        Set<ComponentName> names;
        if (value == null) {
            names = Collections.emptySet();
        } else {
            names = new HashSet<>();
            TextUtils.SimpleStringSplitter splitter = colonSplitter;
            splitter.setString(value);
            while (splitter.hasNext()) {
                // unflattenFromString returns null for an entry it can't parse, and that entry is
                // skipped so the scan goes on.
                ComponentName next = ComponentName.unflattenFromString(splitter.next());
                if (next != null) {
                    names.add(next);
                }
            }
        }

        if (names != null && !names.isEmpty()) {
            for (ComponentName name : names) {
                if (TextUtils.equals(name.getPackageName(), "com.google.android.marvin.talkback")) {
                    AccessibilityManager a11yManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

                    // The method returns at the first TalkBack entry, so a listed service still
                    // gives false when the manager is absent or touch exploration is off.
                    return (a11yManager != null && a11yManager.isEnabled() && a11yManager.isTouchExplorationEnabled());
                }
            }
        }
        return false;
    }
}
