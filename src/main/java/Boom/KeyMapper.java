/*
 * Translates raw device key codes into the game's own codes so that other classes need not deal
 * with handset differences. At class load it guesses the vendor, first from the
 * microedition.platform property and then from which vendor classes can be loaded. It then picks
 * soft-key, menu, clear and special codes for that vendor, on Motorola by reading key names from a
 * probe Canvas. mapKeyCode checks digit keys first, then those detected codes, then the Canvas
 * game action, and returns 254 for anything else. A single instance, shared through getInstance,
 * holds the results.
 */
package Boom;

import javax.microedition.lcdui.Canvas;

public final class KeyMapper
{
	/**
	 * Created eagerly when the class loads, so all detection below runs once, before the first
	 * getInstance call returns.
	 */
	private static final KeyMapper instance = new KeyMapper();

	/**
	 * Field initialisers run in declaration order. keyCanvas and platform must come before the key
	 * fields, because every detect method reads them; a null platform would make its equals call
	 * throw, and the catch-all would return that method's fallback.
	 */
	private final Canvas    keyCanvas = new KeyProbeCanvas(this);

	private final String platform = detectPlatform();
	private int softLeftKey = detectSoftLeftKey();
	private int softRightKey = detectSoftRightKey();
	/**
	 * Here 0 means no dedicated key was chosen for that role.
	 */
	private int menuKey = detectMenuKey();
	private int clearKey = detectClearKey();
	private int specialKey = detectSpecialKey();

	private KeyMapper() {}

    // Method to detect device platform
    private static String detectPlatform(){
	    String detect = null;
		try
	    {
			// If the property is missing, detect stays null and indexOf throws. The catch swallows
			// that and the class probes below run.
			detect = System.getProperty("microedition.platform");
			if (detect.indexOf("Nokia")!=-1) return "nokia";
			if (detect.indexOf("SonyEricsson")!=-1) return "SE";
	    }
		catch (Throwable Exc) {}

		// Each probe tries to load a class that only one vendor ships. The first that loads names
		// the platform, and a missing class throws, which moves on to the next probe.
		try
		{
	        Class.forName("com.samsung.util.Vibration");
	        return "samsung";
	    }
		catch (Throwable Exc) {}

	    try
		{
	        Class.forName("com.motorola.multimedia.Vibrator");
	        return "motorola";
	    }
		catch (Throwable Exc) {}

	    try
		{
	        Class.forName("com.motorola.graphics.j3d.Effect3D");
	        return "motorola";
	    }
		catch (Throwable Exc) {}

	    try
		{
	        Class.forName("com.motorola.multimedia.Lighting");
	        return "motorola";
	    }
		catch (Throwable Exc) {}

	    try
		{
	        Class.forName("com.motorola.multimedia.FunLight");
	        return "motorola";
	    }
		catch (Throwable Exc) {}

	    try
		{
	        Class.forName("com.siemens.mp.io.File");
	        return "siemens";
	    }
	    catch (Throwable Exc) {}

	    //Lg detector
	    try
	    {
	        Class.forName("mmpp.media.MediaPlayer");
	        return "LG";
	    }
	    catch(Throwable Exc) {}

	    //Lg detector
	    try
	    {
	        Class.forName("mmpp.phone.Phone");
	        return "LG";
	    }
	    catch (Throwable Exc) {}

	    //Lg detector
	    try
	    {
	        Class.forName("mmpp.lang.MathFP");
	        return "LG";
	    }
	    catch (Throwable Exc) {}

	    //Lg detector
	    try
	    {
	        Class.forName("mmpp.media.BackLight");
	        return "LG";
	    }
	    catch (Throwable Exc) {}

	    // Neither the property nor any vendor class matched. NA gets -6 and -7 for the soft keys
	    // and 0 for menu, clear and special.
	    return "NA";
	}

	/**
	 * Every platform except Motorola gets a fixed code: -1 on Siemens, -6 otherwise. On Motorola
	 * it reads the names of codes -21, 21 and -20 and takes the first whose name contains SOFT and
	 * 1, then the first with SOFT and LEFT, defaulting to -21.
	 */
	private int detectSoftLeftKey()
	{
		try
		{
			if (!platform.equals("motorola"))
			{
				if (platform.equals("nokia")) return -6;
				if (platform.equals("samsung")) return -6;
				if (platform.equals("siemens")) return -1;
				if (platform.equals("SE")) return -6;
				if (!platform.equals("NA")) return -6;
				return -6;
			}
			String keyNegative = "";
			// getKeyName throws IllegalArgumentException for a code the device does not use. The
			// name then stays empty and matches nothing below.
			try
			{
				keyNegative = keyCanvas.getKeyName(-21).toUpperCase();
			}
			catch (IllegalArgumentException ignored) {}
			String keyPositive = "";
			try
			{
				keyPositive = keyCanvas.getKeyName(21).toUpperCase();
			}
			catch (IllegalArgumentException ignored) {}

			String o = "";
			try
			{
				o = keyCanvas.getKeyName(-20).toUpperCase();
			}
			catch (IllegalArgumentException ignored) {}
			if (keyNegative.indexOf("SOFT") >= 0 && keyNegative.indexOf("1") >= 0) return -21;
			if (keyPositive.indexOf("SOFT") >= 0 && keyPositive.indexOf("1") >= 0) return 21;
			if (o.indexOf("SOFT") >= 0 && o.indexOf("1") >= 0) return -20;
			if (keyNegative.indexOf("SOFT") >= 0 && keyNegative.indexOf("LEFT") >= 0)
			{
				return -21;
			}
			if (keyPositive.indexOf("SOFT") >= 0 && keyPositive.indexOf("LEFT") >= 0)
			{
				return 21;
			}
			if (o.indexOf("SOFT") >= 0 && o.indexOf("LEFT") >= 0) return -20;
			return -21;
		}
		catch (Throwable Exc)
		{
		}
		// Any other failure, such as a null key name reaching toUpperCase, falls back to -6.
		return -6;
	}

	/**
	 * Non-Motorola platforms get -7, except that Siemens uses -4 when that key's name contains
	 * SOFT together with 4 or RIGHT. Motorola reads codes 21, -22 and 22 and prefers a name with
	 * SOFT and 2 over one with SOFT and RIGHT, checking -22 first in each pass; the fallback is
	 * -7.
	 */
	private int detectSoftRightKey()
	{
		try
		{
			if (!platform.equals("motorola"))
			{
				if (platform.equals("nokia")) return -7;
				if (platform.equals("samsung")) return -7;
				if (platform.equals("siemens"))
				{
					String _softKeyName = keyCanvas.getKeyName(-4).toUpperCase();
					if (_softKeyName.indexOf("SOFT") >= 0)
					{
						if (_softKeyName.indexOf("4") >= 0)
						{
							return -4;
						}
						if (_softKeyName.indexOf("RIGHT") >= 0)
						{
							return -4;
						}
					}
					return -7;
				}
				if (platform.equals("SE")) return -7;
				if (platform.equals("NA"))
				{
					for (int i = -125; i <= 125; ++i)
					{
						if (i == 0) ++i;
						String _sname = keyCanvas.getKeyName(i).toUpperCase();
						if (_sname.indexOf("SOFT") >= 0)
						{
							if (_sname.indexOf("2") >= 0)
							{
								return -7;
							}
							if (_sname.indexOf("4") >= 0)
							{
								return -7;
							}
							if (_sname.indexOf("RIGHT") >= 0)
							{
								return -7;
							}
						}
					}
					return -7;
				}
				return -7;
			}
			String s1 = "";
			try
			{
				s1 = keyCanvas.getKeyName(21).toUpperCase();
			}
			catch (IllegalArgumentException _r)
			{
			}

			String s2 = "";
			try
			{
				s2 = keyCanvas.getKeyName(-22).toUpperCase();
			}
			catch (IllegalArgumentException _r)
			{
			}
			String s3 = "";
			try
			{
				s3 = keyCanvas.getKeyName(22).toUpperCase();
			}
			catch (IllegalArgumentException _r)
			{
			}
			if ((s2.indexOf("SOFT") >= 0) && (s2.indexOf("2") >= 0))
			{
				return -22;
			}
			if ((s1.indexOf("SOFT") >= 0) && (s1.indexOf("2") >= 0))
			{
				return 21;
			}
			if ((s3.indexOf("SOFT") >= 0) && (s3.indexOf("2") >= 0))
			{
				return 22;
			}
			if ((s2.indexOf("SOFT") >= 0) && (s2.indexOf("RIGHT") >= 0))
			{
				return -22;
			}
			if ((s1.indexOf("SOFT") >= 0) && (s1.indexOf("RIGHT") >= 0))
			{
				return 21;
			}
			if ((s3.indexOf("SOFT") >= 0) && (s3.indexOf("RIGHT") >= 0))
			{
				return 22;
			}
			return -7;
		}
		catch (Throwable Exc)
		{
		}
		return -7;
	}

	/**
	 * Nokia uses -5 only when that key's name contains SOFT, Sony Ericsson always uses -10, and
	 * Motorola uses -23 when its name contains SOFT. Everything else, and any failure, gives 0.
	 */
	private int detectMenuKey()
	{
		try
		{
			if (!platform.equals("motorola"))
			{
				if (platform.equals("nokia"))
				{
					String _sname = keyCanvas.getKeyName(-5).toUpperCase();
					if (_sname.indexOf("SOFT") >= 0)
					{
						return -5;
					}
					return 0;
				}
				if (platform.equals("samsung")) return 0;
				if (platform.equals("siemens")) return 0;
				if (platform.equals("SE")) return -10;
				return 0;
			}
			String _sname = keyCanvas.getKeyName(-23).toUpperCase();
			if (_sname.indexOf("SOFT") >= 0)
			{
				return -23;
			}
			return 0;
		}
		catch (Throwable Exc)
		{
		}
		return 0;
	}

	/**
	 * Nokia and Sony Ericsson return -8 on every path. Samsung uses -8 only when the name contains
	 * CLEAR, and Siemens, Motorola and NA get 0. Because the catch also returns -8, a failing name
	 * lookup on Samsung still yields -8.
	 */
	private int detectClearKey()
	{
		try
		{
			if (!platform.equals("motorola"))
			{
				if (platform.equals("nokia"))
				{
					String _sname = keyCanvas.getKeyName(-8).toUpperCase();
					if (_sname.indexOf("CLEAR") >= 0)
					{
						return -8;
					}
					return -8;
				}
				if (platform.equals("samsung"))
				{
					String _sname = keyCanvas.getKeyName(-8).toUpperCase();
					if (_sname.indexOf("CLEAR") >= 0)
					{
						return -8;
					}
					return 0;
				}
				if (platform.equals("siemens")) return 0;
				if (platform.equals("SE"))
				{
					String _sname = keyCanvas.getKeyName(-8).toUpperCase();
					if (_sname.indexOf("CLEAR") >= 0)
					{
						return -8;
					}
					_sname = keyCanvas.getKeyName(-8).toUpperCase();
					if (_sname.indexOf("C") >= 0)
					{
						return -8;
					}
					return -8;
				}
				return 0;
			}
			return 0;
		}
		catch (Throwable Exc)
		{
		}
		return -8;
	}

	/**
	 * Only Sony Ericsson gets a special key, -11; every other platform and any failure give 0.
	 */
	private int detectSpecialKey()
	{
		try
		{
			if (!platform.equals("motorola"))
			{
				if (platform.equals("nokia")) return 0;
				if (platform.equals("samsung")) return 0;
				if (platform.equals("siemens")) return 0;
				if (platform.equals("SE")) return -11;
				return 0;
			}
			return 0;
		}
		catch (Throwable Exc)
		{
		}
		return 0;
	}

// ===================== METODY DO INTERPRETOWANIA STEROWANIA ==============

   public final int mapKeyCode(int j)
   {
	   // Digit, star and pound keys are matched first. A digit that a device also maps to a game
	   // action therefore yields 200-209, never 221-225.
	   switch(j)
	   {

	   case Canvas.KEY_POUND:
		   return 211;

	   case Canvas.KEY_STAR:
           return 212;

	   case Canvas.KEY_NUM0:
           return 200;

	   case Canvas.KEY_NUM1:
           return 201;

	   case Canvas.KEY_NUM2:
           return 202;

	   case Canvas.KEY_NUM3:
           return 203;

	   case Canvas.KEY_NUM4:
           return 204;

	   case Canvas.KEY_NUM5:
           return 205;

	   case Canvas.KEY_NUM6:
           return 206;

	   case Canvas.KEY_NUM7:
           return 207;

	   case Canvas.KEY_NUM8:
           return 208;

	   case Canvas.KEY_NUM9:
           return 209;
	   }
	   // Detected keys are compared before getGameAction, which may reject such codes. The first
	   // match wins, so if several roles share a code, as 0 can be for clear, special and menu,
	   // the earlier check decides; code 0 would give -204.
	   if (j == softLeftKey)
           return -201;
       if (j == softRightKey)
           return -202;
       if (j == clearKey)
           return -204;
       if (j == specialKey)
           return -205;
       if (j == menuKey)
		   return -203;
        // -50 is matched as a fixed raw code on every platform.
        if (j == -50)
		   return -207;
       try
       {
    	   // Remaining codes go through the Canvas game action: UP, DOWN, LEFT, RIGHT and FIRE
    	   // give 221 to 225, and GameLevel's direction flags use 221-224.
    	   switch(keyCanvas.getGameAction(j))
           {
           case Canvas.UP:
               return 221;

           case Canvas.DOWN:
               return 222;

           case Canvas.LEFT:
               return 223;

           case Canvas.RIGHT:
               return 224;

           case Canvas.FIRE:
        	   return 225;
           }
       }
       catch(IllegalArgumentException illegalargumentexception)
       {
           // 254 stands for any key with no mapping, including codes that getGameAction rejects.
           return 254;
       }
       return 254;
   }

   public static KeyMapper getInstance()
   {
       return instance;
   }

}
