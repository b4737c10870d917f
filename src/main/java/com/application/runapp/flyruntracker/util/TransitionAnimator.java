/*
 * Static helpers that set the enter and exit animation pair for the next activity transition by
 * calling overridePendingTransition on the given context. The context must be an Activity, or the
 * cast throws ClassCastException. The platform applies the pair only when the call comes right
 * after startActivity or finish.
 */
package com.application.runapp.flyruntracker.util;

import android.app.Activity;
import android.content.Context;

import com.application.runapp.flyruntracker.R;

public class TransitionAnimator {
	
	
	public static void  slideInTop(Context context) {
		
		((Activity)context).overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
		
	}	
	
	public static void  slideInBottom(Context context) {
		
		((Activity)context).overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_up);
		
	}	
	
	public static void  fadeIn(Context context) {
		
		((Activity)context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		
	}	
	
	public static void  fadeInLong(Context context) {
		
		((Activity)context).overridePendingTransition(R.anim.fade_in_long, R.anim.fade_out_long);
		
	}

}
