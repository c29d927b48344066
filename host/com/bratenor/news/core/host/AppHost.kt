/*
 * Drives the app headlessly under Robolectric. main sets system properties, optionally points the
 * app at a local ApiServerStub, then runs the AppHost test class through JUnitCore and turns its
 * result into the process exit code. The single test resolves the launcher activity from the
 * manifest, lets the main looper settle, draws the activity window and any latest dialog into one
 * PNG, and walks both view trees to print visible text. The properties must be set before
 * runClasses, because the Robolectric runner and the app read them while the test runs.
 */
package com.bratenor.news.core.host

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bratenor.stub.server.ApiServerStub
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * 应用的宿主（Robolectric 充当手机）：按清单启动 Application，用启动器 Intent 打开首个 Activity，
 * 运行主线程消息循环，把窗口截图存为 target/app-screen.png，并打印屏幕上的文字。
 * 未给出 -Dnews.api.baseUrl 时，应用的 API 服务器由本机的替身 ApiServerStub 充当。
 * 启动：mvn -q test-compile org.codehaus.mojo:exec-maven-plugin:3.5.0:java
 *       -Dexec.mainClass=com.bratenor.news.core.host.AppHostKt -Dexec.classpathScope=test
 */
fun main() {
    System.setProperty("robolectric.usePreinstrumentedJars", "false")
    // 未指定 API 服务器地址时，启动本机的服务器替身（127.0.0.1）并让应用指向它
    if (System.getProperty(ApiServerStub.BASE_URL_PROPERTY).isNullOrBlank()) ApiServerStub().startAndPointApp()
    // Failures are collected rather than thrown, so each stack trace is printed and the exit code
    // is 1 when any test failed.
    val result = JUnitCore.runClasses(AppHost::class.java)
    result.failures.forEach { println(it.trace) }
    System.exit(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w360dp-h720dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHost {

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activityName = intent.resolveActivity(app.packageManager).className
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(activityName) as Class<Activity>, intent).setup()
        // Twenty rounds advance the looper clock by 2 seconds in total and give background threads
        // about 1 second of real time to post their results.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        }
        val windows = listOfNotNull(controller.get().window.decorView, ShadowDialog.getLatestDialog()?.window?.decorView)
        val root = windows.first()
        // createBitmap rejects a zero size, so a window that was never laid out still yields a 1x1
        // image.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        windows.forEachIndexed { i, view ->
            if (i > 0) canvas.drawColor(0x99000000.toInt())
            canvas.save()
            // Smaller windows are centred: if the root is 720 px wide, a 600 px wide dialog is
            // shifted (720-600)/2 = 60 px to the right.
            canvas.translate((root.width - view.width) / 2f, (root.height - view.height) / 2f)
            view.draw(canvas)
            canvas.restore()
        }
        val out = File("target/app-screen.png")
        out.parentFile.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Activity: $activityName")
        println("Screenshot: ${out.absolutePath}")
        println("Texts on screen:")
        windows.forEach { printTexts(it) }
    }

    private fun printTexts(view: View) {
        // An invisible or gone view hides its whole subtree, so none of the texts below it are
        // printed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
