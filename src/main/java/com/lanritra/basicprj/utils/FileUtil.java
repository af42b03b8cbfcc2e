/*
 * Copies bundled assets and plain files to disk, unpacks a zipped asset, appends log records to a
 * per-day file, and reads keys from the YL-CsdkPramsConfig.ini properties asset. Asset reads first
 * try YLPluginManager's assets and fall back to the host context's assets when that call throws.
 * initResourceApk relies on assetFile2sd reporting success through the shared
 * ChannelConfig.resourceReady flag rather than through an exception. Most methods catch their
 * errors, print them only when ChannelConfig.debugLog is set, and signal failure by a null, 0 or
 * the flag.
 */
package com.lanritra.basicprj.utils;

import android.content.Context;
import android.os.Environment;

import com.lanritra.basicprj.base.CsdkException;
import com.lanritra.basicprj.common.ChannelConfig;
import com.lanritra.basicprj.common.CsdkContants;
import com.lanritra.basicprj.common.PluginConfig;
import com.norlatro.layout.util.Md5Helper;
import com.raldanor.resloader.ProxyContextImpl;
import com.ylwl.virtualapk.YLPluginManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {
    //将资源放在其他目录中
    public static void assetFile2sd(Context context, String inFName, String outPutPath) {
        // The only result is ChannelConfig.resourceReady: true after a complete copy, false after
        // any exception, which is caught here and never propagates.
        try {
            // Parent directories are made first because FileOutputStream does not create them. A
            // path with no parent makes getParent return null, and new File(null) throws
            // NullPointerException, which lands in the catch and clears the flag.
            File file1 = new File(new File(outPutPath).getParent());
            file1.mkdirs();

            OutputStream myOutput = new FileOutputStream(outPutPath);
            InputStream myInput;

            try {
                // Any Throwable from the plugin manager, Errors included, switches to the host's
                // own assets.
                myInput = YLPluginManager.getInstance().getAssets(context).open(inFName);
            } catch (Throwable e) {
                myInput = context.getAssets().open(inFName);
            }

            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream, which ends the loop; each pass writes exactly the
            // count just read.
            int length = myInput.read(buffer);
            while (length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }

            myOutput.flush();
            myInput.close();
            myOutput.close();
            ChannelConfig.resourceReady = true;
        } catch (Exception e) {
            ChannelConfig.resourceReady = false;
            if (ChannelConfig.debugLog) {
                e.printStackTrace();
            }
        }
    }

    //将资源放在其他目录中
    public static void assetFile2Out(Context context, String inFName, String outPutPath) {
        // Same copy as assetFile2sd, but it leaves resourceReady untouched, so callers get no
        // success signal.
        try {
            File file1 = new File(new File(outPutPath).getParent());
            file1.mkdirs();
            OutputStream myOutput = new FileOutputStream(outPutPath);
            InputStream myInput;
            try {
                myInput = YLPluginManager.getInstance().getAssets(context).open(inFName);
            } catch (Throwable e) {
                myInput = context.getAssets().open(inFName);
            }
            byte[] buffer = new byte[1024];
            int length = myInput.read(buffer);
            while (length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }
            myOutput.flush();
            myInput.close();
            myOutput.close();
        } catch (Exception e) {
            if (ChannelConfig.debugLog) {
                e.printStackTrace();
            }
        }
    }

    //初始化SDK资源APK
    public static void initResourceApk(Context context) throws CsdkException {
        // Once the flag is set, the digest check and registration are skipped entirely.
        if (ChannelConfig.resourceReady) return;
        try {
            // 内置地址：/data/user/0/内置包名/files
			String filePath=context.getApplicationContext().getFilesDir().getAbsolutePath()
			        + File.separator
					+ PluginConfig.resourceFileName;
			File file=new File(filePath);
			
			// An existing file is kept only when its MD5 equals the expected digest; otherwise it
			// is deleted and copied again from the asset. When the digest matches, nothing here
			// sets resourceReady, so a later call hashes the file again.
			if(file.exists()){
				String tmp=Md5Helper.getMd5ByFile(file);
				if(!tmp.equals("FF40B040F665CD1EA634D971F5C85F9D")){
					file.delete();
					assetFile2sd(context,PluginConfig.resourceAssetName,filePath);
					if(!ChannelConfig.resourceReady) throw new CsdkException(0,"蓝鲸资源包初始化异常");
				}
			}else{
				assetFile2sd(context,PluginConfig.resourceAssetName,filePath);
				if(!ChannelConfig.resourceReady) throw new CsdkException(0,"蓝鲸资源包初始化异常");
			}
			// Reached only with a file that was either verified or freshly copied. Its path is
			// passed with ChannelConfig.pluginPackageName.
			ProxyContextImpl.setResourceApk(filePath, ChannelConfig.pluginPackageName);
	    }catch (Exception e){
            // Every exception, including the CsdkException thrown above, is replaced by a new
            // CsdkException with the same message.
            ChannelConfig.resourceReady=false;
            // Exceptions thrown by assetFile2sd are swallowed inside it; a failed copy is seen
            // through resourceReady and reported here as well.
            throw new CsdkException(0,"蓝鲸资源包初始化异常");
	    }
    }

    /**
     * Copies a file from the filesystem path inFName, not an asset name. Errors are caught and
     * only printed under debugLog.
     */
    public static void inputFile2Out(Context context,String inFName,String outPutPath){
		try {
			File file1 = new File(new File(outPutPath).getParent());
		    file1.mkdirs();
				
		    OutputStream myOutput = new FileOutputStream(outPutPath);  
		    InputStream myInput=new FileInputStream(inFName);
				        
		    byte[] buffer = new byte[1024];  
		    int length = myInput.read(buffer);  
				
		    while (length > 0) {  
		    	myOutput.write(buffer, 0, length);  
		        length = myInput.read(buffer);  
		    }
				        
		    myOutput.flush();  
		    myInput.close();  
		    myOutput.close();  
		} catch (Exception e) {  
			if(ChannelConfig.debugLog) {
				e.printStackTrace();
			}
		}
	}

    //tools
    public static void unZip(Context context,String assetName,String outputDirectory, boolean isReWrite) throws IOException {
        // Unpacks the zip asset into outputDirectory. With isReWrite false, entries whose target
        // already exists are skipped, so a rerun only fills in missing files. Errors opening or
        // reading the asset propagate as IOException.
        File file = new File(outputDirectory);
        //创建解压目标目录
        if (!file.exists()) {
            file.mkdirs();
        }

        InputStream inputStream;
        try {
            inputStream = YLPluginManager.getInstance().getAssets(context).open(assetName);
        }catch (Throwable e){
            inputStream=context.getAssets().open(assetName);
        }
        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        //读取一个进入点
        ZipEntry zipEntry = zipInputStream.getNextEntry();
        //使用1Mb的缓冲
        byte[] buffer = new byte[1024 * 1024];
        //解压时字节计数
        int count = 0;
        //如果进入点为空说明已经遍历完所有压缩包中文件和目录
        while (zipEntry != null) {
            //如果是一个目录
            if (zipEntry.isDirectory()) {
                // Entry names are appended unchanged, so a name like a/b.txt lands in subdirectory
                // a.
                file = new File(outputDirectory + File.separator + zipEntry.getName());
                //文件需要覆盖或者是文件不存在
                if (isReWrite || !file.exists()) {
                    file.mkdirs();
                }
            } else {
                //如果是文件
                file = new File(outputDirectory + File.separator + zipEntry.getName());
                //文件需要覆盖或者文件不存在，则解压文件
                if (isReWrite || !file.exists()) {
                    // The parent is made because a file entry can come before its directory entry,
                    // or have none.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                    // copies exactly one entry.
                    while ((count = zipInputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, count);
                    }
                    fileOutputStream.close();
                }
            }
            //定位到下一个文件入口
            zipEntry = zipInputStream.getNextEntry();
        }
        zipInputStream.close();
    }

    //输出log
    public static void writeCharToLogFile(String info, String str) {
    	//获取系统时间
        // 时间格式化的格式
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");     
        // The date-only pattern names the per-day folder, so each day gets its own Log.txt. The
        // other pattern uses hh, a 12-hour clock with no AM/PM field.
        SimpleDateFormat dDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // 现在的时间
        String date = sDateFormat.format(new Date());      
        // 现在的日期
        String dateLog = dDateFormat.format(new Date());
        
        try {
            // Fields are joined by six pipe characters and end with a newline; e.g. info "eData"
            // and message "x" give "eData||||||<time>||||||x".
            String robotLog =info+"||||||" + date + "||||||"+str+"\n";
            String filePath;
            // The file lands at <root>/rootDir/logDir/PACKAGE_NAME/<day>/Log.txt. The root is
            // external storage when mounted, else the download cache directory.
            if(DeviceUtil.isSdCardMounted()){
            	filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
            			+ File.separator+PluginConfig.rootDir+ File.separator+ PluginConfig.logDir+ File.separator+CsdkContants.PACKAGE_NAME
            			+ File.separator+dateLog+ File.separator+ "Log.txt";
            }else{
            	filePath = Environment.getDownloadCacheDirectory().getAbsolutePath()
            	+ File.separator+PluginConfig.rootDir+ File.separator+ PluginConfig.logDir+ File.separator+CsdkContants.PACKAGE_NAME
            	+ File.separator+dateLog+ File.separator+ "Log.txt";
            }

            File file = new File(filePath);

			if(!file.exists()){
                File parent = new File(file.getParent());
				parent.mkdirs();
				file.createNewFile();
			}

			// Append mode keeps earlier records. getBytes uses the platform default charset.
			FileOutputStream fileOutputStream=new FileOutputStream(file, true);
			fileOutputStream.write(robotLog.getBytes());
			fileOutputStream.close();
		} catch (Exception e) {
			if(ChannelConfig.debugLog) {
				e.printStackTrace();
			}
		}
	}

    public static String getPhotoPath() {
	   File file;
	   // Creates lulu/picCache under the external storage root. The mkdirs result is ignored, so
	   // the path is returned even if creation failed.
	   String filePath = Environment.getExternalStorageDirectory()+"/lulu/picCache";
	   file = new File(filePath);
	   file.mkdirs();
	   return filePath;
	}
    
  //获取配置文件信息
    public static String[] getStrArrayConfigFassets(Context context,String[] flag){
		InputStream fis;
		try {
			// Values come back in the order of flag. A single missing key makes toString throw
			// NullPointerException, caught below, so the whole call returns null rather than a
			// partial array.
			String[] strings = new String[flag.length];
            Properties properties = new Properties();
            try {
				fis=YLPluginManager.getInstance().getAssetsConfigParameter(context,"YL-CsdkPramsConfig.ini");
			}catch (Throwable e){
				fis=context.getResources().getAssets().open("YL-CsdkPramsConfig.ini");
			}
            InputStreamReader inputStreamReader = new InputStreamReader(fis, "UTF-8");
            properties.load(inputStreamReader);
            for (int i=0;i<flag.length;i++) {
            	strings[i] = properties.get(flag[i]).toString();
            }
            fis.close();
            inputStreamReader.close();
            return strings;
        } catch (IOException e) {
        	if(ChannelConfig.debugLog) {
				e.printStackTrace();
			}
        } catch (Exception e) {
        	if(ChannelConfig.debugLog) {
				e.printStackTrace();
			}
        }
		return null;
	}

    //获取配置文件信息
    public static String getStrConfigFassets(Context context,String flag){
		InputStream fis;
		try {
            Properties properties = new Properties();
            try {
				fis=YLPluginManager.getInstance().getAssetsConfigParameter(context,"YL-CsdkPramsConfig.ini");
				// Unlike the array and int readers, a null stream from the plugin manager also
				// falls back to the built-in asset here.
				if(fis==null){//inner asset
					fis = context.getResources().getAssets().open("YL-CsdkPramsConfig.ini");
				}
			}catch (Throwable e){
				fis = context.getResources().getAssets().open("YL-CsdkPramsConfig.ini");
			}
			InputStreamReader inputStreamReader = new InputStreamReader(fis, "UTF-8");
            properties.load(inputStreamReader);
            fis.close();
            inputStreamReader.close();
            // A missing key throws NullPointerException on toString, which is caught, giving null.
            return properties.get(flag).toString();
        } catch (IOException e) {
			if(ChannelConfig.debugLog) {
				e.printStackTrace();
			}
        } catch (Exception e) {
			if(ChannelConfig.debugLog) {
				e.printStackTrace();
			}
        }
		return null;
	}

	//获取内置配置文件信息
	private static String getStrConfigFassetsIn(Context context,String flag){
		// Reads only the host's own asset copy and never consults the plugin manager.
		try {
			Properties properties = new Properties();
			InputStream fis = context.getResources().getAssets().open("YL-CsdkPramsConfig.ini");
			InputStreamReader inputStreamReader = new InputStreamReader(fis, "UTF-8");
			properties.load(inputStreamReader);
			fis.close();
			inputStreamReader.close();
			return properties.get(flag).toString();
		} catch (IOException e) {
			if(ChannelConfig.debugLog) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			if(ChannelConfig.debugLog) {
				e.printStackTrace();
			}
		}
		return null;
	}

  //获取配置文件信息
    public static int getIntConfigFassets(Context context,String flag){
		try {
            Properties properties = new Properties();
            InputStream fis;
            try {
				fis=YLPluginManager.getInstance().getAssetsConfigParameter(context,"YL-CsdkPramsConfig.ini");
			}catch (Throwable e){
				fis=context.getResources().getAssets().open("YL-CsdkPramsConfig.ini");
			}
            InputStreamReader inputStreamReader = new InputStreamReader(fis, "UTF-8");
            properties.load(inputStreamReader);
            fis.close();
            inputStreamReader.close();
            // 0 is returned both for a value "0" and for any failure; e.g. "12" gives 12, while
            // "abc" throws NumberFormatException and also gives 0.
            return Integer.parseInt(properties.get(flag).toString());
        } catch (IOException e) {
			if(ChannelConfig.debugLog) {
				e.printStackTrace();
			}
        } catch (Exception e) {
			if(ChannelConfig.debugLog) {
				e.printStackTrace();
			}
        }
		return 0;
	}

  //test
    public static void test() {
    	// Reads a fixed Windows path and prints url1 and url11. It then rewrites the whole file
    	// with the loaded properties plus url1 and url2. Errors are printed regardless of
    	// debugLog.
    	String filepath="D:\\initest.ini";
    	try {    		
			FileInputStream s = new FileInputStream(filepath);  
	        Properties p = new Properties();  
	        p.load(s);  
	        System.out.println(p.getProperty("url1"));
	        System.out.println(p.getProperty("url11"));
	        OutputStream fos = new FileOutputStream(filepath);
	        p.setProperty("url2", "v2");
	        p.setProperty("url1", "v1");
	        p.store(fos, null);	        
	        fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
