/*
 * Holds the string keys and numeric codes shared by the screens, the database helper and the
 * server calls, so that each side reads and writes the same names. Intent extras, the notification
 * and location tables with their columns, the vehicle and request status codes, and the SOAP
 * method names are grouped in that order. Each SOAP action string is built at class load from the
 * namespace and its method name, so the two never drift apart. The server endpoint is resolved
 * once from a system property, with a built-in fallback.
 */
package com.dratara.etsgroup.utills;

/**
 * Names shared by the app: intent extras, database tables and columns, status codes and the
 * server's SOAP methods.
 */
public class Constants {
	// Intent extras
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
	public static final String REGID = "regid";
	public static final String IMEI = "imei";
	public static final String PHONEMODEL = "phonemodel";
	public static final String NAME = "name";
	public static final String PROFILE_PIC = "profile_pic";
	public static final String APPVERSION = "appversion";
	public static final String DEVICEID = "deviceid";
	public static final String DISPLAY_NAME = "display_name";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String DATETIME = "datetime";
	public static final String HEADING = "heading";
	public static final String SPEED = "speed";
	public static final String DISTANCE = "distance";
	public static final String IGNITION = "ignition";
	public static final String STATUS = "status";
	public static final String ACSTATUS = "acstatus";
	public static final String ACSTATUS1 = "acstatus1";
	public static final String TEMPERATURE = "temperature";
	public static final String VEHICLE_TYPE = "vehicle_type";

	// Notification table
	public static final String GCMDetails_Table = "GCMDetails";
	public static final String Clm_msgtouser = "msgtouser";
	public static final String Clm_contentToUser = "contentToUser";
	public static final String Clm_currenttime = "currenttime";
	public static final String Clm_alertToUser = "alertToUser";
	public static final String Clm_deviceId = "deviceId";

	// Location table, as created by PersistenceManager
	public static final String LocationDetails_Table = "LocationDetails";
	public static final String DeviceId_Column = "DeviceId";
	public static final String DisplayName_Column = "DisplayName";
	public static final String DeviceType_Column = "DeviceType";
	public static final String DateTime_Column = "DateTime";
	public static final String Latitude_Column = "Latitude";
	public static final String Longitude_Column = "Longitude";
	public static final String Heading_Column = "Heading";
	public static final String SpeedKPH_Column = "SpeedKPH";
	public static final String ACStatus_Column = "ACStatus";
	public static final String Ignition_Column = "Ignition";
	public static final String Status_Column = "Status";
	public static final String Address_Column = "Address";
	public static final String Vehicle_type = "Vehicle_Type";
	public static final String AcStatus1_Column = "Acstatus1";
	public static final String Temperature_Column = "temperature";

	// Vehicle status
	public static final int IN_MOTION = 1;
	public static final int IDLING = 2;
	public static final int STOP = 3;
	public static final int NOTWORKING = 4;

	// Request service
	public static final int IGNITION_STATUS_ON = 1;
	public static final int IGNITION_STATUS_OFF = 2;
	public static final int PARKING_STATUS_ON = 3;
	public static final int PARKING_STATUS_OFF = 4;

	// Server
	public static final String NAMESPACE = "http://tempuri.org/";
	/**
	 * The endpoint is read once, when the class loads, from the vts.url system property, and the
	 * built-in address is the fallback. Because the field is static final, setting the property
	 * after the class has loaded changes nothing.
	 */
	public static final String URL = System.getProperty("vts.url", "http://images.example/vts/Service.asmx");
	public static final String LOGIN_METHOD = "LOGIN_METHOD";
	/**
	 * Each action is the namespace string followed by its method name. For example, ROUTE_ACTION
	 * ends in GET_ROUTE_HISTORY, so renaming a method constant renames its action with it.
	 */
	public static final String LOGIN_ACTION = NAMESPACE + LOGIN_METHOD;
	public static final String GET_DEVICE_LIST = "GET_DEVICE_LIST";
	public static final String GET_DEVICE_ACTION = NAMESPACE + GET_DEVICE_LIST;
	public static final String REQUEST_SERVICE_METHOD = "REQUEST_SERVICE_METHOD";
	public static final String GET_REQUEST_SERVICE_ACTION = NAMESPACE + REQUEST_SERVICE_METHOD;
	/**
	 * A constant's name does not always match its value: ROUTE_METHOD holds GET_ROUTE_HISTORY and
	 * REGISTER_METHOD holds REGISTER_ME.
	 */
	public static final String ROUTE_METHOD = "GET_ROUTE_HISTORY";
	public static final String ROUTE_ACTION = NAMESPACE + ROUTE_METHOD;
	public static final String REGISTER_METHOD = "REGISTER_ME";
	public static final String REGISTER_ACTION = NAMESPACE + REGISTER_METHOD;
	/**
	 * The server's success is kept in two forms: a numeric code and a status string.
	 */
	public static final int SERVER_SUCCESS_CODE = 200;
	public static final String SERVER_SUCCESS = "SUCCESS";
	public static final String SENDERID = "100000000001";
	public static final String DEFAULT_APP_VERSION = "1";
}
