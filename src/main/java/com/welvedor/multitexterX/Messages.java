/*
 * Plain data holder for one message entry: its text, a city/state string, a phone number and two
 * Integer IDs. The strings start empty and the IDs start null until they are set, and every
 * accessor only stores or returns its field.
 */
package com.welvedor.multitexterX;

public class Messages {

	private String Message = "";
	private String cityState = "";
	private String phone = "";
	private Integer ID = null;
	private Integer pID = null;

	public void setID(Integer ID) {
		this.ID = ID;
	}

	public void setMessage(String Message) {
		this.Message = Message;
	}

	public String getMessage() {
		return Message;
	}

	public void setCityState(String cityState) {
		this.cityState = cityState;
	}

	public void setPId(Integer pID) {
		this.pID = pID;
	}

	public Integer getPId() {
		return pID;
	}

	public String getCityState() {
		return cityState;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}

	public Integer getID() {
		return ID;
	}
}
