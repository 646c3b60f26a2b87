package com.pelvevo.util.Bluttooth;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.nio.charset.Charset;

public class MyPrintFormat {
	
	// 一行最多字节数
	public static final int LINE_BYTE_SIZE = 32;

	// 换行键符
	public static final String LN = "\n";

	// 空格
	public static final String KG = " ";
	
	// 分割线
	public static String LINE_XUXIAN() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < LINE_BYTE_SIZE; i++) {
			sb.append("-");
		}
		return sb.toString();
	}
	
	// 粗分割线
	public static String LINE_XUXIAN_CU() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < LINE_BYTE_SIZE; i++) {
			sb.append("=");
		}
		return sb.toString();
	}
	
	// 居中打印
	public static String PrintCenterStr(String title){
		StringBuffer sb = new StringBuffer();
		// Example: a 4-character Chinese title is 8 bytes, so it gets (32−8)/2 = 12 spaces. A
		// title longer than 32 bytes gets none.
		for (int i = 0; i < (LINE_BYTE_SIZE - getBytesLength(title)) / 2 ; i++) {
			sb.append(KG);
		}
		sb.append(title);
		return sb.toString() + LN;
	}
	
	// 右对齐打印
	public static String PrintRrightStr(String msg){
		StringBuffer sb = new StringBuffer();
		// Example: a 10-byte message gets 22 spaces, ending exactly at column 32.
		for (int i = 0; i < (LINE_BYTE_SIZE - getBytesLength(msg)) ; i++) {
			sb.append(KG);
		}
		sb.append(msg);
		return sb.toString() + LN;
	}
	
	// 打印一排四个内容,超出单元格的部分换行继续打印

	public static String Distinguish4(String name, String dj, String sl, String je) {
		StringBuffer sb1 = new StringBuffer();
		// The cell widths 12+6+6+7 add up to 31 bytes. Each call appends one padded cell and
		// returns the text that did not fit.
		String Jyname = JudgeStrdybg(12, sb1, name);
		String Jydj = JudgeStrdybgRight(6, sb1, dj);
		String Jysl = JudgeStrdybgRight(6, sb1, sl);
		String Jyje = JudgeStrdybgRight(7, sb1, je);

		sb1.append(LN);
		// Rows repeat while any column has leftover text. Example: a 20-character ASCII name
		// prints 12 characters, then 8 on a second row, with the other cells as blank padding.
		while(!TextUtils.isEmpty(Jyname) | !TextUtils.isEmpty(Jydj) | !TextUtils.isEmpty(Jysl) | !TextUtils.isEmpty(Jyje)){
			Jyname = JudgeStrdybg(12, sb1, Jyname);
			Jydj = JudgeStrdybgRight(6, sb1, Jydj);
			Jysl = JudgeStrdybgRight(6, sb1, Jysl);
			Jyje = JudgeStrdybgRight(7, sb1, Jyje);
			sb1.append(LN);
		}

		return sb1.toString();
	}

	//获取字符串字节长度
	@SuppressLint("NewApi")
	private static int getBytesLength(String msg) {
		// Under GB2312, ASCII takes one byte and a Chinese character takes two, which matches the
		// printer columns this class counts.
		return msg.getBytes(Charset.forName("GB2312")).length;
	}

	// 能放进DanYuanGe个字节的字符数
	private static int FitLength(String str, int DanYuanGe) {
		int n = 0;
		// Re-measures each longer prefix. Example: "中文ab" in a 5-byte cell gives prefixes of 2, 4,
		// 5 and 6 bytes, so n stops at 3.
		while (n < str.length() && getBytesLength(str.substring(0, n + 1)) <= DanYuanGe) {
			n++;
		}
		return n;
	}

	// 判断并截取,左对齐排列
	public static String JudgeStrdybg(int DanYuanGe, StringBuffer sb1, String str){
		String ShengYuStr = "";
		int strlen = getBytesLength(str);
		int Dyglen = DanYuanGe;
		if(strlen > DanYuanGe){
			// The cut keeps as many characters as fill the cell's bytes, pads the cell and returns
			// the rest. For a 14-character ASCII name in a 12-byte cell, it keeps 12 characters
			// and returns the remaining 2.
			int strsylen = FitLength(str, Dyglen); //截取
			sb1.append(str.subSequence(0, strsylen));
			for (int i = getBytesLength(str.substring(0, strsylen)); i < Dyglen; i++) {
				sb1.append(KG);
			}

			ShengYuStr = (String) str.subSequence(strsylen, str.length());
		}else{
			sb1.append(str);

			// Pads a text that fits out to the exact cell width, so the next cell starts at a
			// fixed column.
			int sy = Dyglen - strlen;
			for (int i = 0; i < sy; i++) {
				sb1.append(KG);
			}
		}
		return ShengYuStr;
	}

	//判断并截取,右对齐排列
	public static String JudgeStrdybgRight(int DanYuanGe, StringBuffer sb1, String str){
		String ShengYuStr = "";
		int strlen = getBytesLength(str);
		int Dyglen = DanYuanGe;
		if(strlen > DanYuanGe){
			int strsylen = FitLength(str, Dyglen); //截取
			// Puts padding before the text. A two-byte character that would not fit leaves a
			// one-byte gap, and this loop fills it.
			for (int i = getBytesLength(str.substring(0, strsylen)); i < Dyglen; i++) {
				sb1.append(KG);
			}
			sb1.append(str.subSequence(0, strsylen));
			ShengYuStr = (String) str.subSequence(strsylen, str.length());
		}else{
			int sy = Dyglen - strlen;
			for (int i = 0; i < sy; i++) {
				sb1.append(KG);
			}
			// Example: "12.5" is 4 bytes, so in a 6-byte cell it prints as two spaces then the
			// text.
			sb1.append(str);
		}
		return ShengYuStr;
	}
	
	
	/**
	 * The message strings carry their own line breaks and are appended as they are, without width
	 * handling.
	 */
	public static String TestPrint(){
		StringBuffer sb = new StringBuffer();
		
		// 大标题
		String title = "欢迎使用示例掌柜通";
		sb.append(PrintCenterStr(title));
		
		// 横线隔开
		sb.append(LN);
		sb.append(LINE_XUXIAN());
		
		// 内容
		String meg1 = "您还要为店里摆一堆电脑而发愁吗？\n\n";
		sb.append(meg1);
		
		String meg2 = "您还为业务员送货上门无法刷会员卡消费而发愁吗？\n\n";
		sb.append(meg2);
		
		String meg3 = "您还为业务员外出拓展业务不能及时掌握拓展客户信息而发愁吗？\n\n";
		sb.append(meg3);
		
		String meg4 = "现在只需使用示例掌柜通！\n让您的管理从此变得轻松!\n\n";
		sb.append(meg4);

		// 官网
		String meg5 = "官网:www.shop.example";
		sb.append(PrintRrightStr(meg5));
		
		// 测试打印
		String meg6 = "----测试打印";
		sb.append(PrintRrightStr(meg6));
		
		sb.append(LN);
		
		// These trailing newlines leave blank lines after the last printed text.
		sb.append(LN);
		sb.append(LN);
		return sb.toString();
	}

}
