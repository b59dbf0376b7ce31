/*
 * Holds one contact row: a name and a number that start as empty strings, an Integer ID that stays
 * null until setID is called, and a PeopleID string.
 */
package com.welvedor.multitexterX;

public class ContactsMember {
	
	private String ContactName = "";
    private String ContactNumber = "";
    /**
     * Stays null until setID; AddGroupSilver sets it to the row position and uses it as an array
     * index.
     */
    private Integer ID = null;
    private String PeopleID = "";

    public void setPeopleID(String PeopleID){
    	this.PeopleID = PeopleID;
    }

    public String getPeopleID() {
		return PeopleID;
    }
    
	public void setID(Integer ID){
		this.ID = ID;
	}
	
    public String getContactName(){
		return ContactName;
    }

    public String getContactNumber(){
		return ContactNumber;
    }
    
    public void setContactName(String name){
    	ContactName = name;
    }
    
    public void setContactNumber(String number){
    	ContactNumber = number;
    }
    

	public Integer getID() {
		return ID;
	}
}
