// Stand-in for an IronSource SDK internal value type (shrunk name ih) that a copied SDK branch of
// app.callbacks.CallbackDispatcher hands to com.ironsource.sdk.controller.v_2.
package com.ironsource

class ih(val payload: String? = null)
