package dispatch

import kotlinx.coroutines.p0_2
import kotlinx.coroutines.v1_2

/**
 * Base class of the handler-backed main dispatcher in this package.
 */
internal sealed class MainDispatcher : v1_2(), p0_2
