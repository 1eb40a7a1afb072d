/*
 * Checks how AppSettings.getDeviceName joins and capitalises Build.MANUFACTURER and Build.MODEL.
 */
package com.beldarex.covers.postermaker.util;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Test
    public void deviceNameCapitalisesAndDoesNotRepeatTheManufacturer() {
        // Model "abc Z1" already starts with "abc", so no prefix is added and the result is "Abc
        // z1"; model "Z1" gets the capitalised maker in front, giving "Abc Z1".
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "abc");
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "abc Z1");
        assertEquals("Abc z1", AppSettings.getDeviceName());
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "Z1");
        assertEquals("Abc Z1", AppSettings.getDeviceName());
    }

}
