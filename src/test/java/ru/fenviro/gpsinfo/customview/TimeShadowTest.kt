package ru.fenviro.gpsinfo.customview

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TimeShadowTest {
    @Test
    fun juneSolsticeNoonUtcLightsGreenwichAndDarkensTheDateLine() {
        val solsticeNoon = 1718971200000L // 2024-06-21 12:00 UTC
        assertFalse(TimeShadow.isNight(0.0, 0.0, solsticeNoon))
        assertTrue(TimeShadow.isNight(0.0, 180.0, solsticeNoon))
        // Midnight sun north of the Arctic Circle, polar night south of the Antarctic one.
        assertFalse(TimeShadow.isNight(75.0, 180.0, solsticeNoon))
        assertTrue(TimeShadow.isNight(-75.0, 0.0, solsticeNoon))
    }
}
