/*
 * Holds one static Vector of activities that any code can read or change.
 */
package com.bradatra.socket.helper;

import android.app.Activity;

import java.util.Vector;

public class VariablesStack
{
	public static Vector<Activity> v_context = new Vector<>();
}
