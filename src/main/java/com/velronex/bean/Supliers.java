/*
 * Holds one supplier's address, phone numbers and logistics details as ten strings, fixed by the
 * constructor and read back unchanged through getters.
 */
package com.velronex.bean;

/**
 * @Description：供应商地址信息
 * 
 */
public class Supliers {

	private String station_id;
	private String logistics_id;
	private String province;
	private String city;
	private String district;
	private String address;
	/**
	 * Landline and mobile numbers are separate fields, kept as text so leading zeros and symbols
	 * are preserved.
	 */
	private String telphone;
	private String mobilephone;
	private String logistics_name;
	private String supplier_id;

	/**
	 * Arguments go in field order, station_id first and supplier_id last; all are Strings, so a
	 * wrong order still compiles and only shows up as wrong values.
	 */
	public Supliers(String station_id, String logistics_id, String province,
			String city, String district, String address, String telphone,
			String mobilephone, String logistics_name, String supplier_id) {

		this.station_id = station_id;
		this.logistics_id = logistics_id;
		this.province = province;
		this.city = city;
		this.district = district;
		this.address = address;
		this.telphone = telphone;
		this.mobilephone = mobilephone;
		this.logistics_name = logistics_name;
		this.supplier_id = supplier_id;
	}

	/**
	 * @return the station_id
	 */
	public String getStation_id() {
		return station_id;
	}

	/**
	 * @return the logistics_id
	 */
	public String getLogistics_id() {
		return logistics_id;
	}

	/**
	 * @return the province
	 */
	public String getProvince() {
		return province;
	}

	/**
	 * @return the city
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @return the district
	 */
	public String getDistrict() {
		return district;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @return the telphone
	 */
	public String getTelphone() {
		return telphone;
	}

	/**
	 * @return the mobilephone
	 */
	public String getMobilephone() {
		return mobilephone;
	}

	/**
	 * @return the logistics_name
	 */
	public String getLogistics_name() {
		return logistics_name;
	}

	/**
	 * @return the supplier_id
	 */
	public String getSupplier_id() {
		return supplier_id;
	}

}
