/*
 * Request body pairing the caller's ParamReqAuthRec with the id of one alert message; it is the
 * argument type of markAlertMessageRead.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Параметры для установки признака прочитано для сообщения
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqAlertMessageRead implements Serializable{
	
	private ParamReqAuthRec authrec;
	/**
	 * A primitive long, so an object built by the no-argument constructor, as Jackson does, keeps
	 * 0 until a setter runs.
	 */
	private long alertMessageId;

	public ParamReqAlertMessageRead() {
	}
	
	public ParamReqAlertMessageRead(ParamReqAuthRec refReq, long lAlertMessageId) {
		this.authrec = refReq;
		this.alertMessageId = lAlertMessageId;
		
	}

	public long getAlertMessageId(){
		return this.alertMessageId;
	}
	
	public ParamReqAuthRec getAuthrec(){
		return this.authrec;
	}

	

	public void setAlertMessageId(long alertMessageId) {
		this.alertMessageId = alertMessageId;
	}

	public void setAuthrec(ParamReqAuthRec authrec) {
		this.authrec = authrec;
	}

    @Override
    public String toString() {
    	return "ParamReqAlertMessageRead{" +
    			"authrec=" + authrec +
    			", alertMessageId=" + alertMessageId +
    			'}';
    }    
}
