// Stand-in for the kotlinx.serialization descriptor subtype that the copied encoder (AdsHelper) takes.
package J6

import H6.g_2

interface n0_2 : g_2
