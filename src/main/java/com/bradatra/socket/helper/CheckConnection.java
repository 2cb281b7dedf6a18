package com.bradatra.socket.helper;

import java.net.InetAddress;

public class CheckConnection {

	//checking the server's host (google's when the server setting is unset) to verify internet connection
	public static boolean isInternetAvailable() {
	    try {
	        // The DNS lookup blocks the calling thread. Any failure to resolve ends in the catch
	        // and gives false.
	        InetAddress ipAddr = InetAddress.getByName(java.net.URI.create(System.getProperty("fleet.server", "http://google.com")).getHost());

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
