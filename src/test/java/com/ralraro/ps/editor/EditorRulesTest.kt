package com.ralraro.ps.editor

import android.graphics.Bitmap
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import renrevik.image.editor.filters.basic.IntegerSize
import renrevik.image.editor.filters.model.UiFilter
import renrevik.image.editor.filters.provider.AndroidFilterProvider

/** The rules under the editor's routes: a filter's value decides its output and stays in range. */
@RunWith(RobolectricTestRunner::class)
class EditorRulesTest {
    @Test
    fun filterValuesChangeTheOutputWithinTheirRange() {
        val provider = AndroidFilterProvider(ApplicationProvider.getApplicationContext())
        val grey = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(100, 100, 100)) }
        fun brightness(value: Float) = runBlocking {
            provider.filterToTransformation(UiFilter.Brightness(value)).transform(grey, IntegerSize(8, 8)).getPixel(4, 4)
        }
        assertEquals(Color.rgb(100, 100, 100), brightness(0f))
        assertNotEquals(brightness(0.1f), brightness(0.4f))
        // A slider value past the range is held at its end.
        assertEquals(1f, UiFilter.Brightness().copy(5f).value)
        assertEquals(-1f, UiFilter.Brightness().copy(-5).value)
    }
}
