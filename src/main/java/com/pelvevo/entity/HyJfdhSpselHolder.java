/*
 * Holds public references to three TextViews and one row CheckBox.
 */
package com.pelvevo.entity;

import android.widget.CheckBox;
import android.widget.TextView;

public class HyJfdhSpselHolder 
{
	  public  TextView Cpzl_mc;
	  public  TextView Cpzl_bm;
	  public  TextView Cpzl_jf;
	  public  CheckBox cb;
}
