/*
 * Holds the identification fields passed as the auth argument of many API calls: phone, PIN code,
 * config id, and device and app details. Jackson fills it through the no-argument constructor and
 * setters, skipping unknown JSON properties, while the seven-argument constructor sets every field
 * at once. equals and hashCode cover all seven fields with null-safe comparisons, so two records
 * match only when every field matches.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Data class that is Jackson serialized for auth
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqAuthRec  implements Serializable {	
    /**
     * Fixed so serialized forms stay compatible across builds that keep this value and a
     * compatible field layout.
     */
    private static final long serialVersionUID = 1L;

     /**
      * Phone string
      */
    private String phone;
     /**
      * PinCode String
      */
    private String pincode;
     /**
      * Config ID
      */
    private int configid;
     /**
      * Device ID
      */
    private String deviceid;
     /**
      * Device Model
      */
    private String devicemodel;
     /**
      * OS version
      */
    private String osversion;
     /**
      * App version
      */
    private String appversion;


    /**
     * Needed by Jackson; leaves configid at 0 and every String field at null.
     */
    public ParamReqAuthRec(){
    }

    /**
     * Argument order matters: six of the seven parameters are Strings, so swapping two of them
     * still compiles.
     */
    public ParamReqAuthRec(String phone, String pincode, int configid,
            String deviceid, String devicemodel, String osversion,
            String appversion) {
        this.phone = phone;
        this.pincode = pincode;
        this.configid = configid;
        this.deviceid = deviceid;
        this.devicemodel = devicemodel;
        this.osversion = osversion;
        this.appversion = appversion;
    }

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// The exact-class check means an instance is never equal to an instance of a subclass,
		// even with identical fields.
		if (o == null || getClass() != o.getClass()) return false;

		ParamReqAuthRec that = (ParamReqAuthRec) o;

		if (configid != that.configid) return false;
		if (phone != null ? !phone.equals(that.phone) : that.phone != null) return false;
		if (pincode != null ? !pincode.equals(that.pincode) : that.pincode != null) return false;
		if (deviceid != null ? !deviceid.equals(that.deviceid) : that.deviceid != null) return false;
		if (devicemodel != null ? !devicemodel.equals(that.devicemodel) : that.devicemodel != null)
			return false;
		if (osversion != null ? !osversion.equals(that.osversion) : that.osversion != null)
			return false;
		return appversion != null ? appversion.equals(that.appversion) : that.appversion == null;
	}

	@Override
	public int hashCode() {
		// Each step multiplies by 31 and adds the next field's hash, using 0 for null; int
		// overflow wraps silently. Example: all Strings null and configid 5 give 0, 0, 5, 155,
		// 4805, 148955, 4617605.
		int result = phone != null ? phone.hashCode() : 0;
		result = 31 * result + (pincode != null ? pincode.hashCode() : 0);
		result = 31 * result + configid;
		result = 31 * result + (deviceid != null ? deviceid.hashCode() : 0);
		result = 31 * result + (devicemodel != null ? devicemodel.hashCode() : 0);
		result = 31 * result + (osversion != null ? osversion.hashCode() : 0);
		result = 31 * result + (appversion != null ? appversion.hashCode() : 0);
		return result;
	}

	public String getAppversion() {
        return appversion;
    }

    public int getConfigid() {
        return configid;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getDevicemodel() {
        return devicemodel;
    }

    public String getOsversion() {
        return osversion;
    }

    public String getPhone() {
        return phone;
    }

    public String getPincode() {
        return pincode;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public void setConfigid(int configid) {
        this.configid = configid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setDevicemodel(String devicemodel) {
        this.devicemodel = devicemodel;
    }

    public void setOsversion(String osversion) {
        this.osversion = osversion;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

	@Override
	public String toString() {
		return "ParamReqAuthRec{" +
				"phone='" + phone + '\'' +
				", pincode='" + pincode + '\'' +
				", configid=" + configid +
				", deviceid='" + deviceid + '\'' +
				", devicemodel='" + devicemodel + '\'' +
				", osversion='" + osversion + '\'' +
				", appversion='" + appversion + '\'' +
				'}';
	}
}
