package com.velronex.bean;

/**
 * One delivery address of the address list. address is the display text; address_area is
 * province, city and district joined with no separator.
 */
public class Address_bean {
	private String name;
	private String phone;
	private String address;
	private String address_id;
	private String address_detail;
	private String zipcode;
	private String address_area;

	/**
	 * All seven arguments are strings, so callers must keep this exact order. address_id comes
	 * fourth, after the display text.
	 */
	public Address_bean(String name, String phone, String address,
			String address_id, String address_detail, String zipcode,
			String address_area) {
		this.name = name;
		this.phone = phone;
		this.address = address;
		this.address_id = address_id;
		this.address_detail = address_detail;
		this.zipcode = zipcode;
		this.address_area = address_area;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public String getAddress_id() {
		return address_id;
	}

	public String getAddress_detail() {
		return address_detail;
	}

	public String getZipcode() {
		return zipcode;
	}

	public String getAddress_area() {
		return address_area;
	}
}
