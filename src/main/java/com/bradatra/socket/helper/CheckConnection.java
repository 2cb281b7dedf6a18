package com.bradatra.socket.helper;

import java.net.InetAddress;

public class CheckConnection {

	//checking google servers status to verify internet connection
	public static boolean isInternetAvailable() {
	    try {
	        // The DNS lookup blocks the calling thread. Any failure to resolve ends in the catch
	        // and gives false.
	        InetAddress ipAddr = InetAddress.getByName("google.com");

	        if (ipAddr.equals("")) {
	            return false;
	        } else {
	            return true;
	        }

	    } catch (Exception e) {
	        return false;
	    }

	}
}
