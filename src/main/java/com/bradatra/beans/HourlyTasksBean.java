/*
 * Carries one task row as thirteen string properties with plain getters and setters. With no
 * declared constructor only the implicit no-argument one exists, so every field starts null and
 * callers fill it through setters in any order.
 */
package com.bradatra.beans;

public class HourlyTasksBean {
	
	private String taskID;
	private String shiftID;
	private String taskStatus;
	/**
	 * Start time, end time and hours are independent strings; the bean neither parses them nor
	 * derives hours from the two times, so they can disagree unless the caller keeps them
	 * consistent.
	 */
	private String taskStartTime;
	private String taskEndTime;
	private String ref;
	private String shipperConsignee;
	private String city;
	private String tg;
	private String trailer;
	private String comments;
	/**
	 * Kept as one string even though the name is plural; the bean does no splitting into separate
	 * URLs.
	 */
	private String podUrls;
	private String hours;
	
	public String getTaskID() {
		return taskID;
	}
	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}
	public String getShiftID() {
		return shiftID;
	}
	public void setShiftID(String shiftID) {
		this.shiftID = shiftID;
	}
	public String getTaskStatus() {
		return taskStatus;
	}
	public void setTaskStatus(String taskStatus) {
		this.taskStatus = taskStatus;
	}
	public String getTaskStartTime() {
		return taskStartTime;
	}
	public void setTaskStartTime(String taskStartTime) {
		this.taskStartTime = taskStartTime;
	}
	public String getTaskEndTime() {
		return taskEndTime;
	}
	public void setTaskEndTime(String taskEndTime) {
		this.taskEndTime = taskEndTime;
	}
	public String getRef() {
		return ref;
	}
	public void setRef(String ref) {
		this.ref = ref;
	}
	public String getShipperConsignee() {
		return shipperConsignee;
	}
	public void setShipperConsignee(String shipperConsignee) {
		this.shipperConsignee = shipperConsignee;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getTg() {
		return tg;
	}
	public void setTg(String tg) {
		this.tg = tg;
	}
	public String getTrailer() {
		return trailer;
	}
	public void setTrailer(String trailer) {
		this.trailer = trailer;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public String getPodUrls() {
		return podUrls;
	}
	public void setPodUrls(String podUrls) {
		this.podUrls = podUrls;
	}

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }
}
