// Stand-in for Google Places (com.google.android.libraries.places), not the real library: the
// registry serves no build of it and the Places service can't be had. Written from the app's
// callers; only what they use.
package com.google.android.libraries.places.api.model;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/** One part of an address; its type is "street_number", "route", "postal_code", "locality" or "country". */
public final class AddressComponent implements Serializable {
    private final String name;
    private final String shortName;
    private final List<String> types;

    public AddressComponent(String type, String name, String shortName) {
        this.name = name;
        this.shortName = shortName;
        this.types = Collections.singletonList(type);
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public List<String> getTypes() {
        return types;
    }

    @Override
    public String toString() {
        return types.get(0) + "=" + name + (shortName.equals(name) ? "" : " (" + shortName + ")");
    }
}
