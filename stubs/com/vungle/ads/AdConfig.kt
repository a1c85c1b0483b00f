// Stand-in for the Vungle SDK's ad config (not served) that the copied app-open adapter takes.
package com.vungle.ads

class AdConfig
