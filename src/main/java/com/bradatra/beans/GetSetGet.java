/*
 * Holds one load's summary as eight text values plus an identifier, with a getter and setter for
 * each and one constructor that fills everything except the identifier. Nothing is parsed or
 * checked, so dates, ages and flags keep whatever string the caller passes, null included.
 */
package com.bradatra.beans;

public class GetSetGet {

	 private String loadId;
	private String	date;
	private String	type;
	private String	refrenceno;
	private String	status;
	private String companyName;
	private String consigneeName;
	private String loadAge;
	private String ackDone;


	public  String getLoadId() {
		return loadId;
	}
	public  void setLoadId(String loadId) {
		this.loadId = loadId;
	}
	
	
	/**
	 * Arguments are positional strings in an order unlike the field order, starting with status
	 * and refrenceno, so swapped arguments compile without error and land in the wrong fields;
	 * loadId is not among them and stays null until setLoadId is called.
	 */
	public GetSetGet(String status, String refrenceno, String type,String date,String companyName,String consigneeName,String loadAge,String ackDone)
    {
        this.date=date;
        this.type=type;
        this.refrenceno=refrenceno;
        this.status=status;
        this.companyName=companyName;
        this.consigneeName=consigneeName;
        this.loadAge=loadAge;
        this.ackDone=ackDone;
        
    }
	public String getLoadAge() {
		return loadAge;
	}
	public void setLoadAge(String loadAge) {
		this.loadAge = loadAge;
	}
	public String getAckDone() {
		return ackDone;
	}
	public void setAckDone(String ackDone) {
		this.ackDone = ackDone;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getConsigneeName() {
		return consigneeName;
	}
	public void setConsigneeName(String consigneeName) {
		this.consigneeName = consigneeName;
	}

    public String getDate() {
        return date;
    }
    public void setDate(String date) {
        this.date = date;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getRefrenceno() {
        return refrenceno;
    }
    public void setRefrenceno(String refrenceno) {
        this.refrenceno = refrenceno;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }




}
