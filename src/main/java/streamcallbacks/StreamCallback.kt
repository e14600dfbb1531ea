/*
 * Holds the stream that the open callback acts on.
 */
package streamcallbacks

import remote.BaseStream

class StreamCallback(val stream: BaseStream)
