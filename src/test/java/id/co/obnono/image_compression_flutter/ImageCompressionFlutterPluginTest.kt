/*
 * Drives the plugin through the stub messenger. Once attached, a call on its channel is answered
 * notImplemented. After detaching, the same call reaches no handler, so the count stays at 1.
 */
package id.co.obnono.image_compression_flutter

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Test

class ImageCompressionFlutterPluginTest {
    @Test
    fun answersNotImplementedUntilDetached() {
        val messenger = BinaryMessenger()
        val binding = FlutterPlugin.FlutterPluginBinding(messenger)
        val plugin = ImageCompressionFlutterPlugin()
        // This counts notImplemented answers, the only callback the stub Result has.
        var answers = 0
        val result = object : MethodChannel.Result {
            override fun notImplemented() {
                answers++
            }
        }
        val call = MethodCall("compress", null)
        plugin.onAttachedToEngine(binding)
        messenger.send("image_compression_flutter", call, result)
        assertEquals(1, answers)
        plugin.onDetachedFromEngine(binding)
        messenger.send("image_compression_flutter", call, result)
        assertEquals(1, answers)
    }
}
