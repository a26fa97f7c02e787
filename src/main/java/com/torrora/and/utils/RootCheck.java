/*
 * Decides root from two signals in turn: build tags containing test-keys, then the existence of
 * any fixed su or Superuser path, returning true on the first hit.
 */
package com.torrora.and.utils;

import android.os.Build;

import java.io.File;

/**
 * Reports whether the device is rooted, which getRiskList lists as 已ROOT.
 */
public class RootCheck {

    // ROOT检测
    public static boolean isRooted() {
        // 维度1：测试签名的系统
        String tags = Build.TAGS;
        // contains is a substring match, so a tag list such as dev-keys,test-keys counts; null
        // tags go straight to the path probes.
        if (tags != null && tags.contains("test-keys")) return true;

        // 维度2：常见位置的su文件 / Superuser应用
        String[] paths = {
                "/system/bin/su",
                "/system/xbin/su",
                "/sbin/su",
                "/system/sd/xbin/su",
                "/data/local/su",
                "/data/local/bin/su",
                "/data/local/xbin/su",
                "/su/bin/su",
                "/system/app/Superuser.apk"
        };
        // Any exception during the file probes counts as no match, so the method never throws.
        try {
            for (String path : paths) {
                // Only existence is probed, not whether the file runs.
                if (new File(path).exists()) return true;
            }
        } catch (Exception ignore) {
        }
        return false;
    }
}
