/*
 * Plain JUnit tests of AppUtils' integer, color, hex and reader helpers, run without an Android
 * runtime. Each assertion pins one case with its exact numbers: the direction of a rounding mode,
 * the half mark of a base-2 log, a color blended in linear light, or a hex string.
 */
package app.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import java.io.StringReader
import java.math.RoundingMode.CEILING
import java.math.RoundingMode.DOWN
import java.math.RoundingMode.FLOOR
import java.math.RoundingMode.HALF_DOWN
import java.math.RoundingMode.HALF_EVEN
import java.math.RoundingMode.HALF_UP
import java.math.RoundingMode.UNNECESSARY
import java.math.RoundingMode.UP

class AppUtilsTest {

    @Test
    fun divideRoundedRoundsBySignAndMode() {
        // 7/2 = 3.5 goes to 3 under DOWN (toward zero), and 7/-2 = -3.5 goes to -4 under UP (away
        // from zero). -3.5 goes to -4 under FLOOR and -3 under CEILING. Ties: 3.5 goes to 4 and
        // 2.5 to 2 under HALF_EVEN, while -2.5 goes to -3 under HALF_UP and -2 under HALF_DOWN.
        // 5/3 = 1.67 is no tie, so it goes to 2.
        assertEquals(3, AppUtils.divideRounded(7, 2, DOWN))
        assertEquals(-4, AppUtils.divideRounded(7, -2, UP))
        assertEquals(-4, AppUtils.divideRounded(-7, 2, FLOOR))
        assertEquals(-3, AppUtils.divideRounded(-7, 2, CEILING))
        assertEquals(4, AppUtils.divideRounded(7, 2, HALF_EVEN))
        assertEquals(2, AppUtils.divideRounded(5, 2, HALF_EVEN))
        assertEquals(-3, AppUtils.divideRounded(-5, 2, HALF_UP))
        assertEquals(-2, AppUtils.divideRounded(-5, 2, HALF_DOWN))
        assertEquals(2, AppUtils.divideRounded(5, 3, HALF_DOWN))
        // UNNECESSARY accepts only exact results such as 8/2, and dividing by zero throws too.
        assertEquals(4, AppUtils.divideRounded(8, 2, UNNECESSARY))
        assertThrows(ArithmeticException::class.java) { AppUtils.divideRounded(7, 2, UNNECESSARY) }
        assertThrows(ArithmeticException::class.java) { AppUtils.divideRounded(7, 0, DOWN) }
    }

    @Test
    fun log2RoundedHandlesPowersOfTwoAndTheHalfMark() {
        // 8 is 2^3 exactly, while 6 lies between 4 and 8, so UNNECESSARY throws for it.
        assertEquals(3, AppUtils.log2Rounded(8, UNNECESSARY))
        assertThrows(ArithmeticException::class.java) { AppUtils.log2Rounded(6, UNNECESSARY) }
        assertEquals(2, AppUtils.log2Rounded(5, FLOOR))
        assertEquals(3, AppUtils.log2Rounded(5, CEILING))
        // 1 is 2^0, so every mode gives 0.
        assertEquals(0, AppUtils.log2Rounded(1, UP))
        // log2(11) = 3.46 and log2(12) = 3.58: the half mark lies at 8 * sqrt(2) = 11.3
        assertEquals(3, AppUtils.log2Rounded(11, HALF_UP))
        assertEquals(4, AppUtils.log2Rounded(12, HALF_EVEN))
        // Int.MAX_VALUE is 2^31 - 1, whose log2 sits just below 31 and rounds to it.
        assertEquals(31, AppUtils.log2Rounded(Int.MAX_VALUE, HALF_DOWN))
        // Zero has no logarithm and throws IllegalArgumentException, not ArithmeticException.
        assertThrows(IllegalArgumentException::class.java) { AppUtils.log2Rounded(0, FLOOR) }
    }

    @Test
    fun blendColorMixesInLinearLightAndKeepsEqualColors() {
        // Blending a color with itself returns it unchanged at any fraction.
        assertEquals(0x12345678, AppUtils.blendColor(0.3f, 0x12345678, 0x12345678))
        // Half way from black to white is linear 0.5, which is sRGB 188 (0xBC); alpha blends as is.
        assertEquals(0xFFBCBCBC.toInt(), AppUtils.blendColor(0.5f, 0xFF000000.toInt(), -1))
        // Transparent black to opaque black at 0.5 gives alpha 0x80, and the color channels stay
        // black.
        assertEquals(0x80000000.toInt(), AppUtils.blendColor(0.5f, 0, 0xFF000000.toInt()))
        // A fraction of 0 returns the start color exactly.
        assertEquals(0xFF102030.toInt(), AppUtils.blendColor(0f, 0xFF102030.toInt(), 0xFF405060.toInt()))
    }

    @Test
    fun toHexWritesTwoUnsignedDigitsPerByte() {
        // Bytes are read unsigned: 10 is 0a, -1 is ff, 0 is 00 and -128 is 80.
        assertEquals("0aff0080", AppUtils.toHex(byteArrayOf(10, -1, 0, -128)))
    }

    @Test
    fun readAllReadsPastOneChunk() {
        // 10,000 characters, so a reader with a smaller buffer has to append several reads.
        val text = "abcdefghij".repeat(1000)
        assertEquals(text, AppUtils.readAll(StringReader(text)))
        // An empty reader gives an empty string, not null.
        assertEquals("", AppUtils.readAll(StringReader("")))
    }
}
