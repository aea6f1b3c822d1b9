/*
 * Declares XXLiveInteractActivity, a plain class with no members and no superclass.
 */
package com.sytetec.livelib.ui.activity;

public class XXLiveInteractActivity {
	
}
