/*
 * Holds public references to the eight TextViews of one row; it has no logic of its own.
 */
package com.pelvevo.entity;

import android.widget.TextView;

public class HyFileHolder 
{
	  public  TextView hybh;
	  public  TextView hymc;
	  public  TextView hylx;
	  public  TextView hyjb;
	  public  TextView kye;
	  public  TextView xb;
	  public  TextView ye;
	  public  TextView zt;
}
