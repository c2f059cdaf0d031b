/*
 * Keeps the client app's persistent state in a private SharedPreferences file named "settings",
 * with each entry stored as a JSON string written by one shared Jackson mapper. The constructor
 * loads the config, user info, card bindings and geo-warning time into fields. It then picks the
 * address provider and restores the license and the cost-estimate cache. Setters update the field
 * and write it to storage at once. NullConfig and NullUserInfo stand in for missing data and are
 * stored as JSON null. Changing the config rebuilds the currency formatters and posts a
 * CurrentConfigChangedEvent on the default EventBus.
 */
package lime.taxi.key.lib.dao;

import de.greenrobot.event.EventBus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings.Secure;
import android.util.Log;

import app.format.LocaleFormatter;
import app.log.Logger;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.module.kotlin.KotlinModule;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lime.taxi.key.lib.comm.ClientAgreeLicense;
import lime.taxi.key.lib.ngui.ClientApplication;
import lime.taxi.key.lib.ngui.address.provider.AddressProvider;
import lime.taxi.key.lib.ngui.address.provider.GoogleAddressProvider;
import lime.taxi.key.lib.ngui.address.provider.LimeAddressProvider;
import lime.taxi.key.lib.ngui.address.provider.YandexAddressProvider;
import lime.taxi.key.lib.ngui.utils.AddressBaseType;
import lime.taxi.taxiclient.webAPIv2.ParamCardBindInfo;
import lime.taxi.taxiclient.webAPIv2.ParamEstimCostInfoCheckOrder;
import lime.taxi.taxiclient.webAPIv2.ParamReadUserProfile;
import lime.taxi.taxiclient.webAPIv2.ParamReqAuthRec;
import lime.taxi.taxiclient.webAPIv2.ParamRespCardBinds;
import lime.taxi.taxiclient.webAPIv2.ParamRespConfig;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;

import app.config.AppContext;

import res.StringRes;

public class Settings  {

    /**
     * Marker event with no fields; subscribers learn only that the card list changed.
     */
    public static class CardBindListChangedEvent {
	}

	/**
	 * Posted by setAndSaveCurrentConfig after the new config is stored and the formatters are
	 * rebuilt.
	 */
	static public class CurrentConfigChangedEvent {
	}

	final static public double TOO_LOW_BONUS=0.01;
	
    public static final ParamRespConfig   NullConfig     = new ParamRespConfig();
    public static final UserInfo        NullUserInfo   = new UserInfo("8","",null,1,new ParamReadUserProfile());
    	
    static public double MAX_RANGE_SEARCH_KM = 5.0d;
	static public int MIN_CLOSEST_SEARCH_COUNT = 30;
	
	static public double CLOSEST_RANGE_SEARCH_KM = 0.15d; //ищем на расстоянии (км)
	static public double CLOSEST_RANGE_KM = 0.5d; //показываем на расстоянии (км)
	
	/**
	 * 1000 * 60 * 120 = 7,200,000 ms.
	 */
	static public long TIMEOUT_USERINACTIVITY_RECREATE_RECREATE_COMPOSING_DATA = 1000 * 60 * 120; // 2 часа -  в миллисекундах

	private AddressProvider addressProvider;
	public AddressBaseType addressBaseType;

	static public String ADDRESS_DB_NAME      = "limetaxiclientdb_adr";
	static public String ADDRESS_DB_NAME_LOAD = "limetaxiclientdb_adr_load";
	static public final int    ADDRESS_DB_VERSION = 5;
	
	static public final  String OTHER_DB_NAME="limetaxiclientdb";
	static public final  int    OTHER_DB_VERSION=6;
	
	
	static public final  int    MAX_PREDVAR_DAYS_IN_FUTURE=14;
	
    static public final  int    AUTO_BIGIMAGE_CACHE_SIZE  = 10;
    static public final  int    AUTO_MINIIMAGE_CACHE_SIZE = 50;
	
	static public final int MAX_CONNECTION_ERRORS_TO_INFORM_USER = 3;
	
	/**
	 * Keys inside the "settings" preferences file; renaming one leaves the value saved under the
	 * old key unread.
	 */
	private final static String PREF_currentConfig   = "currentConfig";
	private final static String PREF_lastSavedOrderData = "lastSavedOrderData";
	private final static String PREF_userInfo        = "userInfo";
	private final static String PREF_listCardBinds   = "listCardBinds";
	private final static String PREF_lastShowGeoWarningTime   = "lastShowGeoWarningTime";
	
	
	private final static String PREF_clientAgreedLicense   = "clientAgreedLicense";
	private final static String PREF_caсheEstimCostList    = "ca\u0441heEstimCostList";
	
	private final static String PREF_fcmToken        = "fcmToken";
	private final static String PREF_fcmSenderId     = "fcmSenderId";
			
	/**
	 * Holds the map of saved orders; PREF_lastSavedOrderData holds a single order in the older
	 * format and is moved into this map by readLastSavedOrdersData.
	 */
	private final static String PREF_lastSavedOrdersData = "last_save_orders_data";
	
	private final static String PREF_ordersChatLastReadedId = "orders_chat_last_readed_id";
	private final static String PREF_ordersChatMessages = "orders_chat_messages";
	
	private ClientAgreeLicense clientAgreedLicense;
	
	/**
	 * 6*60 = 360 minutes, that is six hours.
	 */
	public static final int    TIME_BETWEEN_GEOWARNING_MINUTE = 6*60; 
	
	private Context context;
	private boolean needShowDialogConfirmEmail=false;
	
	private  boolean terminateFlag=false;
	private  Logger logger = Logger.getInstance();
	/**
	 * Shared by every read and write; the Kotlin module is registered in the constructor before
	 * anything is parsed.
	 */
	ObjectMapper jsonMapper = new ObjectMapper();
	
	private ParamRespConfig    currentConfig   = NullConfig;
	private UserInfo        userInfo        = NullUserInfo;
	/**
	 * Replaced, not mutated, by readAllSettingsFromPersistent and setAndSaveListCardBinds.
	 */
	List<ParamCardBindInfo> listCardBinds=new ArrayList<ParamCardBindInfo>();
	private long 			lastShowGeoWarningTime = 0; //Когда запрашивали местоположение
	
	private LocaleFormatter formatters=new LocaleFormatter(AppContext.UNKNOWN);
	
	private List<ParamEstimCostInfoCheckOrder> cacheEstimCostInfoList = new ArrayList<ParamEstimCostInfoCheckOrder>();
	
	private String deviceid;

	private String promoCode;
	
	
    @SuppressLint("HardwareIds")
	public Settings(final Context context) {
    	this.context=context;
    	logger.debug("Create new Prefs");
    	
    	jsonMapper.registerModule(new KotlinModule.Builder().build());
    	
    	System.setProperty("http.keepAlive", "false");
    	Thread.setDefaultUncaughtExceptionHandler(logger);
    	
		readAllSettingsFromPersistent();
		initAddressProvider();
		deviceid=Secure.getString(context.getContentResolver(),
                Secure.ANDROID_ID);
		logger.log(false,"deviceid="+deviceid);
		
		initClientAgreedLicense();
		initCacheEstimList();
	}

	/**
	 * Compares the ADDRESS_PROVIDER_TYPE resource string with the enum names; if none of the three
	 * matches, both fields keep their defaults, so addressProvider stays null.
	 */
	private void initAddressProvider() {
		String addressProviderType = ClientApplication.getInstance().getResources().getString(StringRes.ADDRESS_PROVIDER_TYPE);
		if (addressProviderType.equals(AddressBaseType.LIME.toString())) {
			addressBaseType = AddressBaseType.LIME;
			addressProvider = new LimeAddressProvider();
		}
		if (addressProviderType.equals(AddressBaseType.YANDEX.toString())) {
			addressBaseType = AddressBaseType.YANDEX;
			addressProvider = new YandexAddressProvider();
		}
		if (addressProviderType.equals(AddressBaseType.GOOGLE.toString())) {
			addressBaseType = AddressBaseType.GOOGLE;
			addressProvider = new GoogleAddressProvider();
		}

	}


	/**
	 * The list is stored as a JSON string nested inside the preference value, so it is read as a
	 * String first and parsed a second time. Every cost is reset to zero after loading, so no
	 * stored price is reused. On any failure the error is logged and the initial empty list is
	 * kept.
	 */
	private void initCacheEstimList(){
		String cacheEstimCostString = readObjectFromSharedPreferences(PREF_caсheEstimCostList, String.class);
	    try {
			cacheEstimCostInfoList = jsonMapper.readValue(cacheEstimCostString, new TypeReference<List<ParamEstimCostInfoCheckOrder>>() {});
			for (ParamEstimCostInfoCheckOrder estimCostInfoCheckOrder : cacheEstimCostInfoList) {
				estimCostInfoCheckOrder.setCost(BigDecimal.ZERO);
			}

		} catch (Exception e) {
			Log.e("parce cacheEstimList", e.toString());
		}
	}

	/**
	 * Uses the same double-encoded form as the cost cache; if reading fails, clientAgreedLicense
	 * stays null.
	 */
	private void initClientAgreedLicense(){
		String clientAgreedLicenseString = readObjectFromSharedPreferences(PREF_clientAgreedLicense, String.class);
		 try {
		        clientAgreedLicense = jsonMapper.readValue(clientAgreedLicenseString, ClientAgreeLicense.class);
		    } catch (Exception e) {
				Log.e("parse clientAgreed", e.toString());
			}

	}

	/**
	 * Reads the currency from currentConfig, so it must run after that field is assigned.
	 */
	private void updateFormatters() {
		AppContext appContext = AppContext.forCurrency(this.currentConfig.getCurrency());
		this.formatters  = new LocaleFormatter(appContext);
	}

	/**
	 * A stored config whose district info is missing or has index 0 is replaced by NullConfig. A
	 * missing card list becomes a new empty list, and a missing geo-warning time becomes 0.
	 */
	public void readAllSettingsFromPersistent() {
		logger.trace();
	
    	currentConfig   = readObjectFromSharedPreferences(PREF_currentConfig,   ParamRespConfig.class);
    	if (currentConfig==null || currentConfig.getDistrictInfo()==null || currentConfig.getDistrictInfo().getIdx()==0) {
    		currentConfig = NullConfig;
    	}
    	updateFormatters();
		
    	userInfo        = readObjectFromSharedPreferences(PREF_userInfo,        UserInfo.class);
		if (userInfo==null) userInfo = NullUserInfo;
		ParamRespCardBinds listCardBinds2 = readObjectFromSharedPreferences(PREF_listCardBinds,   ParamRespCardBinds.class);
		if (listCardBinds2==null || listCardBinds2.getCardBindList()==null) {
			listCardBinds = new ArrayList<ParamCardBindInfo>();
		} else {
			listCardBinds = listCardBinds2.getCardBindList(); 
		}
		
    	Long lastShowGeoWarningTime2    = readObjectFromSharedPreferences(PREF_lastShowGeoWarningTime,        Long.class);
    	if (lastShowGeoWarningTime2==null) {
    		lastShowGeoWarningTime = 0;
    	} else {
    		lastShowGeoWarningTime = lastShowGeoWarningTime2;
    	}

	}
	
    @SuppressLint("ApplySharedPref")
	public boolean writeObjectToSharedPreferences(String preferences, Object object) {
    
	
		
    	logger.debug("writting setting "+preferences);
		Context context=this.context;	
    	String json;
		try {
			json = jsonMapper.writeValueAsString(object);
		} catch (Exception e) {
			logger.error("error searialization to json",e);
			return false;
		}

        SharedPreferences pref = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        
        editor.putString(preferences, json);
        editor.commit();
        
        return true;
   } 

   public void setAndSaveUserInfo(UserInfo newUserInfo) {
   	if (newUserInfo==null) newUserInfo=NullUserInfo;
	   this.userInfo=newUserInfo;
       writeObjectToSharedPreferences(PREF_userInfo, newUserInfo == NullUserInfo?null:newUserInfo);
   }   
   
   /**
    * The field and the formatters are updated before the event is posted, so subscribers already
    * see the new config.
    */
   public void setAndSaveCurrentConfig(ParamRespConfig newconfig) {
	   	if (newconfig==null) newconfig = NullConfig;
		this.currentConfig = newconfig;
		updateFormatters();
		   
		writeObjectToSharedPreferences(PREF_currentConfig, newconfig == NullConfig? null: newconfig);
		//Отправляем событие, что изменился Config
		EventBus.getDefault().post(new Settings.CurrentConfigChangedEvent());
   }   
   
   /**
    * Copies into a fresh list so that later changes to the caller's list do not reach the cached
    * one; null gives an empty list. The list is wrapped in ParamRespCardBinds, the shape
    * readAllSettingsFromPersistent reads back.
    */
   public void setAndSaveListCardBinds(final List<ParamCardBindInfo> listCardBinds2) {
	   listCardBinds = new ArrayList<ParamCardBindInfo>();
	   if (listCardBinds2!=null) listCardBinds.addAll(listCardBinds2);
	   ParamRespCardBinds pif = new ParamRespCardBinds(); 
	   pif.setCardBindList(listCardBinds);
       writeObjectToSharedPreferences(PREF_listCardBinds, pif);
   }

   /**
    * Passes the license already serialized to a JSON string, which writeObjectToSharedPreferences
    * encodes again; initClientAgreedLicense undoes both layers.
    */
   public void setClientAgreedLicense(ClientAgreeLicense clientAgreedLicense){
	   this.clientAgreedLicense = clientAgreedLicense;
		   try {
			 writeObjectToSharedPreferences(PREF_clientAgreedLicense, jsonMapper.writeValueAsString(clientAgreedLicense));
		   } catch (Exception e) {
		   	Log.e("write clientAgreed", e.toString());}
	   };

	public ClientAgreeLicense getClientAgreedLicense(){
		return clientAgreedLicense;
	}

   /**
    * Keeps the caller's list itself rather than a copy, and stores it in the same double-encoded
    * form that initCacheEstimList reads.
    */
   public void setCacheEstimCostInfoList(List<ParamEstimCostInfoCheckOrder> cacheEstimCostInfoList) {
	   this.cacheEstimCostInfoList = cacheEstimCostInfoList;
	   try {
		   writeObjectToSharedPreferences(PREF_caсheEstimCostList, jsonMapper.writeValueAsString(cacheEstimCostInfoList));
	   } catch (Exception e) {
		   	Log.e("write cacheEstimList", e.toString());}
   }

   public List<ParamEstimCostInfoCheckOrder> getCacheEstimCostInfoList() {
	   return  cacheEstimCostInfoList;
   }
   
   
   public ParamRespConfig getCurrentConfig() {
	   		return currentConfig;
   }   
   
 
   public UserInfo getUserInfo() {
       return userInfo;
   }
   
   /**
    * Searches the cached card bindings.
    */
   public ParamCardBindInfo getCardByBindingId(final String bindingId) {
		return getCardByBindingId(listCardBinds, bindingId);
	}

    
    /**
     * Scans the list in order and returns the first card whose binding id equals the argument, or
     * null when none matches or the list is empty.
     */
    public ParamCardBindInfo getCardByBindingId(final List<ParamCardBindInfo> listCardBinds,final String bindingId) {
		for (ParamCardBindInfo cardBindInfo : listCardBinds)  {
			if (cardBindInfo.getBindingId().equals(bindingId)) {
				return cardBindInfo;
			}
		}
		return null;
	}
    
    @SuppressWarnings("deprecation")
	public String getOsVersion() {  	
        return "Android: "+android.os.Build.VERSION.RELEASE + " ("+android.os.Build.VERSION.SDK_INT+")";
    }
    
	public String getDeviceModel() {
		return android.os.Build.FINGERPRINT;
	}

	/**
	 * Returns versionName with "/Android" appended, or "(n/a)/Android" when the package lookup
	 * throws.
	 */
	public String getAppVersion() {
		Context context = ClientApplication.getInstance();
			try {
				return context.getPackageManager().getPackageInfo(
					context.getPackageName(),
					0).versionName + "/Android";
			} catch (PackageManager.NameNotFoundException e) {
		}
		return "(n/a)/Android";
	}

	/**
	 * Combines the stored phone and PIN with the district index of the current config and the
	 * device and app identification strings.
	 */
	public ParamReqAuthRec getAuthRec() {
		ParamReqAuthRec rec = new ParamReqAuthRec(userInfo.getPhone(),userInfo.getPinCode(), this.getCurrentConfig().getDistrictInfo().getIdx(),getDeviceid(), getDeviceModel(), getOsVersion(), getAppVersion());
		return rec;
	}

	
	public String getDeviceid() {
		return deviceid;
	}




	public LocaleFormatter getFormatters() {
		return formatters;
	}

	
	/**
	 * Reads the current map first, which also runs the migration and drops entries with state 0.
	 * Each order is then put under its refId, so a newer copy replaces an older one. Returns the
	 * result of the write.
	 */
	public boolean saveLastOrdersData(List<ParamRespOrderInfo> listOrders) {
		logger.trace();
		MapOrderInfo readLastSavedOrdersData = readLastSavedOrdersData();

		for (ParamRespOrderInfo orderInfo: listOrders){

			readLastSavedOrdersData.getValue().put(orderInfo.getRefId(),orderInfo);
		}
		return writeObjectToSharedPreferences(PREF_lastSavedOrdersData, readLastSavedOrdersData);
	}
	
	/**
	 * First moves a single order stored under the old key: it clears that key and merges the order
	 * into the map through saveLastOrdersData. The recursive call finds the old key cleared and
	 * does not migrate again. It then loads the map and copies only entries with a non-zero state
	 * into a new map. A missing or unreadable value therefore gives an empty map, never null.
	 */
	public MapOrderInfo readLastSavedOrdersData() {
		logger.trace();
		List<ParamRespOrderInfo> orderInfoList = new ArrayList<>();
		ParamRespOrderInfo paramRespOrderInfo = readObjectFromSharedPreferences(PREF_lastSavedOrderData,ParamRespOrderInfo.class);
		if(paramRespOrderInfo!=null){
			orderInfoList.add(paramRespOrderInfo);
			writeObjectToSharedPreferences(PREF_lastSavedOrderData,null);
			saveLastOrdersData(orderInfoList);
		}

		 MapOrderInfo readFromSaves = readObjectFromSharedPreferences(PREF_lastSavedOrdersData, MapOrderInfo.class);
		MapOrderInfo mapOrderInfo = new MapOrderInfo(new HashMap<String, ParamRespOrderInfo>());
		if(readFromSaves!=null) {
			for (Map.Entry<String, ParamRespOrderInfo> entry : readFromSaves.getValue().entrySet()) {
				if (entry.getValue().getState() != 0)
					mapOrderInfo.getValue().put(entry.getKey(), entry.getValue());
			}
		}
		return mapOrderInfo;
	}
	
	/**
	 * Works on the filtered map, so entries with state 0 are dropped from storage too, even if the
	 * id is not present.
	 */
	public  void removeSavedOrderData(final String orderRefId) {
		MapOrderInfo readFromSaves = readLastSavedOrdersData();
		readFromSaves.getValue().remove(orderRefId);
		writeObjectToSharedPreferences(PREF_lastSavedOrdersData, readFromSaves);
	}

	
	/**
	 * Returns null both when the key was never saved and when parsing fails; callers substitute
	 * their own defaults.
	 */
	public <T> T readObjectFromSharedPreferences(String preferences, Class<T> classItem) {
	
		Context context=this.context;	
		 
	     SharedPreferences pref = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	     String json=pref.getString(preferences, null);
	     logger.debug("reading setting "+preferences);
	     if (json==null) return null;  //data have never been saved
	     try {
	         return jsonMapper.readValue(json, classItem);
		} catch (Exception e) {
			logger.error("error parsing json",e);
		}
		return null;
	}
    
	/**
	 * Updates memory and storage together; the value is stored as a JSON number.
	 */
	public void setLastShowGeoWarningTime(final long lastShowGeoWarningTime) {
		this.lastShowGeoWarningTime = lastShowGeoWarningTime;
		writeObjectToSharedPreferences(PREF_lastShowGeoWarningTime, lastShowGeoWarningTime);
	}

	public long getLastShowGeoWarningTime() {
		return lastShowGeoWarningTime;
	}

	/*
	 * FCM stuff
	 */

	public void saveFcmToken(final String fcmToken) {
		writeObjectToSharedPreferences(PREF_fcmToken, fcmToken);
	}


	/**
	 * Read from storage on every call, not cached in a field.
	 */
	public String getFcmToken() {
	    return readObjectFromSharedPreferences(PREF_fcmToken, String.class);
	}

	public void saveLastFcmSenderId(final String fcmSenderId) {
		writeObjectToSharedPreferences(PREF_fcmSenderId, fcmSenderId);
	}

	public String getLastFcmSenderId() {
	    return readObjectFromSharedPreferences(PREF_fcmSenderId, String.class);
	}
	public List<ParamCardBindInfo> getListCardBinds(){
		return listCardBinds;
	}

	public AddressProvider getAddressProvider(){return addressProvider;}


	public Context getContext() {
		return context;
	}


	public boolean isNeedShowDialogConfirmEmail() {
		return needShowDialogConfirmEmail;
	}

	public void setNeedShowDialogConfirmEmail(boolean needShowDialogConfirmEmail) {
		this.needShowDialogConfirmEmail = needShowDialogConfirmEmail;
	}

	/* работа с чатом */ 
	public boolean saveOrdersChatLastReadedId(MapOrderChatLastReadedId ordersChatLastReadedId) {
		logger.trace();
		return writeObjectToSharedPreferences(PREF_ordersChatLastReadedId, ordersChatLastReadedId);
	}
	
	/**
	 * Returns null when nothing was saved or the stored JSON cannot be parsed.
	 */
	public MapOrderChatLastReadedId getOrdersChatLastReadedId() {
		logger.trace();
		return readObjectFromSharedPreferences(PREF_ordersChatLastReadedId, MapOrderChatLastReadedId.class);
	}
	
	public boolean saveOrdersChatMessages(MapOrderChatMessages ordersChatMessages) {
		logger.trace();
		return writeObjectToSharedPreferences(PREF_ordersChatMessages, ordersChatMessages);
	}
	
	/**
	 * Returns null when nothing was saved or the stored JSON cannot be parsed.
	 */
	public MapOrderChatMessages readSavedOrdersChatMessages() {
		logger.trace();
		return readObjectFromSharedPreferences(PREF_ordersChatMessages, MapOrderChatMessages.class);
	}

	/**
	 * Read from the app resources on every call.
	 */
	public String getServerURL1(){
		return context.getResources().getString(StringRes.SERVER_URL_1);
	}

	public String getServerURL2(){
		return context.getResources().getString(StringRes.SERVER_URL_2);
	}

	/**
	 * Kept only in memory and never written to preferences, so it is lost when this object is
	 * recreated.
	 */
	public String getPromoCode() {
		return promoCode;
	}

	public void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
	}
}
