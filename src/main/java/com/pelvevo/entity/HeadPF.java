/*
 * Keeps six process-wide strings, each starting as "", read and written through static accessors.
 * GetHeadPF joins four of them in a fixed order, each followed by "&": soft name "A", number "7",
 * address "X" and panel "m" give "A&7&X&m&", and with nothing set it gives "&&&&". The operator
 * and FDBS values are not part of that header. ClearAll resets all six to "".
 */
package com.pelvevo.entity;

public class HeadPF 
{
	public static final String Czy_key = "aczy";// 操作员
	public static final String Fdbs_key = "aFdbs";
	private static String FDBS = "";
	//操作员
	private static String Czy  = "";
	//软件标识
	private static String SoftName  = "";
	//终端机号
	private static String Fdbh  = "";
	//终端机IP
	private static String Fdip  = "";
	//终端机面版
	private static String Fdmm  ="";

	public static final String getFDBS() {
		return FDBS;
	}

	public static final void setFDBS(String fDBS) {
		FDBS = fDBS;
	}

	public static final String getSoftName() {
		return SoftName;
	}

	public static final void setSoftName(String softName) {
		SoftName = softName;
	}

	public static final String getFdbh() {
		return Fdbh;
	}

	public static final void setFdbh(String fdbh) {
		Fdbh = fdbh;
	}

	public static final String getFdip() {
		return Fdip;
	}

	public static final void setFdip(String fdip) {
		Fdip = fdip;
	}

	public static final String getFdmm() {
		return Fdmm;
	}

	public static final void setFdmm(String fdmm) {
		Fdmm = fdmm;
	}
	public static String getCzy() {
		return Czy;
	}

	public static void setCzy(String czy) {
		Czy = czy;
	}
	//得到报文头
	public static String GetHeadPF()
	{
		// Order matters to whoever parses the header: soft name, terminal number, terminal
		// address, panel, each with a trailing "&".
		StringBuffer  sb =new StringBuffer ();
		sb.append(getSoftName() + "&");
		sb.append(getFdbh() + "&");
		sb.append(getFdip() + "&");
		sb.append(getFdmm() + "&");
		return sb.toString();
	}
	//清空所有信息
	public static void ClearAll()
	{
		setCzy("");
		setFDBS("");
		setFdbh("");
		setFdip("");
		setFdmm("");
		setSoftName("");
	}
}
