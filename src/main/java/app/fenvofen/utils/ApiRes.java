package app.fenvofen.utils;

// inherits from ApiRes so that ApiInterface can manage for differents return types (especially the data attribute)
public class ApiRes {
    /**
     * CustomJsonDeserializer returns this bare object when typeOfT matches none of its types.
     */
    public ApiRes() {

    }
}
