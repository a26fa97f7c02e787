/*
 * Checks that hasEnabledAccessibility reports a risk when either touch exploration or
 * accessibility alone is switched on in Robolectric's shadow AccessibilityManager, and none when
 * both are off.
 */
package com.torrora.and.utils;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAccessibilityManager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccessibilityCheckTest {

    @Test
    public void accessibilityOrTouchExplorationAloneIsARisk() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAccessibilityManager manager =
                shadowOf((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE));
        // A fresh shadow has both flags off, which gives the baseline.
        assertFalse(AccessibilityCheck.hasEnabledAccessibility(context));
        manager.setTouchExplorationEnabled(true);
        assertTrue(AccessibilityCheck.hasEnabledAccessibility(context));
        // Touch exploration is turned off first, so the last assertion proves the enabled flag
        // alone is enough.
        manager.setTouchExplorationEnabled(false);
        manager.setEnabled(true);
        assertTrue(AccessibilityCheck.hasEnabledAccessibility(context));
    }
}
