/*
 * Probes the running device for signs of an emulator, a debugger, a cloning app or hooking tools.
 * Each probe returns a boolean read afresh from Build properties, file existence or system
 * services, and no state is kept between calls. isUnSafeEnvironment combines four public probes
 * with a short-circuit OR. isEmulator likewise runs its five private checks in a fixed order and
 * stops at the first one that returns true.
 */
package com.torrora.and.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Debug;

import java.io.File;
import java.util.List;

public class EmulatorCheck {

    // 总检测方法
    public static boolean isUnSafeEnvironment(Context context) {
        // isEmulator is always evaluated; each later probe runs only when every earlier one
        // returned false.
        return isEmulator(context)
                || isDebugging()
                || isVirtualApp()
                || hasXposedFrida();
    }

    // 多维度模拟器检测（核心方法）
    public static boolean isEmulator(Context context) {
        // 维度1：系统属性检测（CPU架构）
        if (Build.CPU_ABI.contains("x86") || Build.CPU_ABI.contains("x86_64")) return true;

        // 维度2：Build.FINGERPRINT（模拟器特征）
        if (checkBuildFingerprint()) return true;

        // 维度3：模拟器文件（增强版）
        if (checkEmulatorFiles()) return true;

        // 维度4：硬件信息（CPU架构、序列号）
        if (checkHardwareInfo()) return true;

        // 维度5：传感器设备（少于5个传感器=模拟器）
        if (checkSensorInfo(context)) return true;

        // Reached only when all five checks came back false.
        return false;
    }

    // 虚拟化方案检测（多开/分身）
    public static boolean isVirtualApp() {
        // Any exception thrown inside the loop is swallowed and the method falls through to false,
        // so a failure counts as no cloning app found.
        try {
            String[] packages = {
                    "com.qihoo.multiaccount",
                    "com.duo.app",
                    "com.excelliance.dualaid",
                    "com.virtual.android",
                    "com.zy.multiapp",
                    "com.skyhu.dualspace",
                    "com.mumu.dual",
                    "com.tencent.dual",
                    "com.qihoo.dual",
                    "com.duolab.dual"
            };
            for (String pkg : packages) {
                // Each package is tested by whether its private data directory path is visible to
                // this process; the first one found returns true.
                if (new File("/data/data/" + pkg).exists()) return true;
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    // 调试检测
    public static boolean isDebugging() {
        // True if a debugger is attached now or the process is waiting for one to attach.
        return Debug.isDebuggerConnected()
                || Debug.waitingForDebugger();
    }

    // Xposed/Frida检测（通过特征文件）
    public static boolean hasXposedFrida() {
        // Checks six fixed paths in turn, and the first that exists makes the result true.
        return new File("/data/data/de.robv.android.xposed.installer").exists()
                || new File("/system/framework/XposedBridge.jar").exists()
                || new File("/data/local/tmp/frida").exists()
                || new File("/data/local/tmp/frida-server").exists()
                || new File("/system/bin/lspatch").exists()  // LSPatch检测
                || new File("/data/data/com.lsposed.lspatch").exists();
    }

    /**
     * 维度2：检查Build.FINGERPRINT等属性中的模拟器特征（扩展指纹匹配）
     */
    private static boolean checkBuildFingerprint() {
        // All five values are lowercased, so only lowercase keywords can match.
        String fingerprint = Build.FINGERPRINT.toLowerCase();
        String model = Build.MODEL.toLowerCase();
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        String brand = Build.BRAND.toLowerCase();
        String product = Build.PRODUCT.toLowerCase();

        // 检查是否包含常见模拟器特征
        String[] emulatorKeywords = {
                "generic", "vbox", "virtualbox", "nox", "bluestacks", "genymotion",
                "mumu", "nemu", "tencent", "qqplayer", "android sdk built for x86",
                "x86", "x86_64", "asus", "google", "sdk", "emulator", "andy",
                "droid4x", "windroye", "youwave", "leidian", "ldplayer", "雷电", "夜神", "MuMu"
        };

        // A keyword found in any of the five strings ends the scan with true; for example, a
        // product of "sdk_gphone" contains "sdk" and matches.
        for (String keyword : emulatorKeywords) {
            if (fingerprint.contains(keyword) ||
                    model.contains(keyword) ||
                    manufacturer.contains(keyword) ||
                    brand.contains(keyword) ||
                    product.contains(keyword)) {
                return true;
            }
        }

        // 检查特定厂商模拟器
        if (model.contains("mumu") || model.contains("nemu") || manufacturer.contains("netease") && model.contains("pc")) {
            return true;
        }

        return false;
    }

    /**
     * 维度3：检查模拟器特有文件（增强版）
     */
    private static boolean checkEmulatorFiles() {
        // 常见模拟器文件路径
        String[] emulatorFiles = {
                "/dev/socket/qemud",
                "/dev/qemu_pipe",
                "/dev/vboxguest",
                "/system/bin/su",
                "/system/xbin/su",
                "/sbin/su",
                "/data/local/tmp/mumu",
                "/system/lib/libmumu.so",
                "/data/local/tmp/ld",
                "/system/lib/libld.so",
                "/data/local/tmp/nox",
                "/system/lib/libnox.so",
                "/data/local/tmp/bluestacks",
                "/system/lib/libbluestacks.so"
        };

        // The first listed path that exists returns true; the list covers emulator device nodes,
        // su binaries and emulator libraries.
        for (String file : emulatorFiles) {
            if (new File(file).exists()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 维度4：检查硬件信息
     */
    private static boolean checkHardwareInfo() {
        // 检查CPU架构：x86架构视为模拟器
        String cpuAbi = Build.CPU_ABI.toLowerCase();
        // Here CPU_ABI is lowercased first, unlike in isEmulator, so an upper-case x86 value would
        // still match.
        if (cpuAbi.contains("x86") || cpuAbi.contains("x86_64")) {
            return true;
        }

        // 检查硬件序列号：无真实序列号或格式异常视为模拟器
        String serial = Build.SERIAL.toLowerCase();
        // From Android 8 on, apps read the placeholder Build.UNKNOWN on every device, so it is
        // skipped there. Otherwise a serial with 9 or fewer characters counts as an emulator, as
        // does any serial containing one of the three words.
        boolean placeholder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.UNKNOWN.equals(serial);
        // For example, the lowercased serial "abc123" has 6 characters and returns true, while
        // "0123456789ab" passes unless it contains one of the three words.
        if (!placeholder && (serial.contains("unknown") || serial.contains("android") || serial.contains("emulator") || serial.length() < 10)) {
            return true;
        }

        return false;
    }

    /**
     * 维度5：检查传感器信息（传感器过少视为模拟器）
     */
    private static boolean checkSensorInfo(Context context) {
        try {
            // A missing sensor service leaves the result false, as does any exception thrown while
            // listing sensors.
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                // TYPE_ALL lists every kind of sensor; for example, four sensors give true, and
                // five or more give false.
                List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
                // 少于5个传感器视为模拟器
                if (sensors.size() < 5) {
                    return true;
                }
            }
        } catch (Exception e) {
            // 忽略异常
        }
        return false;
    }

}
