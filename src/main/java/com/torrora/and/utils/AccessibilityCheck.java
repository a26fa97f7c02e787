/*
 * Reports whether the system accessibility manager has accessibility enabled or touch exploration
 * switched on, as one boolean for callers.
 */
package com.torrora.and.utils;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

public class AccessibilityCheck {
    public static boolean hasEnabledAccessibility(Context context) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return am.isEnabled() || am.isTouchExplorationEnabled();
    }
}
