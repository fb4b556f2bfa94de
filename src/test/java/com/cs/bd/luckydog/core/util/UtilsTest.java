/*
 * Checks that Utils.checkValidEmail accepts a full address and rejects null, empty, partial,
 * domain-only and space-containing strings, each case reported by its own value.
 */
package com.cs.bd.luckydog.core.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void checkValidEmailTakesOnlyWholeAddresses() {
        assertTrue(Utils.checkValidEmail("ann.lee@mail.example"));
        for (String email : new String[]{null, "", "ann", "ann@", "ann@mail", "@mail.example", "ann lee@mail.example"}) {
            assertFalse(email, Utils.checkValidEmail(email));
        }
    }
}
