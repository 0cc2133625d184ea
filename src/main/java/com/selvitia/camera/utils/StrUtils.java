/*
 * Static helpers for strings, numbers and time: Base64 and URI encoding, reading a text asset,
 * reading JSON fields and parsing numbers with empty or zero fallbacks, checking input against
 * patterns, and formatting sizes, durations and relative times. Many methods catch their own
 * exceptions, print the stack trace and return a default, so callers get a value rather than an
 * exception. The relative-time methods share the unit labels loaded below and compare against the
 * clock at each call. The String-based ones parse a fixed pattern and round minutes, hours and
 * days up, while the seconds-based one uses whole-unit division.
 */
package com.selvitia.camera.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.selvitia.camera.R;
import com.selvitia.camera.model.MediaModel;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class StrUtils
{
	/**
	 * These unit labels are resolved once, when the class is first loaded, through
	 * UIUtils.getContext(). Their language is therefore fixed at that moment, and that context
	 * must already be non-null or class loading fails with an exception.
	 */
	private static final String strago = UIUtils.getContext().getString(R.string.strago);
	private static final String strday = UIUtils.getContext().getString(R.string.strday);
	private static final String strhours = UIUtils.getContext().getString(R.string.strhours);
	private static final String strjust = UIUtils.getContext().getString(R.string.strjust);
	private static final String strmaill = UIUtils.getContext().getString(R.string.strmaill);
	private static final String strminute = UIUtils.getContext().getString(R.string.strminute);
	
	
	/**
	 * base64加密
	 */
	public static String base64En(String source)
	{
		if (TextUtils.isEmpty(source))
		{
			return source;
		}
		try
		{
			// getBytes() uses the platform default charset, and NO_WRAP keeps the output on one
			// line; for example "abc" becomes "YWJj". On any exception the input is returned
			// unchanged.
			byte[] temp = Base64.encode(source.getBytes(), Base64.NO_WRAP);
			return new String(temp);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return source;
		}
	}
	/**
	 * base64解密
	 */
	public static String base64De(String target)
	{
		if (TextUtils.isEmpty(target))
		{
			return target;
		}
		try
		{
			// Input that is not valid Base64 makes decode throw; the catch then hands back the
			// input unchanged rather than null.
			byte[] temp = Base64.decode(target.getBytes(), Base64.NO_WRAP);
			return new String(temp);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return target;
		}
	}

	/**
	 * 读取assets指定路径下的字符串
	 */
	public static String readAssetsString(Context context, String path)
	{
		InputStream is = null;
		StringBuilder sb = null;
		try 
		{
			// Reads 1024 chars per pass. If open fails, sb is still null and "" is returned. If a
			// read fails partway, the text gathered so far is returned.
			char[] buffer = new char[1024];
			int len = 0;
			is= context.getAssets().open(path);
			InputStreamReader isr = new InputStreamReader(is, "UTF-8");
			sb = new StringBuilder();
			while ((len=isr.read(buffer))>0) 
			{
				sb.append( new String(buffer, 0, len));
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// The asset stream is closed here whether reading succeeded or not.
			FileUtils.closeStream(is);
		}
		return sb == null ? "" : sb.toString();
	}
	
	/**
	 * 将时间戳格式化为 yyyy-MM-dd
	 * @param second 时间戳，单位为秒
	 */
	public static String toStrDate(long second)
	{
		String result = "2016-10-24";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Seconds are scaled to milliseconds and formatted in the device's default time zone;
			// in UTC, 86400 gives "1970-01-02". If formatting throws, the fixed fallback string
			// above is returned.
			result = sdf.format(second * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 将时间戳格式化为 yyyy-MM-dd
	 * @param time 时间戳，单位为毫秒
	 */
	public static String toStrDateMillis(long time)
	{
		String result = "2016-10-24";
		try 
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Same as toStrDate, but the input is already in milliseconds, so it is formatted as
			// is.
			result = sdf.format(time);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 标准时间格式化
	 */
	public static String formatTime(int time)
	{
		int h = 0;
		int m = 0;
		int s = 0;
		// Splits seconds into hours, minutes and seconds: 3725 gives temp 125, so h=1, m=2, s=5
		// and "01:02:05"; 59 gives "00:00:59". Hours above 99 simply print wider.
		int temp = time % 3600;
		if (time >= 3600)
		{
			h = time / 3600;
			if (temp != 0)
			{
				if (temp >= 60)
				{
					m = temp / 60;
					if (temp % 60 != 0)
					{
						s = temp % 60;
					}
				}
				else
				{
					s = temp;
				}
			}
		}
		else
		{
			m = time / 60;
			if (time % 60 != 0)
			{
				s = time % 60;
			}
		}
		
		return String.format("%02d:%02d:%02d", h, m, s);
	}
	
	/**
	 * utf8编码
	 */
	public static String getUTF8String(String param)
	{
		String str = "";
		try
		{
			// Uri.encode percent-encodes every character outside the unreserved set as UTF-8, e.g.
			// "a b" becomes "a%20b"; "" is returned if it throws.
			str = Uri.encode(param);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return str;
	}
	/**
	 * utf8解码
	 */
	public static String decodeUTF8(String param)
	{
		try
		{
			if (TextUtils.isEmpty(param))
			{
				return param;
			}
			// Uri.decode reverses getUTF8String, turning "%20" back into a space. Empty input
			// returns as is without decoding.
			return Uri.decode(param);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return param;
		}
	}
	
	
	/**
	 * 获取开头到指定字符串位置的子字符串
	 */
	public static String subStringLeft(String param, String end)
	{
		if (param == null || param.length() == 0)
		{
			return "";
		}
		
		// Cuts at the first occurrence of end, e.g. ("name.jpg", ".") gives "name".
		int index = param.indexOf(end);
		// When end is absent, indexOf returns -1 and substring throws
		// StringIndexOutOfBoundsException; a null end throws NullPointerException.
		return param.substring(0, index);
	}
	/**
	 * 比较String对象是否相等
	 */
	public static boolean equalsIgnoreCase(CharSequence str1, CharSequence str2)
	{
		// The same reference, including two nulls, counts as equal before any null check runs. The
		// length check below rejects differing lengths before any characters are compared.
		if (str1 == str2)
		{
			return true;
		}
		if (str1 == null || str2 == null)
		{
			return false;
		}

		int length = str1.length();
		if (length != str2.length())
		{
			return false;
		}

		// Two Strings use String.equalsIgnoreCase; any other CharSequence pair is compared char by
		// char, ignoring case.
		if (str1 instanceof String && str2 instanceof String)
		{
			return ((String) str1).equalsIgnoreCase((String) str2);
		}
		else
		{
			for (int i = 0; i < length; i++)
			{
				if (!String.valueOf(str1.charAt(i)).equalsIgnoreCase(String.valueOf(str2.charAt(i))))
				{
					return false;
				}
			}
		}
		return true;
	}
	/**
	 * 邮件验证
	 */
	public static boolean isEmail(String email)
	{
		if (TextUtils.isEmpty(email))
		{
			return false;
		}
		return email.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
	}
	
	/**
	 * 是否包含小写字母
	 */
	public static boolean checkLowercase(String param)
	{
		// Only ASCII a-z counts; find() succeeds on the first match anywhere in the string.
		Pattern patternLetter = Pattern.compile("[a-z]");
		if (TextUtils.isEmpty(param))
		{
			return false;
		}
		Matcher matcherLetter = patternLetter.matcher(param);
		return matcherLetter.find();
	}
	/**
	 * 是否包含数字
	 */
	public static boolean checkNumber(String param)
	{
		// True as soon as any digit appears anywhere, e.g. "ab1" passes.
		Pattern patternLetter = Pattern.compile("\\d");
		if (TextUtils.isEmpty(param))
		{
			return false;
		}
		Matcher matcherLetter = patternLetter.matcher(param);
		return matcherLetter.find();
	}
	
	public static boolean checkPass(String pass) 
	{  
		// The first char must be a letter or digit, followed by 5 to 17 word chars (letters,
		// digits, underscore), so the total length is 6 to 18. "abc_12" passes and "_abcde" fails;
		// a null pass throws.
		return pass.matches("^[a-zA-Z0-9]\\w{5,17}$");
	}
	
	/**
	 * 从Json获取String
	 */
	public static String getJsonStr(JSONObject info, String key)
	{
		String result = "";
		if (info == null || key == null)
		{
			return result;
		}
		try
		{
			// A missing key makes getString throw JSONException, so the result stays "".
			result = info.getString(key);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 从Json获取Int
	 */
	public static int getJsonInt(JSONObject info, String key)
	{
		int result = 0;
		if (info == null || key == null)
		{
			return result;
		}
		try
		{
			// A missing key, or a value that cannot be read as an int, leaves the result at 0.
			result = info.getInt(key);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	public static long stringToTime(String time)
	{
		// Uses the date-only pattern, so the result is midnight of that day in the default time
		// zone, in milliseconds.
		return stringToTime(time, "yyyy-MM-dd");
	}
	
	@SuppressLint("SimpleDateFormat")
	public static long stringToTime(String time, String format)
	{
		long temp = 0;
		if (TextUtils.isEmpty(time)) 
		{
			return 0;
		}
		try
		{
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			// time 与 format 不匹配时解析失败，返回 0
			Date date = sdf.parse(time + "");
			// Epoch milliseconds, e.g. "1970-01-02" parsed in UTC gives 86400000.
			temp = date.getTime();
		}
		catch (Exception e)
		{
		}
		return temp;
	}
	
	/**
	 * 将String转换为Float
	 */
	public static float str2Float(String str)
	{
		float temp = 0;
		if (TextUtils.isEmpty(str))
		{
			return temp;
		}
		try
		{
			// Non-numeric text such as "1.2x" is caught and yields 0.
			temp = Float.parseFloat(str);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return temp;
	}
	
	/**
	 * 将String转换为int
	 */
	public static int str2Int(String param)
	{
		int result = 0;
		try
		{
			// Null, empty or non-numeric text such as "12a", or a value beyond int range, is
			// caught and yields 0.
			result = Integer.parseInt(param);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取32位UUID
	 */
	public static String getUUID()
	{
		UUID uuid = UUID.randomUUID();
		// The standard 36-char form has four hyphens, so removing them leaves 32 hex digits.
		String str = uuid.toString();
		// 去掉"-"符号
		return str.replace("-", "");
	}
	
	public static String getStandardDate(String str) 
	{
		StringBuffer sb = new StringBuffer();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:m:s");

		// Turns a "T"-separated date-time into the space-separated form the pattern expects. The
		// replaced string is also what the over-a-day branch returns.
		str = str.replace("T", " ");
		
		Date t = null;
		try {
			t = sdf.parse(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// An unparseable date is treated as now, which falls through to the strjust label.
		if (t == null)
			t = new Date();
		
		long time = ((new Date()).getTime() - t.getTime());
		// 秒数取整，分钟、小时、天数向上取整
		long s = (long) Math.ceil(time / 1000);
		long m = (long) Math.ceil(time / 60 / 1000.0f);
		long h = (long) Math.ceil(time / 60 / 60 / 1000.0f);
		
		// Older than one day, the date string itself is returned with its last three characters
		// dropped, e.g. the ":ss" of an "HH:mm:ss" time.
		if (((long) Math.ceil(time / 24 / 60 / 60 / 1000.0f)) - 1 > 0) {
			str = str.substring(0, str.length() - 3);
			return str;
		} else if (h - 1 > 0) {
			if (h >= 24) {
				sb.append("1" + strday);
			} else {
				sb.append(h + strhours);
			}
		} else if (m - 1 > 0) {
			if (m == 60) {
				sb.append("1" + strhours);
			} else {
				sb.append(m + strminute);
			}
		} else if (s - 1 > 0) {
			if (s == 60) {
				sb.append("1" + strminute);
			} else {
				sb.append(s + strmaill);
			}
		} else {
			// Under about two seconds, or for a future date, the fallback is strjust alone, and
			// the check below then skips the strago suffix.
			sb.append(strjust);
		}

		// Every label except strjust gets strago appended directly, with no space. The check
		// compares text, so it depends on the loaded strjust value.
		if (!sb.toString().equals(strjust)) {
			sb.append(strago);
		}
		return sb.toString();

	}

	/**
	 * 将0时区时间戳转换为东八区，并返回新的时间戳
	 */
	public static long changeTimeZone(long param)
	{
		long result = 0;
		try {
			TimeZone shanghai = TimeZone.getTimeZone("Asia/Shanghai");
			TimeZone gmt = TimeZone.getTimeZone("GMT");
			// The raw offset difference is in milliseconds, and dividing by 1000 gives seconds.
			// The Asia/Shanghai zone is GMT+8, so 28800 is added and a param of 0 returns 28800.
			// Raw offsets ignore daylight time.
			result = (shanghai.getRawOffset() - gmt.getRawOffset()) / 1000;
		} catch (Exception e) {
			//当取时区时间戳出现问题时，返回系统时间戳
			result = (new Date().getTime()) / 1000;
			return result;
		}
		return (result + param);
	}
	/**
	 * 将秒级时间戳转换为相对当前时间的描述
	 * @param result 时间戳，单位为秒
	 */
	public static String getStandardDate(long result) 
	{
		StringBuffer sb = new StringBuffer();
		long nowTime = (new Date().getTime()) / 1000;
		// Whole-unit floor division is used here, unlike the rounding in the String version. 7300
		// seconds gives m=121, h=2, d=0, so the result is "2" plus strhours, a space, then strago.
		// A zero or future age matches no branch and returns "".
		long time = (nowTime - result);
		long m = time / 60;
		long h = m / 60;
		long d = time / 24 / 60 / 60;
		if (d > 0)
		{
			if (d > 3) 
			{
				//超过三天显示完整日期
				sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(result * 1000)));
			}
			else
			{
				// An age from 1 through 3 days is shown as its whole days.
				sb.append(d + strday + " " + strago);
			}
		} 
		else if (h > 0) 
		{
			sb.append(h + strhours + " " + strago);
		} 
		else if (m > 0) 
		{
			sb.append(m + strminute + " " + strago);
		} 
		else if (time > 0) 
		{
			sb.append(time + strmaill + " " + strago);
		} 
		return sb.toString();

	}

	/**
	 * 将标准日期格式字符串转换为实际剩余时间
	 */
	public static String formTime(String str)
	{
		StringBuffer sb = new StringBuffer();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:m:s");

		Date t = null;
		try {
			t = sdf.parse(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (t == null)
			t = new Date();
		
		// This is the time remaining until str. Because a failed parse set t to an earlier now, it
		// also ends here with the alreadyFinish text.
		long time = t.getTime() - (new Date()).getTime();
		
		if (time <= 0) {
			return UIUtils.getContext().getString(R.string.alreadyFinish);
		}

		// 秒数取整，分钟、小时、天数向上取整
		long s = (long) Math.ceil(time / 1000);
		long m = (long) Math.ceil(time / 60 / 1000.0f);
		long h = (long) Math.ceil(time / 60 / 60 / 1000.0f);
		long d = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);
		
		// Unlike getStandardDate, days are shown as a count: 36 hours left gives ceil(1.5)=2, so
		// "2" plus strday.
		if (d - 1 > 0) {
			sb.append(d + strday);
		} else if (h - 1 > 0) {
			if (h >= 24) {
				sb.append("1" + strday);
			} else {
				sb.append(h + strhours);
			}
		} else if (m - 1 > 0) {
			if (m == 60) {
				sb.append("1" + strhours);
			} else {
				sb.append(m + strminute);
			}
		} else if (s - 1 > 0) {
			if (s == 60) {
				sb.append("1" + strminute);
			} else {
				sb.append(s + strmaill);
			}
		} else {
			sb.append(strjust);
		}

		if (!sb.toString().equals(strjust)) {
			// The finish suffix is looked up on every call rather than loaded once like the other
			// labels.
			sb.append(UIUtils.getContext().getString(R.string.finish));
		}
		return sb.toString();

	}
	
	/**
	 * 文本替换
	 */
	public static String replace(String param, String origin, String target)
	{
		// A null param yields null, not "".
		String result = null;
		if (param == null)
		{
			return result;
		}
		try
		{
			// A null origin or target throws, and param is then returned unchanged.
			result = param.replace(origin, target);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return param;
		}
		return result;
	}
	
	
	public static String replaceMOV(String param)
	{
		String result = param;
		// The suffix check is case-sensitive and has no dot, but replace() then swaps every ".mov"
		// in the string. So "clip.mov" becomes "clip.mp4", and "xmov" ends with "mov" yet stays
		// unchanged. Mixed case such as ".Mov" is not converted, and a null param throws.
		if (param.endsWith("mov"))
		{
			return result.replace(".mov", ".mp4");
		}
		if (param.endsWith("MOV"))
		{
			return result.replace(".MOV", ".mp4");
		}
		return result;
	}
	
	
	/**
	 * 文件大小转换
	 */
	public static String convertFileSize(long size) 
	{
		String result = "";
		// Units are powers of 1024. GB always keeps one decimal, and MB and KB drop the decimal
		// above 100. So 1536 gives "1.5 KB" and 150 MiB gives "150 MB". String.format uses the
		// default locale, so the decimal separator may be a comma.
		if (size >= 1024 * 1024 * 1024) 
		{
			result = String.format("%.1f GB", (float) size / (1024 * 1024 * 1024));
		} 
		else if (size >= 1024 * 1024) 
		{
			float temp = (float) size / (1024 * 1024);
			if (temp > 100) 
			{
				result = String.format("%.0f MB", temp);
			}
			else
			{
				result = String.format("%.1f MB", temp);
			}
		} 
		else if (size >= 1024) 
		{
			float temp = (float) size / 1024;

			if (temp > 100) 
			{
				result = String.format("%.0f KB", temp);
			}
			else 
			{
				result = String.format("%.1f KB", temp);
			}
		} 
		else 
		{
			result = String.format("%d B", size);
		}
		return result;
	}
	
	/**
	 * 获取字符串中间字符串
	 */
	public static String getStrSub(String param, String left, String right)
	{
		String result = "";
		int begin = 0;
		int end = 0;
		
		try 
		{
			begin = param.indexOf(left);
			// An absent left returns "".
			if (begin < 0)
				return result;
			begin += left.length();
			// The search for right starts just after left, e.g. ("a[b]c", "[", "]") gives "b". A
			// missing right makes substring throw, which the catch turns into "". A null param is
			// caught the same way.
			end = param.indexOf(right, begin);
			result = param.substring(begin, end);
			return result;
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取音频在本地路径
	 */
	public static String audioLocalPath(MediaModel model, String localPath)
	{
		StringBuilder sb = new StringBuilder();
		// The date-time and name are joined with no separator between them; only localPath gets a
		// "/".
		sb.append(localPath).append("/").append(model.getDateTime());
		sb.append(model.getName());
		return sb.toString();
	}
}
