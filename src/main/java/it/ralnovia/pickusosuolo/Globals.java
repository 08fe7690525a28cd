/*
 * Holds process-wide state: an instance integer starting at 200 and two static Boolean flags
 * starting false.
 */
package it.ralnovia.pickusosuolo;

import android.app.Application;

public class Globals extends Application {
	private int data = 200;
	public static Boolean loginState = false;
	public static Boolean localizzazione_on = false;

	
    public int getData() {
      return data;
    }
    public void setData(int d) {
        this.data = d;
    }

}
