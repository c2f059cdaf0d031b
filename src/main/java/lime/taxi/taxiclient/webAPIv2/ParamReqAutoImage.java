/*
 * Request for an image of one car, carrying the auth record, the car's id and the kind of image
 * wanted. Each field is an object type set through its own setter, so any field left unset stays
 * null.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Request body of ITaxiClientAPI.getAutoImage.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqAutoImage implements Serializable {
    private static final long serialVersionUID = 1L;

    private ParamReqAuthRec authrec;
    /**
     * ParamAutoInfo.idx of the car.
     */
    private Integer autoid;
    /**
     * 1 for the car's picture, any other value for its icon.
     */
    private Integer pictureType;

    /**
     * Builds an empty request; callers fill it through the three setters.
     */
    public ParamReqAutoImage() {
    }

    public ParamReqAuthRec getAuthrec() {
        return authrec;
    }

    public Integer getAutoid() {
        return autoid;
    }

    public Integer getPictureType() {
        return pictureType;
    }

    public void setAuthrec(ParamReqAuthRec authrec) {
        this.authrec = authrec;
    }

    public void setAutoid(Integer autoid) {
        this.autoid = autoid;
    }

    public void setPictureType(Integer pictureType) {
        this.pictureType = pictureType;
    }

    @Override
    public String toString() {
        return "ParamReqAutoImage{" +
                "authrec=" + authrec +
                ", autoid=" + autoid +
                ", pictureType=" + pictureType +
                '}';
    }
}
