/*
 * Gathers the full record of one load as thirty-five string fields: shared details such as type,
 * company, reference, consignee, date and status, then two mirrored groups for the loading and
 * unloading stages (start, end, minutes, signature URL, pieces, shortages, comments, nod and pod
 * URL), plus pick-up and drop-off identifiers and add-return values. The one constructor fills
 * thirty of them; taskLoads, vendor, skids, notesServer and commentsServer start null and are
 * supplied afterward through their setters. Every accessor is a direct read or write with no
 * validation or conversion.
 */
package com.bradatra.beans;

public class LoadsEverythingBean {
	

	/**
	 * For the five setter-only fields in this list, a null from their getters means either the
	 * setter has not run yet or it was passed null; the bean cannot tell the two apart.
	 */
	private String loadID, taskLoads, vendor, skids, loadType, companyName, refNumber, consignee, date, status, loadingStartAt, loadingEndedAt, loadingMinutes, signatureLoadingUrl, unLoadingStartAt, unLoadingEndedAt, unLoadingMinutes, signatureUnLoadingUrl, piecesLoading, shortagesLoading, commentsLoading, nodLoading, notesServer, commentsServer;
	/**
	 * Unloading counterparts of the loading fields above, plus the equipment and location
	 * identifiers and the two add-return values; the constructor sets all nine.
	 */
	private String piecesUnLoading, shortagesUnLoading, commentsUnLoading, nodUnLoading, pickUpEquipLoadingID, pickUpLocationLoadingID, dropOffLocationLoadingID, addReturnLoading, addReturnUnLoading;
	private String podURLoading; //URL
	private String podURLUnLoading; //URL


    /**
     * Takes thirty positional strings with no grouping, so transposing two of them, for example
     * refNumber and consignee, still compiles and silently stores each value in the other's field.
     * Within each stage the pod URL comes after nod rather than beside the signature URL: loading
     * runs pieces, shortages, comments, nod, pod URL, and unloading repeats the same five. The
     * last five parameters are the three equipment and location IDs, then the loading and
     * unloading add-return values.
     */
    public LoadsEverythingBean(String loadID, String loadType, String companyName, String refNumber, String consignee, String date, String status, String loadingStartAt, String loadingEndedAt, String loadingMinutes, String signatureLoadingUrl, String unLoadingStartAt, String unLoadingEndedAt, String unLoadingMinutes, String signatureUnLoadingUrl, String piecesLoading, String shortagesLoading, String commentsLoading, String nodLoading, String podURLoading, String piecesUnLoading, String shortagesUnLoading, String commentsUnLoading, String nodUnLoading, String podURLUnLoading, String pickUpEquipLoadingID, String pickUpLocationLoadingID, String dropOffLocationLoadingID, String addReturnLoading, String addReturnUnLoading)
	{
		this.loadID=loadID;
		this.loadType=loadType;
		this.companyName=companyName;
		this.refNumber=refNumber;
		this.consignee=consignee;
		this.date=date;
		this.status=status;
		this.loadingStartAt=loadingStartAt;
		this.loadingEndedAt=loadingEndedAt;
		// loadingMinutes is stored as given, not computed from loadingStartAt and loadingEndedAt,
		// so the three agree only if the caller made them agree; unLoadingMinutes behaves the same
		// way.
		this.loadingMinutes=loadingMinutes;
		this.signatureLoadingUrl=signatureLoadingUrl;
		this.unLoadingStartAt=unLoadingStartAt;
        this.unLoadingEndedAt=unLoadingEndedAt;
        this.unLoadingMinutes=unLoadingMinutes;
        this.signatureUnLoadingUrl=signatureUnLoadingUrl;
        // Pieces and shortages are stored as text, so the bean does no arithmetic or range check
        // between them.
        this.piecesLoading=piecesLoading;
       this.shortagesLoading=shortagesLoading;
       this.commentsLoading=commentsLoading;
       this.nodLoading=nodLoading;
       this.podURLoading=podURLoading;
        this.piecesUnLoading=piecesUnLoading;
       this.shortagesUnLoading=shortagesUnLoading;
       this.commentsUnLoading=commentsUnLoading;
       this.nodUnLoading=nodUnLoading;
       this.podURLUnLoading=podURLUnLoading;
		this.pickUpEquipLoadingID=pickUpEquipLoadingID;
		this.pickUpLocationLoadingID=pickUpLocationLoadingID;
        this.dropOffLocationLoadingID=dropOffLocationLoadingID;
		this.addReturnLoading=addReturnLoading;
		this.addReturnUnLoading=addReturnUnLoading;
	}

    /**
     * Returns null unless setTaskLoads has been called, because the constructor never assigns
     * taskLoads.
     */
    public String getTaskLoads() {
    	
		return taskLoads;
	}
	public String getAddReturnLoading() {
		
		return addReturnLoading;
	}
	public void setAddReturnLoading(String addReturnLoading) {
		
		this.addReturnLoading = addReturnLoading;
	}
	public String getAddReturnUnLoading() {
		
		return addReturnUnLoading;
	}
	public void setAddReturnUnLoading(String addReturnUnLoading) {
		
		this.addReturnUnLoading = addReturnUnLoading;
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
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getLoadingStartAt() {
		return loadingStartAt;
	}
	public void setLoadingStartAt(String loadingStartAt) {
		this.loadingStartAt = loadingStartAt;
	}
	public String getLoadingEndedAt() {
		return loadingEndedAt;
	}
	public void setLoadingEndedAt(String loadingEndedAt) {
		this.loadingEndedAt = loadingEndedAt;
	}
	public String getLoadingMinutes() {
		return loadingMinutes;
	}
	public void setLoadingMinutes(String loadingMinutes) {
		this.loadingMinutes = loadingMinutes;
	}
	public String getSignatureLoadingUrl() {
		return signatureLoadingUrl;
	}
	public void setSignatureLoadingUrl(String signatureLoadingUrl) {
		this.signatureLoadingUrl = signatureLoadingUrl;
	}
	/**
	 * Unloading property names use a capital L, as in unLoadingStartAt, so name-based lookups such
	 * as bean introspection or expression bindings must match that casing.
	 */
	public String getUnLoadingStartAt() {
		return unLoadingStartAt;
	}
	public void setUnLoadingStartAt(String unLoadingStartAt) {
		this.unLoadingStartAt = unLoadingStartAt;
	}
	public String getUnLoadingEndedAt() {
		return unLoadingEndedAt;
	}
	public void setUnLoadingEndedAt(String unLoadingEndedAt) {
		this.unLoadingEndedAt = unLoadingEndedAt;
	}
	public String getUnLoadingMinutes() {
		return unLoadingMinutes;
	}
	public void setUnLoadingMinutes(String unLoadingMinutes) {
		this.unLoadingMinutes = unLoadingMinutes;
	}
	public String getSignatureUnLoadingUrl() {
		return signatureUnLoadingUrl;
	}
	public void setSignatureUnLoadingUrl(String signatureUnLoadingUrl) {
		this.signatureUnLoadingUrl = signatureUnLoadingUrl;
	}
	public String getCommentsLoading() {
		return commentsLoading;
	}
	public void setCommentsLoading(String commentsLoading) {
		this.commentsLoading = commentsLoading;
	}
	public String getNodLoading() {
		return nodLoading;
	}
	public void setNodLoading(String nodLoading) {
		this.nodLoading = nodLoading;
	}
	/**
	 * The property name is podURLoading, with a single L after URL, so name-based property lookups
	 * must use that spelling rather than podURLLoading.
	 */
	public String getPodURLoading() {
		return podURLoading;
	}
	public void setPodURLoading(String podURLoading) {
		this.podURLoading = podURLoading;
	}
	public String getPiecesLoading() {
		return piecesLoading;
	}
	public void setPiecesLoading(String piecesLoading) {
		this.piecesLoading = piecesLoading;
	}
	public String getShortagesLoading() {
		return shortagesLoading;
	}
	public void setShortagesLoading(String shortagesLoading) {
		this.shortagesLoading = shortagesLoading;
	}
	public String getCommentsUnLoading() {
		return commentsUnLoading;
	}
	public void setCommentsUnLoading(String commentsUnLoading) {
		this.commentsUnLoading = commentsUnLoading;
	}
	public String getNodUnLoading() {
		return nodUnLoading;
	}
	public void setNodUnLoading(String nodUnLoading) {
		this.nodUnLoading = nodUnLoading;
	}
	public String getPodURLUnLoading() {
		return podURLUnLoading;
	}
	public void setPodURLUnLoading(String podURLUnLoading) {
		this.podURLUnLoading = podURLUnLoading;
	}
	public String getPiecesUnLoading() {
		return piecesUnLoading;
	}
	public void setPiecesUnLoading(String piecesUnLoading) {
		this.piecesUnLoading = piecesUnLoading;
	}
	public String getShortagesUnLoading() {
		return shortagesUnLoading;
	}
	public void setShortagesUnLoading(String shortagesUnLoading) {
		this.shortagesUnLoading = shortagesUnLoading;
	}

    public String getPickUpEquipLoadingID() {
        return pickUpEquipLoadingID;
    }

    public void setPickUpEquipLoadingID(String pickUpEquipLoadingID) {
        this.pickUpEquipLoadingID = pickUpEquipLoadingID;
    }

    public String getPickUpLocationLoadingID() {
        return pickUpLocationLoadingID;
    }

    public void setPickUpLocationLoadingID(String pickUpLocationLoadingID) {
        this.pickUpLocationLoadingID = pickUpLocationLoadingID;
    }

    public String getDropOffLocationLoadingID() {
        return dropOffLocationLoadingID;
    }

    public void setDropOffLocationLoadingID(String dropOffLocationLoadingID) {
        this.dropOffLocationLoadingID = dropOffLocationLoadingID;
    }
}
