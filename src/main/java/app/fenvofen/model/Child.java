/*
 * Holds one child. Several parallel field groups (plain, "c"-prefixed and private) are filled by
 * different sources. Most getters take the first non-empty value among them and store it in the
 * private field, so later reads return that value. The avatar, age and label methods all build on
 * getBirthdate and getGender.
 */
package app.fenvofen.model;

import app.fenvofen.R;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class Child {
    public String firstname = "";
    public Date birthday;
    public String name = "";
    public int school_type = 0;
    public String avatar_url = "";
    public String street;
    public String zipcode;
    public String city;
    public String country;

    /**
     * These private fields are set through setters or filled lazily by the getters below from the
     * public fields.
     */
    private int ID = 0;
    private String avatarUrl = "";
    private Adresse adresse = new Adresse();
    private String gender = "";
    private Date birthdate;
    private File profileImage = null;
    private int schoolId = 0;

    public Adresse schoolAdresse = new Adresse();
    public String school_name;
    public double school_lat = 0.0;
    public double school_lng = 0.0;
    public String OKM_place_ID = "";

    public String place_ID;
    public String cfirstname = "";
    public Date cbirthday;
    public String cgender = "";
    public String cavatar_url = "";
    public String children_url = "";
    public String id = "0";
    public String cname = "";

    public int getAvatarResourceID() {
        return getAvatarResourceID("big");
    }

    /**
     * Chooses the avatar from gender and age. Gender "p" gives the foetus image. "m" gives a boy
     * image by age: up to 4, up to 10, or older. Any other gender, "" included, gives a girl
     * image. Only the exact size "small" picks the small variant; any other size gives the big
     * one. For example, a boy aged 7 gets boy_4.
     */
    public int getAvatarResourceID(String avatarSize) {
        int imageID = R.drawable.boy_0;
        // When gender is still empty, cgender is copied into it for good.
        if (!cgender.equals("") && gender.equals(""))
            gender = cgender;

        if (gender.equals("p"))
            if (avatarSize.compareTo("small") == 0)
                imageID = R.drawable.foetus_small;
            else
                imageID = R.drawable.foetus;
        else {
            if (gender.equals("m")) {
                if (getAge() <= 4) {
                    if (avatarSize.compareTo("small") == 0)
                        imageID = R.drawable.boy_0_small;
                    else
                        imageID = R.drawable.boy_0;
                } else {
                    if (getAge() <= 10) {
                        if (avatarSize.compareTo("small") == 0)
                            imageID = R.drawable.boy_4_small;
                        else

                            imageID = R.drawable.boy_4;
                    } else {
                        if (avatarSize.compareTo("small") == 0)
                            imageID = R.drawable.boy_10_small;
                        else
                            imageID = R.drawable.boy_10;
                    }
                }
            }
            else
            {
                if (getAge() <= 4) {
                    if (avatarSize.compareTo("small") == 0)
                        imageID = R.drawable.girl_0_small;
                    else
                        imageID = R.drawable.girl_0;
                } else {
                    if (getAge() <= 10) {
                        if (avatarSize.compareTo("small") == 0)
                            imageID = R.drawable.girl_4_small;
                        else
                            imageID = R.drawable.girl_4;

                    } else {
                        if (avatarSize.compareTo("small") == 0)
                            imageID = R.drawable.girl_10_small;
                        else
                            imageID = R.drawable.girl_10;
                    }
                }
            }
        }
        return imageID;
    }

    /**
     * Gives the child's age in days: today's midnight minus birthdate in whole days, truncated
     * toward zero. A birth three days ago gives 3.
     */
    public int getAgeDays() {
        final Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        Date today = c.getTime();

        long diff = today.getTime() - getBirthdate().getTime();
        int numOfDaysBetween = (int) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
        return numOfDaysBetween;
    }

    /**
     * Returns a French label: years when the child is 1 or older, otherwise months.
     */
    public String getAgeLabel() {
        Calendar today = Calendar.getInstance();
        Calendar birthday = Calendar.getInstance();
        birthday.setTime(getBirthdate());

        Integer age = today.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
        // If the birthday has not yet been reached this year, one is taken off. For example, born
        // on 11 March, today 10 March, one calendar year apart gives 0.
        if (today.get(Calendar.MONTH) < birthday.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == birthday.get(Calendar.MONTH)
                    && today.get(Calendar.DAY_OF_MONTH) < birthday.get(Calendar.DAY_OF_MONTH))){
            age--;
        }

        // 1 gives "1 an" and 2 or more gives "N ans". An age of 0 or less goes on to the month
        // count.
        if (age == 1)
            return "1 an";
        else if (age > 1)
            return age + " ans";

        // Month gap, wrapped into 0–11. Calendar.MONTH counts from 0, so born in October (9) with
        // today in February (1) gives (1 - 9 + 12) % 12 = 4, which is "4 mois".
        int nbMonth = (today.get(Calendar.MONTH) - birthday.get(Calendar.MONTH) + 12) % 12;
        // With the same month under a year, an earlier day of the year today means the birth was
        // almost a year ago. Otherwise the birth was within the month.
        if (nbMonth == 0) {
            if (today.get(Calendar.DAY_OF_YEAR) < birthday.get(Calendar.DAY_OF_YEAR))
                return "11 mois";
            else
                return "1 mois";
        }
        else
            return String.valueOf(nbMonth) + " mois";
    }
    /**
     * Whole years, with the same correction for a birthday not yet reached as getAgeLabel. The
     * avatar choice uses it.
     */
    public int getAge() {
        Calendar today = Calendar.getInstance();
        Calendar birthday = Calendar.getInstance();
        birthday.setTime(getBirthdate());

        Integer age = today.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) < birthday.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == birthday.get(Calendar.MONTH)
                    && today.get(Calendar.DAY_OF_MONTH) < birthday.get(Calendar.DAY_OF_MONTH))){
            age--;
        }
        return age;
    }

    /**
     * Any non-zero school_type replaces schoolId on each read. A value from setSchoolId only holds
     * while school_type is 0.
     */
    public int getSchoolId() {
        if (school_type != 0)
            schoolId = school_type;

        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    /**
     * During pregnancy (gender "p") the method returns a fixed label and ignores both name fields.
     * Otherwise an empty firstname is filled from cfirstname.
     */
    public String getFirstname() {
        if (getGender().equals("p"))//grossesse
            return "Bébé en route";
        if (firstname.equals("") && ! cfirstname.equals(""))
            firstname = cfirstname;
        return firstname;
    }

    /**
     * Order of precedence: the address name first, then name, then cname. name is checked after
     * cname, so it overwrites it. The method never returns null.
     */
    public String getSchoolName() {
        if (!adresse.name.equals(""))
            return adresse.name;
        if (!cname.equals(""))
            school_name = cname;
        if (!this.name.equals(""))
            school_name = this.name;
        if (school_name == null)
            school_name = "";

        return school_name;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    /**
     * Integer.valueOf throws NumberFormatException when id holds something that is not a number.
     * "" and "0" leave the stored ID as it is.
     */
    public int getID() {
        if (!id.equals("") && !id.equals("0"))
            ID = Integer.valueOf(id);
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    /**
     * A URL that is empty or contains "none" counts as missing. cavatar_url, avatar_url and
     * children_url are tried in that order, and the first usable one is kept in avatarUrl.
     */
    public String getAvatarUrl() {
        if ((avatarUrl.equals("") || avatarUrl.contains("none")) && ! cavatar_url.equals("") && ! cavatar_url.contains("none"))
            avatarUrl = cavatar_url;

        if ((avatarUrl.equals("") || avatarUrl.contains("none")) && ! avatar_url.equals("") && ! avatar_url.contains("none"))
            avatarUrl = avatar_url;
        if ((avatarUrl.equals("") || avatarUrl.contains("none")) && ! children_url.equals("") && ! children_url.contains("none"))
            avatarUrl = children_url;
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public Adresse getAdresse() {
        return adresse;
    }

    public void setAdresse(Adresse adresse) {
        this.adresse = adresse;
    }

    /**
     * Unlike the other getters, this one does not store the fallback. An empty gender keeps
     * returning cgender.
     */
    public String getGender() {
        if (gender.equals(""))
            return cgender;
        else
            return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Fills birthdate only while it is null. birthday is checked after cbirthday, so birthday wins
     * when both are set. The result is null when all three are null.
     */
    public Date getBirthdate() {
        if (birthdate == null)
        {
            if (cbirthday != null)
                birthdate = cbirthday;
            if (birthday != null)
                birthdate = birthday;
        }
        return birthdate;

    }

    public void setBirthdate(Date birthdate) {
        this.birthdate = birthdate;
    }

    public File getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(File profileImage) {
        this.profileImage = profileImage;
    }

}
