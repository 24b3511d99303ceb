/*
 * Static helpers for local files: recursive directory removal, whole-file reads and writes in
 * FEConf.Encoding, output streams that create their parent directories, and path parsing. Failures
 * are caught and reported through return values such as false, "" or null rather than thrown.
 */
package sccp.fecore.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FEFile {
	/**
	 * 删除文件夹里面的所有文件
	 * 
	 * @param path
	 *            String 文件夹路径 如c:/fqf
	 */
	static boolean delAllFile(String path) {
		// Deletes everything inside the directory, recursing into subdirectories first so they are
		// empty when they are removed. Returns true only if at least one subdirectory was found,
		// and false for a missing path or a plain file.
		boolean flag = false;
		File file = new File(path);
		if (!file.exists()) {
			return flag;
		}
		if (!file.isDirectory()) {
			return flag;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
				rmdir(path + "/" + tempList[i]);
				flag = true;
			}
		}
		return flag;
	}

	public static boolean rmdir(String dir){
		try {
			// Empties the directory first, since File.delete removes only empty ones. The result
			// is true unless an exception occurs, even if the delete fails.
			FEFile.delAllFile(dir);
			String filePath = dir;
			filePath = filePath.toString();
			java.io.File myFilePath = new java.io.File(filePath);
			myFilePath.delete();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static String read(String filename){
		return read(filename, null);
	}
	public static String read(String filename, String charset) {
		String str = new String("");
		try {
			File fl = new File(filename);
			long len = fl.length();
    		// The whole file is read into a buffer sized by its length; a missing or unreadable
    		// file yields an empty string.
    		byte[] buf = new byte[(int) len];
    		
    		FileInputStream fis = new FileInputStream(fl);
    		try { fis.read(buf); } finally { fis.close(); }
    		
    		if(charset == null){
    			charset = FEConf.Encoding;
    		}
    		
    		str = new String(buf, charset);
		} catch (Exception e) {
		}
		return str;
	}

	public static boolean mkdir(String dir)
	{
		try {
			File f = new File(dir);
			if(!f.exists()) f.mkdirs();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static void write(String filename, String data)
	{
		FileOutputStream fos = null;
		try {
			// The parent directory is taken from the text before the last "/". A name without "/"
			// throws here, the exception is caught, and nothing is written.
			String dir = filename.substring(0, filename.lastIndexOf("/"));
			FEFile.mkdir(dir);

			fos = new FileOutputStream(filename);
			fos.write(data.getBytes(FEConf.Encoding));
			
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {fos.flush();fos.close();} catch (Exception e) {}
		}
	}

	public static FileOutputStream create(String filename, boolean append)
	{
		FileOutputStream fos = null;
		try {
			String dir = filename.substring(0, filename.lastIndexOf("/"));
			FEFile.mkdir(dir);

			// The caller owns the returned stream and must close it; null means the file could not
			// be opened.
			fos = new FileOutputStream(filename, append);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fos;
	}
	
	public static boolean unlink(String filename){
		boolean bln = false;
		try {
			File ftmp = new File(filename);
			// Only regular files are deleted; directories and missing paths return false.
			if(!ftmp.isFile()) return false;
			ftmp.delete();
			bln = true;
		} catch (Exception e) {
		}
		return bln;
	}

	public static String getFileType(String file){
		int npoint = file.lastIndexOf(".");
		// The extension keeps its leading dot and is used only when it is five characters or
		// fewer. For example, "a/b.png" gives ".png", "x.jpeg?v=1.2" gives ".jpeg", and
		// "h.com/page" gives "bin" because ".com/page" is too long.
		if(npoint <= 0){
			return "bin";
		}else{
			String extname = file.substring(npoint);
			int nextpoint = file.lastIndexOf("?");
			if(nextpoint < 0){
				if(extname.length() <= 5){
					return extname;
				}else{
					return "bin";
				}
			}else{
				// Dots in the query are no extension: take the last dot before the "?".
				npoint = file.lastIndexOf(".", nextpoint);
				extname = (npoint <= 0) ? "bin" : file.substring(npoint, nextpoint);
				if(extname.length() > 5){
					extname = "bin";
				}
				return extname;
			}
		}		
	}
	
	public static String basename(String path){
		String file = null;
		if( FEString.isFine(path) ){
			int pos = path.lastIndexOf("/");
			// A path without "/" returns null, and one ending in "/" returns "".
			if(pos >= 0 && pos < path.length()){
				file = path.substring(pos+1);						
			}
		}
		return file;
	}

	public static boolean exists(String filename){
		boolean bln = false;
		try {
			File f = new File(filename);
			bln = f.exists();
		} catch (Exception e) {

		}
		return bln;
	}
}
