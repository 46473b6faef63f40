/*
 * Holds one address: text fields, coordinates, a place ID and the name, type and id of an optional
 * school. Strings start as "" and coordinates as 0, so reads need no null checks. The long
 * constructor leaves name, schoolType and id at these defaults.
 */
package app.fenvofen.model;

public class Adresse {
    public String fullAddress = "";
    public String street = "";
    public String zipcode = "";
    public String city = "";
    public String country = "";
    public String placeID = "";
    public double lat = 0f;
    public double lng = 0f;
    public String name = "";
    public String schoolType = "";
    public String id= "0";


    public Adresse()
    {
    }
    public Adresse(String pFull,String pStreet,String pZip,String pCity,String pCountry,String pPlaceID,double pLat,double pLng)
    {
        this.fullAddress = pFull;
        this.street = pStreet;
        this.zipcode = pZip;
        this.city = pCity;
        this.country = pCountry;
        this.placeID = pPlaceID;
        this.lat = pLat;
        this.lng = pLng;
    }

}
