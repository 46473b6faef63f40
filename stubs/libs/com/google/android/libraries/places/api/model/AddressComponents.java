// Stand-in for Google Places (com.google.android.libraries.places), not the real library: the
// registry serves no build of it and the Places service can't be had. Written from the app's
// callers; only what they use.
package com.google.android.libraries.places.api.model;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public final class AddressComponents implements Serializable {
    private final List<AddressComponent> components;

    public AddressComponents(List<AddressComponent> components) {
        this.components = Collections.unmodifiableList(components);
    }

    public List<AddressComponent> asList() {
        return components;
    }
}
