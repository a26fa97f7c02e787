/*
 * Shows the block dialog on a Robolectric activity with exactly two risks enabled and checks its
 * title, message, single button and that it cannot be dismissed. Root comes from test-keys tags
 * and the second risk from the accessibility shadow.
 */
package com.torrora.and.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SecurityDialogTest {

    // 退出 is not clicked: it calls System.exit(0), which would end the test JVM.
    @Test
    public void blockDialogListsTheRisksAndCannotBeCancelled() {
        // setup() drives the activity to resumed, so the dialog has a window to show in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowBuild.setTags("test-keys");
        // Root and accessibility are the only risks on, so the message should name just those two.
        shadowOf((AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabled(true);

        SecurityDialog.showBlockDialog(activity);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("安全提示", shadowOf(dialog).getTitle().toString());
        // The message is a fixed first line, the risk labels joined with 、, then a fixed closing
        // line.
        assertEquals("当前设备存在安全风险：\n已ROOT、开启无障碍\n为保障账号安全，禁止使用本APP",
                shadowOf(dialog).getMessage().toString());
        assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // A non-cancelable dialog ignores back, so it must still be showing afterwards.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
