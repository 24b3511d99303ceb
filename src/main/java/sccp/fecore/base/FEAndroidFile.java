/*
 * Holds the app context and its data, cache and external storage paths, and uses them to build
 * cache file names and read bundled assets. init must run first, because the other methods read
 * the static fields it sets and the asset readers need the context.
 */
package sccp.fecore.base;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.InputStream;

import org.json.JSONObject;

public class FEAndroidFile {
	static String AppRoot = null;
	public static String DataPath = null;
	public static String CachePath = null;
	public static String ExternalStoragePath = null;

	static Context context = null; 
	
	public static void init(Context context){
		FEAndroidFile.context = context;
		FEAndroidFile.DataPath = context.getFilesDir().getAbsolutePath();
		FEAndroidFile.CachePath = context.getCacheDir().getAbsolutePath();
		FEAndroidFile.ExternalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	

	
	public static String getHttpCacheFilePath(String url){
		String md5String = FEString.stringMD5(url);

		String filename = null;
		// The hash is split into two directory levels from its first four characters, e.g.
		// "ab12ef..." with type ".png" becomes CachePath/ab/12/ab12ef....png; all hashes of five
		// characters or fewer share abc.bin.
		if(md5String.length() <= 5){
			filename = String.format("%s/abc.bin", CachePath);
		}else{
			String type = FEFile.getFileType(url);
			StringBuffer sb = new StringBuffer();
			sb.append( md5String.charAt(0) );
			sb.append( md5String.charAt(1) );
			sb.append("/");
			sb.append(md5String.charAt(2));
			sb.append(md5String.charAt(3)); 
			sb.append("/");
			sb.append(md5String);

			filename = String.format("%s/%s%s", CachePath,  sb.toString(), type); 
		}		
		return filename;
	}
	
	public static String AssetReadText(String file){
		String text = null;
		AssetManager assetManager = context.getAssets();
		try {
			InputStream is = assetManager.open(file);
			// The buffer is sized by available() and filled by one read, and the bytes are decoded
			// with the platform default charset; any exception returns null.
			byte[] by = new byte[is.available()];
			is.read(by);
			is.close();
			text = new String(by);
		} catch (Exception e) {e.printStackTrace();}
		return text;
	}
	
	public static JSONObject AssetReadJson(String file){
		JSONObject jsonObject = null;
		String text = AssetReadText(file);
		// Returns null when FEString.isFine rejects the text or when the text does not parse as
		// JSON.
		if(!FEString.isFine(text)){
			return null;
		}else{
			try {
				jsonObject = new JSONObject(text);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonObject;
		}
	}
}
