/*
 * Loads a typeface from a path in the app's assets and sets it on a TextView, using the context
 * given at construction.
 */
package com.application.runapp.flyruntracker.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontLoader {
	
	Context context;
	
	public FontLoader(Context context) {
		this.context = context;
		
	}
	
	public void applyFont(TextView textView,String path) {
		
		Typeface t = Typeface.createFromAsset(context.getAssets(), path);
		
		textView.setTypeface(t);
		
	}

}
