/*
 * Covers both RootCheck signals: release-keys with no su file is clean, then a su binary flags it,
 * then test-keys inside a tag list flags it.
 */
package com.torrora.and.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RootCheckTest {

    @Test
    public void testKeysOrAnSuBinaryMeanRooted() throws Exception {
        ShadowBuild.setTags("release-keys");
        assertFalse(RootCheck.isRooted());
        TestDevice.withPath("/data/local/xbin/su", () -> assertTrue(RootCheck.isRooted()));
        // The su file is already removed here, so only the tags can give true.
        ShadowBuild.setTags("dev-keys,test-keys");
        assertTrue(RootCheck.isRooted());
    }
}
