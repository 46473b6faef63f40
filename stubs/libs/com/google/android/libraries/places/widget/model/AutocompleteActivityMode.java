// Stand-in for Google Places (com.google.android.libraries.places), not the real library: the
// registry serves no build of it and the Places service can't be had. Written from the app's
// callers; only what they use.
package com.google.android.libraries.places.widget.model;

/** How the address screen shows; there is one plain screen here. */
public enum AutocompleteActivityMode {
    OVERLAY
}
