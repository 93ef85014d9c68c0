/*
 * Checks LikeCountTransUtil.getTransStr on five counts: 0 gives an empty string, 999 stays as
 * digits, 1500 becomes "1.5k", and larger counts are shown in W units, 12345 as "1.2W" and 123456
 * as "12W".
 */
package com.quatavio.game.yuewan.util

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LikeCountTransUtilTest {

    @Test
    fun likeCountsShortenByThousandsAndTenThousands() {
        // The expected strings use a dot as the decimal mark, so the default locale is set to US
        // before any call.
        Locale.setDefault(Locale.US)
        assertEquals("", LikeCountTransUtil.getTransStr(0))
        assertEquals("999", LikeCountTransUtil.getTransStr(999))
        assertEquals("1.5k", LikeCountTransUtil.getTransStr(1500))
        assertEquals("1.2W", LikeCountTransUtil.getTransStr(12345))
        assertEquals("12W", LikeCountTransUtil.getTransStr(123456))
    }
}
