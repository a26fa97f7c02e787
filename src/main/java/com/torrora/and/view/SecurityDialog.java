/*
 * Builds and shows an alert listing the device's current risks; it can't be dismissed by touching
 * outside or pressing back, and its only button finishes the activity and ends the process.
 */
package com.torrora.and.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.torrora.and.utils.SecurityCheck;

import java.util.List;

public class SecurityDialog {

    /**
     * 显示设备风险拦截弹窗
     */
    public static void showBlockDialog(Context context) {
        // The risk list is recomputed here rather than passed in, so it reflects the checks at the
        // moment the dialog is built, and it may be empty.
        List<String> riskList = SecurityCheck.getRiskList(context);
        Log.d("SecurityCheck", "触发拦截的风险项：" + riskList.toString());

        // 动态拼接风险项文本
        StringBuilder riskStr = new StringBuilder("当前设备存在安全风险：\n");
        for (int i = 0; i < riskList.size(); i++) {
            riskStr.append(riskList.get(i));
            // The separator goes only between items; for example, two risks give "A、B" with
            // nothing after B.
            if (i != riskList.size() - 1) {
                riskStr.append("、");
            }
        }
        riskStr.append("\n为保障账号安全，禁止使用本APP");

        // 构建弹窗
        new AlertDialog.Builder(context)
                .setTitle("安全提示")
                .setMessage(riskStr.toString())
                .setCancelable(false) // 不可点击外部/返回键关闭
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    // context must be an Activity, or the cast below throws; the activity is
                    // finished before System.exit(0) ends the process with status 0.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 退出逻辑：关闭当前Activity
                        ((Activity) context).finish();
                        // 完全退出APP
                        System.exit(0);
                    }
                })
                .show();
    }
}
