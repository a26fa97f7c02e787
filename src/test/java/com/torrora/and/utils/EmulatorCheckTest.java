/*
 * Drives EmulatorCheck through a real-looking phone from TestDevice, changing one input per test
 * so each assertion points at a single probe. The inputs are Build fields, sensor count, a
 * temporary file or the debugger switch. The shadowed debugger flag is static, so it is reset
 * after every test.
 */
package com.torrora.and.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestDevice.ShadowDebugger.class)
public class EmulatorCheckTest {
    /**
     * The Robolectric application, used as the context for the sensor lookups.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void disconnect() {
        // Without this reset a test that connects the debugger would make later tests see an
        // unsafe environment.
        TestDevice.ShadowDebugger.connected = false;
    }

    @Test
    public void realPhoneIsNotAnEmulator() {
        // phone(5) is the baseline that every probe passes; later lines change one value from it.
        TestDevice.phone(5);
        assertFalse(EmulatorCheck.isEmulator(context));
        // An unknown serial is accepted, so an unreadable serial alone does not mark an emulator.
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", Build.UNKNOWN);
        assertFalse(EmulatorCheck.isEmulator(context));
    }

    @Test
    public void x86AbiIsAnEmulator() {
        TestDevice.phone(5);
        // Only the ABI differs from the arm64-v8a phone, so the x86 family alone triggers the
        // result.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86_64");
        assertTrue(EmulatorCheck.isEmulator(context));
    }

    @Test
    public void keywordInABuildValueIsAnEmulator() {
        TestDevice.phone(5);
        // The product is the only Build value changed, so the match must come from it.
        ShadowBuild.setProduct("sdk_gphone64_arm64");
        assertTrue(EmulatorCheck.isEmulator(context));
    }

    @Test
    public void emulatorFileIsAnEmulator() throws Exception {
        TestDevice.phone(5);
        // The file exists only while the lambda runs and is removed afterwards with any
        // directories it needed.
        TestDevice.withPath("/data/local/tmp/nox", () -> assertTrue(EmulatorCheck.isEmulator(context)));
    }

    @Test
    public void shortSerialIsAnEmulator() {
        TestDevice.phone(5);
        // Nine characters against the phone's twelve; a serial this short is flagged.
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "123456789");
        assertTrue(EmulatorCheck.isEmulator(context));
    }

    @Test
    public void fewerThanFiveSensorsIsAnEmulator() {
        // Registers sensor types 1 to 4, one fewer than the passing baseline.
        TestDevice.phone(4);
        assertTrue(EmulatorCheck.isEmulator(context));
    }

    @Test
    public void missingSensorManagerDoesNotFlag() {
        TestDevice.phone(5);
        Context noSensors = new ContextWrapper(context) {
            @Override
            public Object getSystemService(String name) {
                // Only the sensor service returns null; every other service still comes from the
                // real context.
                return Context.SENSOR_SERVICE.equals(name) ? null : super.getSystemService(name);
            }
        };
        // A missing SensorManager is treated as no evidence rather than as an emulator.
        assertFalse(EmulatorCheck.isEmulator(noSensors));
    }

    @Test
    public void anyUnsafeItemMakesTheEnvironmentUnsafe() throws Exception {
        TestDevice.phone(5);
        // The clean phone must pass before each item is switched on alone.
        assertFalse(EmulatorCheck.isUnSafeEnvironment(context));
        // Each withPath removes its file on return, so the lspatch check below starts without the
        // first file.
        TestDevice.withPath("/data/data/com.duo.app", () -> assertTrue(EmulatorCheck.isUnSafeEnvironment(context)));
        TestDevice.withPath("/system/bin/lspatch", () -> assertTrue(EmulatorCheck.isUnSafeEnvironment(context)));
        TestDevice.ShadowDebugger.connected = true;
        assertTrue(EmulatorCheck.isUnSafeEnvironment(context));
        // The debugger is switched back off so the x86 assertion proves the ABI alone is enough.
        TestDevice.ShadowDebugger.connected = false;
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86");
        assertTrue(EmulatorCheck.isUnSafeEnvironment(context));
    }

    @Test
    public void multiOpenAppIsAVirtualApp() throws Exception {
        // No Build values are set; these assertions vary only the probed paths.
        assertFalse(EmulatorCheck.isVirtualApp());
        // This package directory exists yet does not count, so only listed multi-open apps flag.
        TestDevice.withPath("/data/data/com.lbe.security.miui", () -> assertFalse(EmulatorCheck.isVirtualApp()));
        TestDevice.withPath("/data/data/com.excelliance.dualaid", () -> assertTrue(EmulatorCheck.isVirtualApp()));
    }

    @Test
    public void connectedDebuggerIsDebugging() {
        // The static flag starts false because the After method resets it.
        assertFalse(EmulatorCheck.isDebugging());
        TestDevice.ShadowDebugger.connected = true;
        assertTrue(EmulatorCheck.isDebugging());
    }

    @Test
    public void hookToolFileIsFound() throws Exception {
        assertFalse(EmulatorCheck.hasXposedFrida());
        TestDevice.withPath("/system/framework/XposedBridge.jar", () -> assertTrue(EmulatorCheck.hasXposedFrida()));
    }
}
