// Stand-in for Google Places (com.google.android.libraries.places), not the real library: the
// registry serves no build of it and the Places service can't be had. Written from the app's
// callers; only what they use.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.List;

/** A picked place. Fields that were not asked for in Autocomplete.IntentBuilder are null. */
public final class Place implements Serializable {

    public enum Field {
        ID,
        NAME,
        ADDRESS,
        LAT_LNG,
        ADDRESS_COMPONENTS,
        TYPES
    }

    private final String id;
    private final String name;
    private final String address;
    private final LatLng latLng;
    private final AddressComponents addressComponents;
    private final List<String> types;

    public Place(String id, String name, String address, LatLng latLng, AddressComponents addressComponents,
                 List<String> types) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
        this.addressComponents = addressComponents;
        this.types = types;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public AddressComponents getAddressComponents() {
        return addressComponents;
    }

    public List<String> getTypes() {
        return types;
    }
}
