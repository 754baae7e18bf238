package com.f5.apptunnel;

/**
 * Info about device the app is running on
 * 
 * {@link F5AppTunnels#setDeviceInfo(DeviceInfo)}
 */
public class DeviceInfo {

	/**
	 * The model of the device
	 */
	private String mModel = "";

	/**
	 * Operating system version
	 */
	private String mOSVersion = "";

	/**
	 * IMEI of the device (GSM Only)
	 */
	private String mIMEI = "";

	/**
	 * Wireless Ethernet MAC address
	 */
	private String mMACAddress = "";

	/**
	 * Unique ID for this app installation
	 */
	private String mUniqueId = "";

	/**
	 * Serial number of the hardware
	 */
	private String mSerialNumber = "";

	/**
	 * Information specific to device vendor
	 */
	private String mVendorData = "";

	/**
	 * The name of the application
	 */
	private String mAppId = "";

	/**
	 * Application version
	 */
	private String mAppVersion = "";

	/**
	 * If the device hosting the app is jailbroken
	 */
	private boolean mJailbroken = false;

    /**
     * Use {@link DeviceInfo.Builder} interface to create instance of DeviceInfo
     */
	private DeviceInfo() {}

	/**
	 * @return the model of the device
	 */
	String getModel() { return mModel; }

	/**
	 * @return the version of the operating system
	 */
	String getOSVersion() { return mOSVersion; }

	/**
	 * @return the IMEI of the device (for GSM devices only)
	 */
	String getIMEI() { return mIMEI; }

	/**
	 * @return the MAC address of device's wireless Ethernet
	 */
	String getMACAddress() { return mMACAddress; }

	/**
	 * @return the unique ID of the application
	 */
	String getUniqueId() { return mUniqueId; }

	/**
	 * @return the serial number of the device hardware
	 */
	String getSerialNumber() { return mSerialNumber; }

	/**
	 * @return the vendor specific information
	 */
	String getVendorData() { return mVendorData; }

	/**
	 * @return the name of the application
	 */
	String getAppId() { return mAppId; }

	/**
	 * @return the version of the application
	 */
	String getAppVersion() { return mAppVersion; }

	/**
	 * @return if the device is jail-broken or root is available
	 */
	boolean isJailbroken() { return mJailbroken; }

	/**
	 * Builder class for {@link DeviceInfo}
	 */
	public static class Builder {

		/**
		 * Instance of DeviceInfo being constructed
		 */
		private DeviceInfo mDeviceInfo = null;

		/**
		 * Creates instance of this class
		 */
		public Builder() {
			// Every field starts as an empty string or false, so any value never set is sent as
			// empty rather than null.
			mDeviceInfo = new DeviceInfo();
		}

		/**
		 * Set the model of the device
		 *
		 * @param model The model of the device
		 */
		public Builder setModel(final String model) {
			// Setters store the value as given, with no check or copy. Passing null replaces the
			// empty-string default with null.
			mDeviceInfo.mModel = model;
			return this;
		}

		/**
		 * Set the OS version of the device
		 *
		 * @param version OS version string
		 */
		public Builder setOSVersion(final String version) {
			mDeviceInfo.mOSVersion = version;
			return this;
		}

		/**
		 * Set IMEI of the device (for GSM devices only)
		 *
		 * @param imei currently assigned IMEI of the device (for GSM devices only)
		 */
		public Builder setIMEI(final String imei) {
			mDeviceInfo.mIMEI = imei;
			return this;
		}

		/**
		 * Set MAC address of device's wireless Ethernet
		 *
		 * @param mac The MAC address of device's wireless Ethernet
		 */
		public Builder setMACAddress(final String mac) {
			mDeviceInfo.mMACAddress = mac;
			return this;
		}

		/**
		 * Set the unique ID of the application
		 *
		 * @param id Unique ID of the application
		 */
		public Builder setUniqueId(final String id) {
			mDeviceInfo.mUniqueId = id;
			return this;
		}

		/**
		 * Set the serial number of the device hardware
		 *
		 * @param number Serial number of the device hardware
		 */
		public Builder setSerialNumber(final String number) {
			mDeviceInfo.mSerialNumber = number;
			return this;
		}

		/**
		 * Set the vendor specific information
		 *
		 * @param data Vendor specific information
		 */
		public Builder setVendorData(final String data) {
			mDeviceInfo.mVendorData = data;
			return this;
		}

		/**
		 * Set the name of the application
		 *
		 * @param id Name of the application
		 */
		public Builder setAppId(final String id) {
			mDeviceInfo.mAppId = id;
			return this;
		}

		/**
		 * Set the version of the application
		 *
		 * @param version The version of the application
		 */
		public Builder setAppVersion(final String version) {
			mDeviceInfo.mAppVersion = version;
			return this;
		}

		/**
		 * Set the jail broken status
		 *
		 * @param jailBroken If the device is jail-broken or root is available
		 */
		public Builder setJailbroken(final boolean jailBroken) {
			// Only records what the caller reports; nothing here detects the device state.
			mDeviceInfo.mJailbroken = jailBroken;
			return this;
		}

		/**
		 * Returns the DeviceInfo instance being constructed
		 * @return the DeviceInfo instance being constructed
		 */
		public DeviceInfo create() {
			// Returns the same instance on every call. Setters called after create() still change
			// a DeviceInfo that has already been returned.
			return mDeviceInfo;
		}
	}
}
