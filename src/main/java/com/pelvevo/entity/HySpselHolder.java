/*
 * Keeps public references to three TextViews and one CheckBox per row.
 */
package com.pelvevo.entity;

import android.widget.CheckBox;
import android.widget.TextView;

public class HySpselHolder 
{
	  public  TextView Cpzl_mc;
	  public  TextView Cpzl_dwjg;
	  public  TextView Cpzl_bm;
	  public  CheckBox cb;
}
