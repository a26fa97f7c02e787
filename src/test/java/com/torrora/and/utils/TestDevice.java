/*
 * Supplies inputs for the check classes. phone() writes Build fields and registers sensors through
 * Robolectric shadows. ShadowDebugger replaces Debug.isDebuggerConnected with a static switch that
 * tests must register with Config and reset. withPath creates a real file on the host file system
 * only for the duration of a callback.
 */
package com.torrora.and.utils;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/** Inputs for the probes: a real-looking phone, a debugger switch and probed paths. */
public final class TestDevice {

    /** Robolectric always answers false; this shadow lets a test connect a debugger. */
    @Implements(android.os.Debug.class)
    public static class ShadowDebugger {
        /**
         * Static and shared by all tests in the JVM; false by default.
         */
        public static boolean connected;

        @Implementation
        protected static boolean isDebuggerConnected() {
            return connected;
        }
    }

    /** An arm64 phone with a real serial, which no probe flags with five sensors or more. */
    public static void phone(int sensorCount) {
        // The fingerprint ends in release-keys, matching the tags set below.
        ShadowBuild.setFingerprint("Xiaomi/umi/umi:13/TKQ1.221114.001/V816.0.3.0.TJBCNXM:user/release-keys");
        ShadowBuild.setModel("Mi 10");
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowBuild.setBrand("Xiaomi");
        ShadowBuild.setProduct("umi");
        ShadowBuild.setTags("release-keys");
        // CPU_ABI and SERIAL are written by reflection because the shadow offers no setters for
        // them.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "arm64-v8a");
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "a1b2c3d4e5f6");
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Adds one sensor per type from 1 to sensorCount; a count of zero adds none.
        for (int type = 1; type <= sensorCount; type++) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
    }

    /** Runs body while the file at path exists; removes what it made, and nothing that was there. */
    public static void withPath(String path, Runnable body) throws IOException {
        File file = new File(path);
        Deque<File> made = new ArrayDeque<>();
        // Collects the path and each missing ancestor up to the first one that exists; for
        // /data/local/tmp/nox with only /data present it pushes nox, tmp, local, so local is at
        // the head.
        for (File f = file; f != null && !f.exists(); f = f.getParentFile()) {
            made.push(f);
        }
        try {
            // mkdirs creates exactly the ancestors recorded above; if the file already existed,
            // made is empty and nothing is deleted later.
            file.getParentFile().mkdirs();
            file.createNewFile();
            // Runs inside try so a failing assertion in body still reaches cleanup.
            body.run();
        } finally {
            while (!made.isEmpty()) {
                // pollLast takes the deepest entry first (nox, then tmp, then local), so each
                // directory is empty when it is deleted.
                made.pollLast().delete();
            }
        }
    }
}
