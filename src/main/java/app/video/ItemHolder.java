/*
 * Holds one item's view, its expanded and selected flags, and a ShowLoadingRunnable reference.
 */
package app.video;

import android.view.View;

import app.ui.ShowLoadingRunnable;

public class ItemHolder {  
       
    public View itemView;

	public boolean expanded;  
       
    public boolean selected; 
    
    public ShowLoadingRunnable loader;
}
