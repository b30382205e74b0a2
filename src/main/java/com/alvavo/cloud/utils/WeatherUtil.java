/*
 * Turns weather readings and condition codes passed in as strings into things the screen can show:
 * UV and AQI values are parsed into numbers and sorted into bands, which pick a label, a
 * true/false flag or a drawable resource id, while two-digit condition codes pick a background or
 * icon Bitmap. The resource-id methods return -99 when the input is null, empty, unparsable or
 * matches no band, so callers must check for it before using the id. Both Bitmap methods open the
 * chosen raw resource and pass it to decodeAndClose, which decodes it and closes the stream. No
 * state is shared between calls, so the methods can be called in any order.
 */
package com.alvavo.cloud.utils;

import java.io.IOException;
import java.io.InputStream;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alvavo.cloud.R;

/**
 * Every method is static and the class holds no fields, so callers use it without creating an
 * instance.
 */
public class WeatherUtil {

	public WeatherUtil(){}
	
	/**紫外線指數>=6*/
	public static boolean isUviValueHigh(String strNum){
		string2Number:{
			// A null or empty reading is treated as not high instead of reaching the parser.
			if(strNum != null && !strNum.equals("")){
				Double theNumber = null;
				try{
					// Double.valueOf accepts decimals such as "6.5", so fractional UV readings are
					// compared directly; non-numeric text throws and ends in the catch below.
					theNumber = Double.valueOf(strNum);
					// Negative values and NaN fall through to the final else, so only a parsed
					// value of at least 6 gives true; for example "5.9" gives false and "6" gives
					// true.
					if( theNumber >= 0 && theNumber < 6 ){
						return false;
					}else if( theNumber >= 6 ){
						return true;
					}else{
						return false;
					}
				}catch(Exception e){
					e.printStackTrace();
					return false;
				}
			}else{
				return false;
			}
			
		}
	}
	
	/**
	 * Rounds a UV reading down to a whole-number label from "0" to "11", with everything at or
	 * above 11 capped at "11"; for example "7.8" gives "7" and "13.2" gives "11".
	 */
	public static String uviValueTrim(String strNum){
		string2Number:{
			if(strNum != null && !strNum.equals("")){
				Double theNumber = null;
				try{
					// Bad text, null, empty, negative or NaN input all return the empty string
					// rather than a number label, so callers can show a blank.
					theNumber = Double.valueOf(strNum);
					if( theNumber >= 0 && theNumber < 1 ){
						return "0";
					}else if( theNumber >= 1 && theNumber < 2 ){
						return "1";
					}else if( theNumber >= 2 && theNumber < 3 ){
						return "2";
					}else if( theNumber >= 3 && theNumber < 4 ){
						return "3";
					}else if( theNumber >= 4 && theNumber < 5 ){
						return "4";
					}else if( theNumber >= 5 && theNumber < 6 ){
						return "5";
					}else if( theNumber >= 6 && theNumber < 7 ){
						return "6";
					}else if( theNumber >= 7 && theNumber < 8 ){
						return "7";
					}else if( theNumber >= 8 && theNumber < 9 ){
						return "8";
					}else if( theNumber >= 9 && theNumber < 10 ){
						return "9";
					}else if( theNumber >= 10 && theNumber < 11 ){
						return "10";
					}else if( theNumber >= 11 ){
						return "11";
					}else{
						return "";
					}
				}catch(Exception e){
					e.printStackTrace();
					return "";
				}
			}else{
				return "";
			}
			
		}
	}
	
	/**AQI指數>=151*/
	public static int getAqiValueHigh(String strNum){
		// Chooses the background shape for an AQI value: 0 to 150 gets the normal shape and 151 or
		// more gets the high shape.
		string2Number:{
			if(strNum != null && !strNum.equals("")){
				Integer theNumber = null;
				try{
					// Integer.valueOf accepts only whole numbers, so a reading such as "150.5"
					// throws, is caught, and returns -99 instead of a shape.
					theNumber = Integer.valueOf(strNum);
					if( theNumber >= 0 && theNumber <= 150 ){
						return R.drawable.weather_aqi_uvi_value_row_bg_shape;
					}else if( theNumber >= 151 ){
						return R.drawable.weather_aqi_uvi_value_high_bg_shape;
					}else{
						// Negative AQI values are outside both bands and also return -99.
						return -99;
					}
				}catch(Exception e){
					e.printStackTrace();
					return -99;
				}
			}else{
				return -99;
			}
			
		}
	}
	
	/**紫外線指數>=6*/
	public static int getUviValueHigh(String strNum){
		string2Number:{
			if(strNum != null && !strNum.equals("")){
				Double theNumber = null;
				try{
					// The five UV bands listed below lead to just two drawables. Below 6 uses the
					// normal shape and 6 or more uses the high shape, the same cut-off as
					// isUviValueHigh. For example "5.99" gives the normal shape and "6" gives the
					// high one.
					theNumber = Double.valueOf(strNum);
					/**
					0-2
					3-5
					6-7
					8-10
					11+
					*/
					if( theNumber >= 0 && theNumber < 3 ){
						return R.drawable.weather_aqi_uvi_value_row_bg_shape;
					}else if( theNumber >= 3 && theNumber < 6 ){
						return R.drawable.weather_aqi_uvi_value_row_bg_shape;
					}else if( theNumber >= 6 && theNumber < 8 ){
						return R.drawable.weather_aqi_uvi_value_high_bg_shape;
					}else if( theNumber >= 8 && theNumber < 11 ){
						return R.drawable.weather_aqi_uvi_value_high_bg_shape;
					}else if( theNumber >= 11 ){
						return R.drawable.weather_aqi_uvi_value_high_bg_shape;
					}else{
						// Negative or NaN readings parse but match no band, so they return -99
						// just like unparsable text.
						return -99;
					}
				}catch(Exception e){
					e.printStackTrace();
					return -99;
				}
			}else{
				return -99;
			}
			
		}
	}
	
	/**紫外線指數icon*/
	public static int getUviIcon(String strNum){
		// Picks one of twelve UV icons by the whole-number part of the reading, capped at 11, so
		// "4.7" gives uvi_4 and "15" gives uvi_11.
		string2Number:{
			if(strNum != null && !strNum.equals("")){
				Double theNumber = null;
				try{
					theNumber = Double.valueOf(strNum);
					
					if( theNumber >= 0 && theNumber < 1 ){
						return R.drawable.uvi_0;
					}else if( theNumber >= 1 && theNumber < 2 ){
						return R.drawable.uvi_1;
					}else if( theNumber >= 2 && theNumber < 3 ){
						return R.drawable.uvi_2;
					}else if( theNumber >= 3 && theNumber < 4 ){
						return R.drawable.uvi_3;
					}else if( theNumber >= 4 && theNumber < 5 ){
						return R.drawable.uvi_4;
					}else if( theNumber >= 5 && theNumber < 6 ){
						return R.drawable.uvi_5;
					}else if( theNumber >= 6 && theNumber < 7 ){
						return R.drawable.uvi_6;
					}else if( theNumber >= 7 && theNumber < 8 ){
						return R.drawable.uvi_7;
					}else if( theNumber >= 8 && theNumber < 9 ){
						return R.drawable.uvi_8;
					}else if( theNumber >= 9 && theNumber < 10 ){
						return R.drawable.uvi_9;
					}else if( theNumber >= 10 && theNumber < 11 ){
						return R.drawable.uvi_10;
					}else if( theNumber >= 11 ){
						return R.drawable.uvi_11;
					}else{
						// A reading that parses but is negative or NaN gets the generic uvi
						// drawable, not -99. Only null, empty or unparsable text returns -99 here.
						return R.drawable.uvi;
					}
				}catch(Exception e){
					e.printStackTrace();
					return -99;
				}
			}else{
				return -99;
			}
			
		}
	}
	
	/**
	icon_weather_1.png 1	無
	icon_weather_2.png 2	敬請密切注意氣象發布
	icon_weather_3.png 3	有霧
	icon_weather_4.png 4	晴時多雲
	icon_weather_5.png 5	雨
	icon_weather_6.png 6	霧時多雲
	icon_weather_7.png 7	多雲
	icon_weather_8.png 8	晴
	icon_weather_12.png	12	大雨
	icon_weather_17.png	17	雷陣雨
	icon_weather_18.png	18	雙雷陣雨
	icon_weather_24.png	24	晴時多雲並有局部雷陣雨或大雷雨
	icon_weather_26.png	26	晴時多雲並有局部霧或霾
	icon_weather_31.png	31	濃霧
	icon_weather_34.png	34	陰時多雲並有局部雷陣雨或大雷雨
	icon_weather_36.png	36	陰時多雲並有局部霧或霾
	icon_weather_43.png	43	晴時多雲並有短暫雨
	icon_weather_44.png	44	晴時多雲並有局部陣雨或雷雨
	icon_weather_45.png	45	晴時多雲並有雨
	icon_weather_46.png	46	晴時多雲並有局部陣雨
	icon_weather_49.png	49	霧時多雲並有局部雷陣雨或大雷雨
	icon_weather_57.png	57	陰時多雲並有短暫雨
	icon_weather_58.png	58	陰時多雲並有雨
	icon_weather_59.png	59	陰時多雲並有局部陣雨
	icon_weather_60.png	60	陰時多雲並有局部陣雨或雷雨
	*/
	public static int getWeatherIconByCode(String code){
		// Codes are matched as exact strings, so "01", " 1" or any code not in the table above
		// falls through and returns -99.
		if(code == null || code.equals("")) return -99;
		if(code.equals("1")) return R.drawable.icon_weather_1;
		else if(code.equals("2")) return R.drawable.icon_weather_2;
		else if(code.equals("3")) return R.drawable.icon_weather_3;
		else if(code.equals("4")) return R.drawable.icon_weather_4;
		else if(code.equals("5")) return R.drawable.icon_weather_5;
		else if(code.equals("6")) return R.drawable.icon_weather_6;
		else if(code.equals("7")) return R.drawable.icon_weather_7;
		else if(code.equals("8")) return R.drawable.icon_weather_8;
		else if(code.equals("12")) return R.drawable.icon_weather_12;
		else if(code.equals("17")) return R.drawable.icon_weather_17;
		else if(code.equals("18")) return R.drawable.icon_weather_18;
		else if(code.equals("24")) return R.drawable.icon_weather_24;
		else if(code.equals("26")) return R.drawable.icon_weather_26;
		else if(code.equals("31")) return R.drawable.icon_weather_31;
		else if(code.equals("34")) return R.drawable.icon_weather_34;
		else if(code.equals("36")) return R.drawable.icon_weather_36;
		else if(code.equals("43")) return R.drawable.icon_weather_43;
		else if(code.equals("44")) return R.drawable.icon_weather_44;
		else if(code.equals("45")) return R.drawable.icon_weather_45;
		else if(code.equals("46")) return R.drawable.icon_weather_46;
		else if(code.equals("49")) return R.drawable.icon_weather_49;
		else if(code.equals("57")) return R.drawable.icon_weather_57;
		else if(code.equals("58")) return R.drawable.icon_weather_58;
		else if(code.equals("59")) return R.drawable.icon_weather_59;
		else if(code.equals("60")) return R.drawable.icon_weather_60;
		return -99;
	}
  
  /**
   * Decodes the whole stream into a Bitmap and closes it in finally, so the stream is released
   * even if decoding throws. BitmapFactory.decodeStream returns null when the bytes are not a
   * decodable image.
   */
  private static Bitmap decodeAndClose(InputStream is){
    try{
      return BitmapFactory.decodeStream(is);
    }finally{
      try{
        is.close();
      }catch(IOException e){
        e.printStackTrace();
      }
    }
  }
  
  //根据不同的天气情况返回不同的背景图
  public static Bitmap judgetPicture(Activity act,String code){
    
    
    // Stays null when the code is "99" or matches none of the branches, so callers get null
    // instead of an image.
    Bitmap bitmap = null;
    
    // The null guard runs before any equals call. Codes must be two characters with a leading
    // zero, so "0" matches nothing while "00" matches.
    if(code==null){
      return null;
    }
    if(code.equals("00")){//晴
      // The drawable is read as a raw byte stream and decoded here, so each call creates a new
      // Bitmap; decodeAndClose closes the stream.
      InputStream is =act.getResources().openRawResource(R.drawable.w00);
      bitmap=  decodeAndClose(is);
    }else if(code.equals("01")){//晴时多云
      InputStream is =act.getResources().openRawResource(R.drawable.w01);
      bitmap=  decodeAndClose(is);
    }else if(code.equals("02")){//多云时晴
      InputStream is =act.getResources().openRawResource(R.drawable.w02);
      bitmap=  decodeAndClose(is);
    }else if(code.equals("03")){//多云
      InputStream is =act.getResources().openRawResource(R.drawable.w03);
      bitmap=  decodeAndClose(is);
    }else if(code.equals("04")){//阴时多云
      InputStream is =act.getResources().openRawResource(R.drawable.w04);
      bitmap=  decodeAndClose(is);
    }else if(code.equals("05")){//雨
      InputStream is =act.getResources().openRawResource(R.drawable.w05);
      bitmap=  decodeAndClose(is);
    }else if(code.equals("06")){//霾
      InputStream is =act.getResources().openRawResource(R.drawable.w06);
      bitmap=  decodeAndClose(is);
    }else if(code.equals("07")){//雾
      InputStream is =act.getResources().openRawResource(R.drawable.w07);
      bitmap=  decodeAndClose(is);
    }else if(code.equals("08")){//阵雨,雷阵雨
      InputStream is =act.getResources().openRawResource(R.drawable.w08);
      bitmap=  decodeAndClose(is);
    }else if(code.equals("09")){//大雨
      InputStream is =act.getResources().openRawResource(R.drawable.w09);
      bitmap=  decodeAndClose(is);
    }else if(code.equals("10")){//雷雨
      InputStream is =act.getResources().openRawResource(R.drawable.w10);
      bitmap=  decodeAndClose(is);
    }else if(code.equals("11")){//阴
      InputStream is =act.getResources().openRawResource(R.drawable.w11);
      bitmap=  decodeAndClose(is);
    }else if(code.equals("12")){//台风,暴风,龙卷风,强烈龙卷风
      InputStream is =act.getResources().openRawResource(R.drawable.w12);
      bitmap=  decodeAndClose(is);
    }else if(code.equals("13")){//雪,豪雪,阵雪,阵或雷阵雪,冰雹
      InputStream is =act.getResources().openRawResource(R.drawable.w13);
      bitmap=  decodeAndClose(is);
    }else if(code.equals("14")){//强风
       InputStream is =act.getResources().openRawResource(R.drawable.w14);
       bitmap=  decodeAndClose(is);
    }else if(code.equals("99")){//无
      
    }
    // Null is returned for a null code, for "99", and for any code outside "00" to "14".
    return bitmap;
  }
  
  
  /**取得EopWeather icon 
   * @param act Activity
   * @param code 代號
   */
  public static Bitmap getEopWeatherBitMap(Activity act,String code){
	  
	  // Unlike judgetPicture, there is no null check, so the code must be non-null: code.equals is
	  // called on it straight away. It accepts the same two-digit codes but loads images from the
	  // ep_weather drawable set.
	  Bitmap bitmap = null;
	  if(code.equals("00")){//晴
		  // Each branch opens its own stream and hands it to decodeAndClose, so no stream is left
		  // open between branches.
		  InputStream is =act.getResources().openRawResource(R.drawable.ep_weather_00);
		  bitmap=  decodeAndClose(is);
	  }else if(code.equals("01")){//晴时多云
		  InputStream is =act.getResources().openRawResource(R.drawable.ep_weather_01);
		  bitmap=  decodeAndClose(is);
	  }else if(code.equals("02")){//多云时晴
		  InputStream is =act.getResources().openRawResource(R.drawable.ep_weather_02);
		  bitmap=  decodeAndClose(is);
	  }else if(code.equals("03")){//多云
		  InputStream is =act.getResources().openRawResource(R.drawable.ep_weather_03);
		  bitmap=  decodeAndClose(is);
	  }else if(code.equals("04")){//阴时多云
		  InputStream is =act.getResources().openRawResource(R.drawable.ep_weather_04);
		  bitmap=  decodeAndClose(is);
	  }else if(code.equals("05")){//雨
		  InputStream is =act.getResources().openRawResource(R.drawable.ep_weather_05);
		  bitmap=  decodeAndClose(is);
	  }else if(code.equals("06")){//霾
		  InputStream is =act.getResources().openRawResource(R.drawable.ep_weather_06);
		  bitmap=  decodeAndClose(is);
	  }else if(code.equals("07")){//薄雾，雾
		  InputStream is =act.getResources().openRawResource(R.drawable.ep_weather_07);
		  bitmap=  decodeAndClose(is);
	  }else if(code.equals("08")){//阵雨,雷阵雨
		  InputStream is =act.getResources().openRawResource(R.drawable.ep_weather_08);
		  bitmap=  decodeAndClose(is);
	  }else if(code.equals("09")){//大雨
		  InputStream is =act.getResources().openRawResource(R.drawable.ep_weather_09);
		  bitmap=  decodeAndClose(is);
	  }else if(code.equals("10")){//雷雨
		  InputStream is =act.getResources().openRawResource(R.drawable.ep_weather_10);
		  bitmap=  decodeAndClose(is);
	  }else if(code.equals("11")){//阴
		  InputStream is =act.getResources().openRawResource(R.drawable.ep_weather_11);
		  bitmap=  decodeAndClose(is);
	  }else if(code.equals("12")){//台风,暴风,龙卷风,强烈龙卷风
		  InputStream is =act.getResources().openRawResource(R.drawable.ep_weather_12);
		  bitmap=  decodeAndClose(is);
	  }else if(code.equals("13")){//雪,豪雪,阵雪,阵或雷阵雪,冰雹
		  InputStream is =act.getResources().openRawResource(R.drawable.ep_weather_13);
		  bitmap=  decodeAndClose(is);
	  }else if(code.equals("14")){//强风
		  InputStream is =act.getResources().openRawResource(R.drawable.ep_weather_14);
		  bitmap=  decodeAndClose(is);
	  }else if(code.equals("99")){//无
		  
	  }
	  // Returns null for "99" and for any code outside "00" to "14", the same as judgetPicture.
	  return bitmap;
  }
  
}
