/*
 * Checks SecurityCheck's combined verdict: the default Robolectric device yields an empty risk
 * list and is allowed to run. Turning on every signal yields four labels in a fixed order and
 * forbids the device. The debugger shadow is registered for the class and reset after each test.
 */
package com.torrora.and.utils;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestDevice.ShadowDebugger.class)
public class SecurityCheckTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void disconnect() {
        // Static switch; without this reset a connected debugger would leak into other tests.
        TestDevice.ShadowDebugger.connected = false;
    }

    @Test
    public void cleanDeviceHasNoRiskAndMayRun() {
        // Compared by list equality, so any label at all would fail the clean case.
        assertEquals(Collections.emptyList(), SecurityCheck.getRiskList(context));
        assertFalse(SecurityCheck.isDeviceForbidden(context));
    }

    @Test
    public void everyRiskIsListedInOrderAndForbids() throws Exception {
        // Each of the following lines switches on one risk: root tags, accessibility, debugger and
        // a hook-tool file.
        ShadowBuild.setTags("test-keys");
        shadowOf((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabled(true);
        TestDevice.ShadowDebugger.connected = true;
        TestDevice.withPath("/data/local/tmp/frida", () -> {
            // The asserted order is the order getRiskList appends its labels.
            assertEquals(Arrays.asList("已ROOT", "开启无障碍", "Hook/ROOT工具", "调试模式"),
                    SecurityCheck.getRiskList(context));
            // Checked inside the lambda, while the frida file still exists.
            assertTrue(SecurityCheck.isDeviceForbidden(context));
        });
    }
}
