/*
 * Static warning and error logging. Each message goes to AnalyticsLogger.instance when one is set,
 * otherwise to the Android log under PlayerConfig's tag if the sink's level allows, and in every
 * case also to the shared sink.
 */
package app.measurement;

import android.annotation.SuppressLint;
import android.util.Log;

import logging.LogSink;
import logging.PlatformLogSink;

@Deprecated
public final class Logger {
	   /**
	    * Volatile, so a replaced sink is seen on all threads; a null sink skips both the platform
	    * log and the mirrored output.
	    */
	   public static volatile LogSink logger = new PlatformLogSink();
	   public static Boolean loggable;
	   
	   @SuppressLint("LogTagMismatch")
	   public static void logWarning(String msg) {
			if (AnalyticsLogger.instance != null) {
				AnalyticsLogger.instance.onWarning(msg);
			} else if (logger != null && logger.getLogLevel() <= 2) {
				Log.w((String)PlayerConfig.logTag.value, msg);
			} 
			if (logger != null) {
			      logger.warn(msg);
			} 
	   }
	   
	   @SuppressLint("LogTagMismatch")
	   public static void logError(Object details, String msg) {
		      if (AnalyticsLogger.instance != null) {
		         AnalyticsLogger.instance.onError(details, msg);
		      } else if (logger != null && logger.getLogLevel() <= 3) {
		         if (details == null) {
		            Log.e((String)PlayerConfig.logTag.value, msg);
		         } else {
		            // details follows a colon, e.g. msg "fail" with details 5 logs "fail:5"; the
		            // sink only ever gets msg.
		            String valueOf = String.valueOf(details);
		            StringBuilder stringBuilder = new StringBuilder(msg.length() + 1 + valueOf.length());
		            stringBuilder.append(msg);
		            stringBuilder.append(":");
		            stringBuilder.append(valueOf);
		            Log.e((String)PlayerConfig.logTag.value, stringBuilder.toString());
		         } 
		      }              

		      if (logger != null) {
		         logger.error(msg);
		      } 
		   }
	 
}
