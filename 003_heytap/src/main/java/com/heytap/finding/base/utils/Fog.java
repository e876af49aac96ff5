/*
 * Provides a static logging front end that filters messages by a bit mask and forwards them to one
 * of three interchangeable back ends. init picks the back end from the environment, and umask sets
 * which levels pass; both overwrite shared static state used by every later call. Each back end
 * prints to standard output when its platform logger is unavailable, so output is never silently
 * lost.
 */
package com.heytap.finding.base.utils;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class Fog {

	private static final String TAG = "Fog";
	
	/**
	 * Until init is called, logging goes to standard output through JavaLog.
	 */
	private static Envi envi = Envi.HOTSPOT;
	private static ILog logger = new JavaLog();
	// bits: 0x01 error, 0x02 warn, 0x04 info, 0x08 debug, 0x10 fcp debug, 0x20 key debug
	private static int umask = 63;
	
	public static void init(Envi e) {
		System.out.println("[" + TAG + "] init envi: " + e.name());
		envi = e;
		if (e == Envi.ANDROID) {
			// Constructing AndroidLog runs its reflective lookup once here, not on each log call.
			logger = new AndroidLog();
		} else if (envi == Envi.HOTSPOT) {
			logger = new JavaLog();
		} else if (envi == Envi.ANDROID_REFLECT) {
			logger = new AndroidReflectLog();
		}
	}
	
	/**
	 * Replaces the whole mask rather than adding bits; umask(3) leaves only error and warning
	 * output enabled.
	 */
	public static void umask(int number) {
		System.out.println("[" + TAG + "] umask: " + number);
		umask = number;
	}
	
	/**
	 * Only reports the 0x20 bit; nothing here logs differently because of it, so callers must
	 * check it themselves.
	 */
	public static boolean debugKey() {
		return (umask & 0x20) != 0;
	}
	
	public static boolean debugFcp() {
		return (umask & 0x10) != 0;
	}
	
	public static void d(String tag, String message) {
		if ((umask & 8) != 0) {
			logger.d(tag, message);
		}
	}
	
	public static void i(String tag, String message) {
		if ((umask & 4) != 0) {
			logger.i(tag, message);
		}
	}
	
	public static void w(String tag, String message) {
		if ((umask & 2) != 0) {
			logger.w(tag, message);
		}
	}
	
	public static void e(String tag, String message) {
		if ((umask & 1) != 0) {
			logger.e(tag, message);
		}
	}
	
	/**
	 * The full stack trace is rendered into a string and sent at error level, so it is suppressed
	 * whenever bit 0x01 is clear.
	 */
	public static void printException(String tag, Exception exception) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		exception.printStackTrace(pw);
		// Closing flushes the PrintWriter so the StringWriter holds the complete trace before it
		// is read.
		pw.close();
		String callStack = sw.toString();
		Fog.e(tag, callStack);
	}
	
	public static enum Envi {
		ANDROID,
		HOTSPOT,
		ANDROID_REFLECT,
	}
	
	public static interface ILog {
		public void d(String tag, String message);
		public void i(String tag, String message);
		public void w(String tag, String message);
		public void e(String tag, String message);
	}
	
	/**
	 * Writes every level to standard output with the logger tag, time in milliseconds, and thread
	 * name and id; the level letter is the only difference between the methods.
	 */
	static class JavaLog implements ILog {
		@Override
		public void d(String tag, String message) {
			System.out.println("[" + TAG + "][" + System.currentTimeMillis() + "][" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + "] D " + tag + ": " + message);
		}
		@Override
		public void i(String tag, String message) {
			System.out.println("[" + TAG + "][" + System.currentTimeMillis() + "][" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + "] I " + tag + ": " + message);
		}
		@Override
		public void w(String tag, String message) {
			System.out.println("[" + TAG + "][" + System.currentTimeMillis() + "][" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + "] W " + tag + ": " + message);
		}
		@Override
		public void e(String tag, String message) {
			System.out.println("[" + TAG + "][" + System.currentTimeMillis() + "][" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + "] E " + tag + ": " + message);
		}
	}
	
	static class AndroidLog implements ILog {
		/**
		 * Stays null if the reflective construction fails, which sends every call to the
		 * standard-output fallback.
		 */
		ILog log;
		{
			try {
				// The class is looked up by name at run time, so this code compiles without that
				// class, which must have a no-argument constructor and implement ILog.
				Class<?> logClazz = Class.forName("com.heytap.finding.platform.AndroidLog");
				Constructor<?> constructor = logClazz.getDeclaredConstructor();
				log = (ILog) constructor.newInstance();
			} catch (Exception exception) {
				System.out.println("[" + TAG + "] AndroidLog constructor exception");
			}
		}
		@Override
		public void d(String tag, String message) {
			if (log != null) {
				// The Fog tag is prefixed in square brackets to the caller's tag.
				log.d("[" + TAG + "]" + tag, message);
			} else {
				System.out.println("[" + TAG + "][" + System.currentTimeMillis() + "][" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + "] D " + tag + ": " + message);
			}
		}
		@Override
		public void i(String tag, String message) {
			if (log != null) {
				log.i("[" + TAG + "]" + tag, message);
			} else {
				System.out.println("[" + TAG + "][" + System.currentTimeMillis() + "][" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + "] I " + tag + ": " + message);
			}
		}
		@Override
		public void w(String tag, String message) {
			if (log != null) {
				log.w("[" + TAG + "]" + tag, message);
			} else {
				System.out.println("[" + TAG + "][" + System.currentTimeMillis() + "][" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + "] W " + tag + ": " + message);
			}
		}
		@Override
		public void e(String tag, String message) {
			if (log != null) {
				log.e("[" + TAG + "]" + tag, message);
			} else {
				System.out.println("[" + TAG + "][" + System.currentTimeMillis() + "][" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + "] E " + tag + ": " + message);
			}
		}
	}
	
	static class AndroidReflectLog implements ILog {
		/**
		 * Each field holds the matching static method of android.util.Log taking two strings, or
		 * null if lookup failed.
		 */
		Method d;
		Method i;
		Method w;
		Method e;
		{
			try {
				Class<?> logClazz = Class.forName("android.util.Log");
				d = logClazz.getMethod("d", String.class, String.class);
				i = logClazz.getMethod("i", String.class, String.class);
				w = logClazz.getMethod("w", String.class, String.class);
				e = logClazz.getMethod("e", String.class, String.class);
			} catch (Exception exception) {
				System.out.println("[" + TAG + "] AndroidReflectLog constructor exception");
			}
		}
		@Override
		public void d(String tag, String message) {
			boolean printed = false;
			try {
				if (d != null) {
					// The receiver is null because the Log methods are static.
					d.invoke(null, "[" + TAG + "]" + tag, message);
					// Set only after invoke returns, so a thrown exception leaves it false and the
					// finally block prints instead.
					printed = true;
				}
			} catch (Exception exception) {
				// falls back to System.out below
			} finally {
				if (!printed) {
					System.out.println("[" + TAG + "][" + System.currentTimeMillis() + "][" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + "] D " + tag + ": " + message);
				}
			}
		}
		@Override
		public void i(String tag, String message) {
			boolean printed = false;
			try {
				if (i != null) {
					i.invoke(null, "[" + TAG + "]" + tag, message);
					printed = true;
				}
			} catch (Exception exception) {
				// falls back to System.out below
			} finally {
				if (!printed) {
					System.out.println("[" + TAG + "][" + System.currentTimeMillis() + "][" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + "] I " + tag + ": " + message);
				}
			}
		}
		@Override
		public void w(String tag, String message) {
			boolean printed = false;
			try {
				if (w != null) {
					w.invoke(null, "[" + TAG + "]" + tag, message);
					printed = true;
				}
			} catch (Exception exception) {
				// falls back to System.out below
			} finally {
				if (!printed) {
					System.out.println("[" + TAG + "][" + System.currentTimeMillis() + "][" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + "] W " + tag + ": " + message);
				}
			}
		}
		@Override
		public void e(String tag, String message) {
			boolean printed = false;
			try {
				if (e != null) {
					e.invoke(null, "[" + TAG + "]" + tag, message);
					printed = true;
				}
			} catch (Exception exception) {
				// falls back to System.out below
			} finally {
				if (!printed) {
					System.out.println("[" + TAG + "][" + System.currentTimeMillis() + "][" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + "] E " + tag + ": " + message);
				}
			}
		}
	}
	
}
