/*
 * Holds public references to four TextViews and one CheckBox of a row.
 */
package com.pelvevo.entity;

import android.widget.CheckBox;
import android.widget.TextView;

public class HyHyxfHolder 
{
	  public  TextView spmc;
	  public  TextView spsl;
	  public  TextView spdj;
	  public  TextView spje;
	  public  CheckBox cb;
}
