/*
 * Holds the Flutter method-call result that will be answered.
 */
package replies

import io.flutter.plugin.common.MethodChannel

class ReplyHolder(val result: MethodChannel.Result)
