/*
 * Starts the app once under Robolectric with native graphics. It prints every text in the unmerged
 * semantics tree, each after SCREEN:, and draws the window's decor view into a PNG. The NATIVE
 * graphics mode lets view.draw render real pixels.
 */
package com.example.tidy

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Not a test (Surefire's default includes skip it): mvn -B test -Dtest=StartHarness
 *  Starts the app under Robolectric, prints the texts on screen, writes target/start.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartHarness {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        rule.waitForIdle()
        // The matcher takes every node. The unmerged tree lists texts inside merged buttons one by
        // one.
        rule.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }
            .forEach { println("SCREEN: $it") }
        val view = rule.activity.window.decorView
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bmp))
        // Quality 100 has no effect on PNG, which is lossless. The path is relative to the working
        // dir.
        File("target/start.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("SCREEN: wrote target/start.png ${bmp.width}x${bmp.height}")
    }
}
