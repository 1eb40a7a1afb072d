package com.beldarex.covers.postermaker.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Test
    public void deviceNameCapitalisesAndDoesNotRepeatTheManufacturer() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "abc");
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "abc Z1");
        assertEquals("Abc z1", AppSettings.getDeviceName());
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "Z1");
        assertEquals("Abc Z1", AppSettings.getDeviceName());
    }

    @Test
    public void adsAreOnForAStoredZeroOrEmptyOrNothing() {
        assertTrue(AppSettings.isAdEnabled());
        AppSettings.setIsAdEnable("");
        assertTrue(AppSettings.isAdEnabled());
        AppSettings.setIsAdEnable("1");
        assertFalse(AppSettings.isAdEnabled());
        AppSettings.setIsAdEnable("0");
        assertTrue(AppSettings.isAdEnabled());
    }
}
