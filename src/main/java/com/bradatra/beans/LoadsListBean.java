/*
 * Holds one row of a load listing as eighteen string fields and one boolean, each with a plain
 * getter and setter. The single constructor takes all eighteen strings in a fixed order;
 * hasAChartRoom is not among its parameters and stays false until setHasAChartRoom is called. Many
 * names match properties of the full load record, but the two beans share no code and are filled
 * independently.
 */
package com.bradatra.beans;

public class LoadsListBean {
 

	private String loadID, loadType, taskLoads, companyName, refNumber, consignee, date,status, dropOffs, skids,vendor, commentsServer, notesServer, time, pickUpEqServer, pickUpLocServer,loadAge,ackDone;
 /**
  * A primitive boolean, so it cannot be null and reads false whenever nothing has set it.
  */
 private boolean hasAChartRoom;
    
 
 
	public String getPickUpLocServer() {
		return pickUpLocServer;
	}
	public void setPickUpLocServer(String pickUpLocServer) {
		this.pickUpLocServer = pickUpLocServer;
	}
	public String getPickUpEqServer() {
		return pickUpEqServer;
	}
	public void setPickUpEqServer(String pickUpEqServer) {
		this.pickUpEqServer = pickUpEqServer;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getTaskLoads() {
		return taskLoads;
	}
	public void setTaskLoads(String taskLoads) {
		this.taskLoads = taskLoads;
	}
	public String getSkids() {
		return skids;
	}
	public void setSkids(String skids) {
		this.skids = skids;
	}
	public String getVendor() {
		return vendor;
	}
	public void setVendor(String vendor) {
		this.vendor = vendor;
	}
	public String getCommentsServer() {
		return commentsServer;
	}
	public void setCommentsServer(String commentsServer) {
		this.commentsServer = commentsServer;
	}
	public String getNotesServer() {
		return notesServer;
	}
	public void setNotesServer(String notesServer) {
		this.notesServer = notesServer;
	}
	public String getStatus() {
		return status;
	}
	/**
	 * Held as one string in whatever form the caller supplies; the bean does not count or split
	 * drop-offs.
	 */
	public String getDropOffs() {
		return dropOffs;
	}
	public void setDropOffs(String dropOffs) {
		this.dropOffs = dropOffs;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	   /**
	    * Eighteen positional strings whose order differs from the field declaration: dropOffs
	    * comes before taskLoads here, and loadAge and ackDone come last. Swapping two arguments
	    * compiles and stores the values in the wrong fields without any error.
	    */
	   public LoadsListBean(String loadID, String loadType, String companyName, String refNumber, String consignee, String date, String status, String dropOffs, String taskLoads, String skids, String vendor, String commentsServer, String notesServer, String time, String pickUpEqServer, String pickUpLocServer, String loadAge, String ackDone)
	   {
	   this.loadID=loadID;
	   this.loadType=loadType;
	   this.companyName=companyName;
	   this.refNumber=refNumber;
	   this.consignee=consignee;
	   this.date=date;
	   this.status=status;
	   this.dropOffs=dropOffs;
	   this.taskLoads=taskLoads;
	   this.skids=skids;
	   this.vendor=vendor;
	   this.commentsServer=commentsServer;
	   this.notesServer=notesServer;
	   // time is kept apart from date; the bean neither combines nor checks the two.
	   this.time=time;
	   this.pickUpEqServer=pickUpEqServer;
	   this.pickUpLocServer=pickUpLocServer;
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
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getLoadID() {
		return loadID;
	}
	public void setLoadID(String loadID) {
		this.loadID = loadID;
	}
	public String getLoadType() {
		return loadType;
	}
	public void setLoadType(String loadType) {
		this.loadType = loadType;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getRefNumber() {
		return refNumber;
	}
	public void setRefNumber(String refNumber) {
		this.refNumber = refNumber;
	}
	public String getConsignee() {
		return consignee;
	}
	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}
	/**
	 * The is-prefix on a boolean getter makes the JavaBeans property name hasAChartRoom, which is
	 * the name that name-based lookups must use.
	 */
	public boolean isHasAChartRoom() {
		return hasAChartRoom;
	}
	public void setHasAChartRoom(boolean hasAChartRoom) {
		this.hasAChartRoom = hasAChartRoom;
	}
	


    
}
