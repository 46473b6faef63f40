// Stand-in for AwesomeValidation (com.basgeekball.awesomevalidation), not the real library:
// the registry serves no build of it. Written from the app's callers; only what they use.
package com.basgeekball.awesomevalidation;

/** How failures are shown. BASIC: the failing field's own error (TextView.setError). */
public enum ValidationStyle {
    BASIC
}
