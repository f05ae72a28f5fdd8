/*
 * Main preference store on the "main_config" file, holding language, device id, first use time,
 * last working domain and guide hours. getDeviceId returns the saved id if there is one, or else
 * reads a copy kept in a device_id file. Failing both, it builds an id from the phone id and Wi-Fi
 * hardware address, or from a random UUID, hashes it with MD5, and writes it to the file and the
 * preferences. getCurrentLanguage also refreshes the static flag that isLanguageSupported reports.
 */
package app.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import kotlin.jvm.internal.Intrinsics;

import app.server.ServerConfig;

import app.support.LanguageConstants;

import app.prefs.Preferences;

import com.android.vpn.base.VpnApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.util.UUID;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MainConfig extends Preferences {
   /**
    * Set only as a side effect of getCurrentLanguage, so isLanguageSupported returns false until
    * that has run once in the process.
    */
   public static boolean languageSupported;
   public static final MainConfigHolder Companion = new MainConfigHolder();
   @NotNull
   public static final Lazy<MainConfig> instanceDelegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, MainConfigFactory.Companion.getInstance());

   @NotNull
   public static MainConfig getInstance() {
      return Companion.getInstance();
   }

   public MainConfig() {
      super("main_config");
   }

   @Nullable
   public final String getCurrentLanguage() {
      String language = getString("current_language", null);
      languageSupported = LanguageConstants.LANGUAGES.contains(language);
      return language;
   }

   @NotNull
   public final String getDeviceId() {
      String deviceId = getString("device_id", null);
      // An empty stored id counts as missing, the same as null.
      if (deviceId == null || deviceId.length() == 0) {
         Context context = VpnApp.getAppContext();
         File deviceIdFile = deviceIdFile(context);
         StringBuffer deviceIdSb = new StringBuffer();

         // Try the id stored in the device id file first
         try {
            // Reads the whole file as UTF-8, one character at a time. A missing file throws
            // FileNotFoundException, an IOException, which sets deviceId to null and leads to
            // building a new id.
            FileInputStream fin = new FileInputStream(deviceIdFile);
            InputStreamReader in = new InputStreamReader(fin, "UTF-8");
            BufferedReader buffReader = new BufferedReader(in);

            int c;
            while ((c = buffReader.read()) > -1) {
               deviceIdSb.append((char) c);
            }

            buffReader.close();
            deviceId = deviceIdSb.toString();
         } catch (IOException e) {
            e.printStackTrace();
            deviceId = null;
         }

         StringBuffer idSource = new StringBuffer();
         String md5 = "";
         // An empty file yields an empty string, which also leads to building a new id.
         if (deviceId == null || "".equals(deviceId)) {
            // Build a new id from the phone id and the hardware address, or a random UUID
            try {
               // Any failure getting the phone id, such as a missing telephony service, is caught,
               // logged and skipped.
               TelephonyManager tmanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
               String phoneId;
               // Without READ_PHONE_STATE the phone part is empty, so the id then rests on the
               // hardware address alone.
               if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                  phoneId = tmanager.getDeviceId();
               } else {
                  phoneId = "";
               }
               idSource.append(phoneId);
            } catch (Exception e) {
               e.printStackTrace();
            }

            try {
               // A missing wlan0 interface or address throws inside macAddress and is logged. For
               // example, aa:bb:cc:dd:ee:ff adds aabbccddeeff.
               idSource.append(macAddress().replace(":", ""));
            } catch (Exception e) {
               e.printStackTrace();
            }

            // A random UUID without dashes is used only when both sources gave nothing, so the
            // hashed source is never empty.
            if (idSource.length() <= 0) {
               idSource.append(UUID.randomUUID().toString().replace("-", ""));
            }

            String generatedDeviceId = idSource.toString();

            try {
               byte[] digest = MessageDigest.getInstance("MD5").digest(generatedDeviceId.getBytes());
               StringBuffer md5StrBuff = new StringBuffer();

               // Turns each digest byte into two hex digits. A negative byte such as -1 becomes
               // 255, giving ff. A value below 16 such as 10 gets a leading 0, giving 0a. MD5's 16
               // bytes give 32 characters.
               for (int i = 0; i < digest.length; ++i) {
                  int cur = digest[i];
                  if (cur < 0) {
                     cur += 256;
                  }

                  if (cur < 16) {
                     md5StrBuff.append("0");
                  }

                  md5StrBuff.append(Integer.toHexString(cur));
               }

               md5 = md5StrBuff.toString().toLowerCase();
            } catch (Exception e) {
               e.printStackTrace();
            }

            // The hash goes to the file so that a later call with cleared preferences reads it
            // back instead of building a new id.
            if (idSource.length() > 0) {
               File outFile = deviceIdFile(context);

               try {
                  FileOutputStream fout = new FileOutputStream(outFile);
                  OutputStreamWriter writer = new OutputStreamWriter(fout, "UTF-8");
                  writer.write(md5);
                  writer.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }

            deviceId = md5;
         }

         Intrinsics.checkNotNullExpressionValue(deviceId, "deviceId");
         // Saved so that later calls return at the first check without touching the file.
         this.putString("device_id", deviceId);
      }

      if (deviceId == null) {
         Intrinsics.throwNpe();
         throw null;
      } else {
         return deviceId;
      }
   }

   // The file that keeps the device id apart from the preferences.
   private static File deviceIdFile(Context context) {
      // Lives in the app's private files directory; reading and writing both use this same path.
      return new File(context.getFilesDir(), "device_id");
   }

   // Hardware address of the Wi-Fi interface, as "aa:bb:cc:dd:ee:ff"; throws when there is none.
   private static String macAddress() throws java.net.SocketException {
      byte[] mac = java.net.NetworkInterface.getByName("wlan0").getHardwareAddress();
      StringBuilder sb = new StringBuilder();
      // Each byte becomes two lowercase hex digits; for example, byte -86 gives aa. Bytes are
      // joined by colons.
      for (byte b : mac) {
         if (sb.length() > 0) {
            sb.append(':');
         }
         sb.append(String.format("%02x", b));
      }
      return sb.toString();
   }

   public final long getFirstUseTime() {
      // 0 marks unset. The first call stores the current time, and every later call returns that
      // same value.
      long firstUse = getLong("first_use_app", 0L);
      if (firstUse == 0L) {
         firstUse = System.currentTimeMillis();
         this.putLong("first_use_app", firstUse);
      }

      return firstUse;
   }

   @NotNull
   public final String getLastAvailableDomain() {
      // Falls back to ServerConfig's release host when no domain is saved. If that fallback is
      // null too, the call throws.
      String domain = getString("last_available_domain", ServerConfig.instance.getReleaseHost());
      if (domain == null) {
         Intrinsics.throwNpe();
         throw null;
      } else {
         return domain;
      }
   }

   public final boolean isLanguageSupported() {
      return languageSupported;
   }

   public final void setGuideWithinHours(int hours) {
      // Hours below 1 are ignored, keeping any earlier stored value.
      if (hours < 1) {
         return;
      }

      this.putInt("show_guide_within_hours", hours);
   }
}
