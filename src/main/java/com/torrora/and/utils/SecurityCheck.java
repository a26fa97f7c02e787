/*
 * Gathers device risks into a list of display labels by running the root, accessibility, hook-tool
 * and debugger checks in a fixed order. isDeviceForbidden treats any non-empty list as a ban.
 */
package com.torrora.and.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SecurityCheck {

    /**
     * 检测设备是否禁止使用APP（单条件触发）
     */
    public static boolean isDeviceForbidden(Context context) {
        // 收集所有风险项
        List<String> riskList = getRiskList(context);
        // 只要有风险项，就禁止使用
        return !riskList.isEmpty();
    }

    /**
     * 获取设备所有风险项
     */
    public static List<String> getRiskList(Context context) {
        // A fresh list is built on each call, in check order, and it is empty when no check fires;
        // SecurityDialog shows it in that order.
        List<String> riskList = new ArrayList<>();

        // 1. 检测设备ROOT
        if (RootCheck.isRooted()) {
            riskList.add("已ROOT");
        }

        // 2. 检测设备开启无障碍
        if (AccessibilityCheck.hasEnabledAccessibility(context)) {
            riskList.add("开启无障碍");
        }

        // 3. 检测设备是否安装Hook/ROOT工具
        if (EmulatorCheck.hasXposedFrida()) {
            riskList.add("Hook/ROOT工具");
        }

        // 4. 检测是否开启调试模式
        if (EmulatorCheck.isDebugging()) {
            riskList.add("调试模式");
        }

        return riskList;
    }
}
