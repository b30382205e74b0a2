/*
 * Represents one telephone entry as a type string and a number, which Gson maps from the JSON keys
 * telephoneType and telephone. The string constants list type values, but setType accepts any
 * string and nothing checks it against them.
 */
package gov.alvavo.card.oauth.api.data;

import com.google.gson.annotations.SerializedName;

public class Telephone {

    /**
     * These are plain strings, so compare getType with them using equals rather than ==.
     */
    public static final String TELEPHONE_TYPE_BBS = "bbs";
    public static final String TELEPHONE_TYPE_CAR = "car";
    public static final String TELEPHONE_TYPE_CELL = "cell";
    public static final String TELEPHONE_TYPE_FAX = "fax";
    public static final String TELEPHONE_TYPE_HOME = "home";
    public static final String TELEPHONE_TYPE_ISDN = "isdn";
    public static final String TELEPHONE_TYPE_MODEM = "modem";
    public static final String TELEPHONE_TYPE_MSG = "msg";
    public static final String TELEPHONE_TYPE_PAGER = "pager";
    public static final String TELEPHONE_TYPE_PCS = "pcs";
    public static final String TELEPHONE_TYPE_PREF = "pref";
    public static final String TELEPHONE_TYPE_TEXT = "text";
    public static final String TELEPHONE_TYPE_TEXTPHONE = "textphone";
    public static final String TELEPHONE_TYPE_VIDEO = "video";
    public static final String TELEPHONE_TYPE_VOICE = "voice";
    public static final String TELEPHONE_TYPE_WORK = "work";
    /**
     * SerializedName makes Gson read and write this field under the key telephoneType, so the Java
     * name can change without altering the JSON.
     */
    @SerializedName("telephoneType")
    private String type;
    @SerializedName("telephone")
    private String telephone;


    /**
     * @return The type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type The type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return The telephone
     */
    public String getTelephone() {
        return telephone;
    }

    /**
     * @param telephone The telephone
     */
    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    @Override
    public String toString() {
        // The type is labelled telephoneType here, matching its JSON key rather than the field
        // name.
        return "Telephone [telephoneType=" + type + ", telephone=" + telephone + "]";
    }
}
