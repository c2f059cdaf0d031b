/*
 * Holds the user's phone, PIN, profile and last payment choice; Settings serializes it to JSON,
 * and unknown JSON fields are ignored when it is read back. getPaymentType combines the stored
 * payment variant with bonus and coupon data from the order being composed and builds the matching
 * payment object.
 */
package lime.taxi.key.lib.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lime.taxi.key.lib.comm.payment.PaymentType;
import lime.taxi.key.lib.comm.payment.PaymentTypeCard;
import lime.taxi.key.lib.comm.payment.PaymentTypeCash;
import lime.taxi.key.lib.comm.payment.PaymentTypeContract;
import lime.taxi.taxiclient.webAPIv2.ParamCardBindInfo;
import lime.taxi.taxiclient.webAPIv2.ParamReadUserProfile;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfo {
	   private   ParamReadUserProfile      userProfile  = new ParamReadUserProfile();

	   private   String               phone;  
	   private   String               pinCode;
	   private   ParamCardBindInfo    lastCardUsed;
	   private   int                  lastPaymentVariant;   //1-наличными, 2- контрактом, 3-карта
	   private   Long                 couponIdx;
	   
	   public ParamCardBindInfo getLastCardUsed() {
		   return lastCardUsed;
	   }
	   
	   public int getLastPaymentVariant() {
		   return lastPaymentVariant;
	   }
	   
	   
	   /**
	    * Variant 2 gives a contract payment, 3 gives a card payment with lastCardUsed, and any
	    * other value, including 1, gives cash. With null data the bonus is off and the coupon is
	    * null. For example, variant 3 with data whose withbonus is true gives
	    * PaymentTypeCard(true, couponId, lastCardUsed).
	    */
	   public PaymentType getPaymentType(final ComposingOrderData data) {
		   final boolean withBonus = data!=null && data.getWithbonus();
		   final Integer couponId = data==null?null:data.getCouponId();
		   
		   if (lastPaymentVariant==2) {
				return new PaymentTypeContract();
			} else
			if (lastPaymentVariant==3) {
				return new PaymentTypeCard(withBonus,couponId,lastCardUsed);
			}
			return new PaymentTypeCash(withBonus,couponId);
		
	   }
 	   
	   public String getPhone() {
		   return phone;
	   }
	   
	   public String getPinCode() {
		   return pinCode;
	   }
	   
	   public ParamReadUserProfile getUserProfile() {
		   return userProfile;
	   }
	   
	   /**
	    * No-argument constructor for JSON reading; userProfile keeps its default empty profile
	    * unless the JSON sets it.
	    */
	   public UserInfo() {
	   }
	
	  /**
	   * Replaces the default empty profile with the one given, which may be null.
	   */
	  public UserInfo(String phone,String pinCode, ParamCardBindInfo lastCardUsed,
			  int lastPaymentVariant, ParamReadUserProfile userProfile) {
		super();
		this.phone = phone;
		this.pinCode = pinCode;
		this.lastCardUsed = lastCardUsed;
		this.lastPaymentVariant = lastPaymentVariant;
		this.userProfile = userProfile;
	  }



	public void setLastCardUsed(ParamCardBindInfo lastCardUsed) {
		this.lastCardUsed = lastCardUsed;
	}

	public void setLastPaymentVariant(int lastPaymentVariant) {
		this.lastPaymentVariant = lastPaymentVariant;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPinCode(String pinCode) {
		this.pinCode = pinCode;
	}

	public void setUserProfile(ParamReadUserProfile userProfile) {
		this.userProfile = userProfile;
	}

	@Override
	public String toString() {
		return "UserInfo{" +
				"phone='" + phone + '\'' +
				", pinCode='" + pinCode + '\'' +
				", lastCardUsed=" + lastCardUsed +
				"', lastPaymentVariant=" + lastPaymentVariant +
				"', userProfile=" + userProfile +
				"'}";
	}
}
