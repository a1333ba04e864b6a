/*
 * Checks the key–value cache, digit conversion, thousands grouping and that a layout inflates
 * under the app theme, all run under Robolectric with the app class set in the Config annotation.
 */
package com.eldedex.android.utildroid;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ir.nordetro.civilservices.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = UtildroidApplication.class)
public class UtilityTest {

    @Test
    public void cacheKeepsEachTypeAndGivesDefaultsForMissingKeys() {
        // These defaults are checked before any put, so the test relies on the cache holding no
        // such keys when it starts.
        assertEquals("none", Cache.get("name", "none"));
        assertEquals(7, Cache.get("count", 7));
        assertFalse(Cache.has("name"));

        Cache.put("name", "value");
        Cache.put("count", 3);
        // This value is beyond the int range, so it checks that longs round-trip without loss.
        Cache.put("time", 1234567890123L);
        Cache.put("flag", true);

        assertEquals("value", Cache.get("name", "none"));
        assertEquals(3, Cache.get("count", 7));
        assertEquals(1234567890123L, Cache.get("time", 0L));
        assertTrue(Cache.get("flag", false));

        Cache.remove("name");
        assertFalse(Cache.has("name"));
        assertEquals("none", Cache.get("name", "none"));
    }

    @Test
    public void digitsConvertBothWaysAndLeaveOtherTextAlone() {
        assertEquals("۱۲۳ تومان", Utility.toPersianNumeracy("123 تومان"));
        // The input mixes Persian digits with Arabic-Indic digits, and both kinds become ASCII;
        // the hyphen stays as it is.
        assertEquals("0912-345", Utility.toEnglishNumeracy("۰۹۱۲-٣٤٥"));
    }

    @Test
    public void putCommaGroupsThousands() {
        // Covers int, double and numeric-string inputs. Three digits get no comma, and non-numeric
        // text comes back unchanged.
        assertEquals("1,250,000", Utility.putComma(1250000));
        assertEquals("125,000", Utility.putComma(125000.0));
        assertEquals("1,250", Utility.putComma("1250"));
        assertEquals("999", Utility.putComma("999"));
        assertEquals("abc", Utility.putComma("abc"));
    }

    @Test
    public void layoutInflatesUnderTheAppTheme() {
        // The themed wrapper lets theme attributes in the layout resolve, which the bare
        // application context might not provide.
        ContextThemeWrapper themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        View view = LayoutInflater.from(themed).inflate(R.layout.module_title, null);
        assertTrue(view.findViewById(R.id.text) instanceof TextView);
    }
}
