/*
 * Gets a Firebase Cloud Messaging token, keeps it in memory and in private shared preferences, and
 * posts register or unregister requests for it to the panel server along with the WebView session
 * cookies. The preference-backed methods depend on the static appContext: while it is null,
 * getSavedToken returns null and the save and mark methods do nothing. fetchToken uses the saved
 * token if there is one, and otherwise blocks on FirebaseMessaging and saves what it gets.
 * sendTokenToServer sends only when a session cookie is present.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.CookieManager;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class FcmTokenSync {
   public static final ExecutorService executor = Executors.newSingleThreadExecutor();
   public static final Handler mainHandler = new Handler(Looper.getMainLooper());
   /**
    * While this is null, getSavedToken returns null and saveToken and the prompt flags store
    * nothing.
    */
   public static Context appContext;
   /**
    * Volatile so that a token written by saveToken on one thread is seen by getSavedToken on
    * another; null means read from preferences instead.
    */
   public static volatile String cachedToken;

   public static String getSavedToken() {
      if (appContext == null) {
         return null;
      } else {
         // Checks the memory copy first; on a cold start it is null, so the persisted token (or
         // null) is read without refilling the cache.
         String token = cachedToken;
         if (token == null) {
            Context context = appContext;
            if (context == null) {
               Intrinsics.throwUninitializedPropertyAccessException("appContext");
               throw null;
            } else {
               return context.getSharedPreferences("veldetra_fcm", Context.MODE_PRIVATE).getString("token", null);
            }
         } else {
            return token;
         }
      }
   }

   /**
    * Records through an asynchronous apply that this prompt was shown; markPermissionPrompted does
    * the same under its own key.
    */
   public static void markBatteryPrompted() {
      Context context = appContext;
      if (context != null) {
         context.getSharedPreferences("veldetra_fcm", Context.MODE_PRIVATE).edit().putBoolean("battery_prompted", true).apply();
      }

   }

   public static void markPermissionPrompted() {
      Context context = appContext;
      if (context != null) {
         context.getSharedPreferences("veldetra_fcm", Context.MODE_PRIVATE).edit().putBoolean("permission_prompted", true).apply();
      }

   }

   public static void sendTokenToServer(String action, String token, String cookies) {
      // A null cookies argument means the WebView cookie store for the panel origin is read; if it
      // holds no cookies, the empty string leads to the skip log at the end.
      if (cookies == null) {
         cookies = CookieManager.getInstance().getCookie("https://panel.menuhub.example/");
         if (cookies == null) {
            cookies = "";
         }
      }

      if (!StringsKt.isBlank(cookies)) {
         String lowerCookies = cookies.toLowerCase(Locale.ROOT);
         // Runs a case-insensitive substring test over the whole header, so a name inside another
         // cookie's value also passes; the exact-name check below only feeds the log.
         if (lowerCookies.contains("qrmenu_panel") || lowerCookies.contains("qrmenu_staff") || lowerCookies.contains("qrmenu_waiter") || lowerCookies.contains("staff_session") || lowerCookies.contains("waiter_session")) {
            // An unregister with no local token has nothing to remove, so it returns before any
            // request.
            if (StringsKt.isBlank(token) && action.equals("unregister")) {
               Log.i("FcmSync", "FCM unregister skipped: no local token");
               return;
            }

            int tokenLength = token.length();
            boolean ok = true;
            String separator = ";";

            // Split the cookie header into its "name=value" parts
            int index = cookies.indexOf(separator, 0);
            List<String> parts;
            // Splits on ";" by hand: "a=1; b=2;" gives ["a=1", " b=2", ""], and a header without
            // ";" becomes a single part.
            if (index != -1) {
               ArrayList<String> split = new ArrayList<>(10);
               parts = split;
               int start = 0;
               do {
                  split.add(cookies.subSequence(start, index).toString());
                  start = separator.length() + index;
                  index = cookies.indexOf(separator, start);
               } while (index != -1);
               split.add(cookies.subSequence(start, cookies.length()).toString());
            } else {
               parts = CollectionsKt.listOf(cookies);
            }

            // Keep only the cookie names
            ArrayList<String> names = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
            for (String part : parts) {
               // Keeps the text before the first "=", so "x=a=b" gives "x"; a part without "=" is
               // used whole, then trimmed.
               int equalsIndex = part.indexOf('=', 0);
               if (equalsIndex != -1) {
                  part = part.substring(0, equalsIndex);
               }
               names.add(StringsKt.trim(part).toString());
            }

            // Drops names left empty by a trailing or doubled separator, so the logged count
            // covers real cookies only.
            ArrayList<String> nonEmptyNames = new ArrayList<>();
            int size = names.size();
            int position = 0;
            while (position < size) {
               String name = names.get(position);
               position++;
               if (name.length() > 0) {
                  nonEmptyNames.add(name);
               }
            }

            boolean hasPanelCookie = false;
            for (String name : nonEmptyNames) {
               if (name.equals("qrmenu_panel")) {
                  hasPanelCookie = true;
                  break;
               }
            }

            // Logs counts and flags rather than cookie values, for example "cookies=3
            // qrmenu_panel=true"; the token appears only as its length.
            String cookieSummary = "cookies=" + nonEmptyNames.size() + " qrmenu_panel=" + hasPanelCookie;
            Log.i("FcmSync", "FCM " + action + " POST https://panel.menuhub.example/fcm_token tokenLen=" + tokenLength + " " + cookieSummary);

            Throwable failure;
            // Any exception while connecting, writing, reading or closing leaves this block with
            // failure set and reaches the error log after it; both success and HTTP failures
            // return from inside the block.
            network: {
               HttpURLConnection connection;
               String requestBody;
               OutputStreamWriter writer;
               try {
                  CookieManager.getInstance().flush();
                  connection = (HttpURLConnection) new URL("https://panel.menuhub.example/fcm_token").openConnection();
                  connection.setRequestMethod("POST");
                  // Redirects are not followed, so a 3xx reply comes back as itself and its
                  // Location header shows up in the failure log.
                  connection.setInstanceFollowRedirects(false);
                  connection.setConnectTimeout(12000);
                  connection.setReadTimeout(12000);
                  connection.setDoOutput(true);
                  connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                  connection.setRequestProperty("Accept", "application/json");
                  connection.setRequestProperty("Cookie", cookies);
                  // Builds a body such as
                  // {"action":"unregister","token":"abc","platform":"android"}; JSONObject escapes
                  // the values.
                  requestBody = (new JSONObject()).put("action", action).put("token", token).put("platform", "android").toString();
                  writer = new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8);
               } catch (Exception e) {
                  failure = e;
                  break network;
               }

               try {
                  writer.write(requestBody);
               } catch (Throwable writeError) {
                  // closeFinally closes the writer and attaches any close error to writeError as
                  // suppressed; the rethrow then lets the catch below record writeError.
                  try {
                     CloseableKt.closeFinally(writer, writeError);
                     throw writeError;
                  } catch (Exception e) {
                     failure = e;
                     break network;
                  }
               }

               int responseCode;
               String location;
               String response;
               read: {
                  BufferedReader reader;
                  try {
                     // Closing the writer ends the request body, and getResponseCode then waits
                     // for the status line.
                     writer.close();
                     responseCode = connection.getResponseCode();
                     location = connection.getHeaderField("Location");
                     if (location == null) {
                        location = "";
                     }

                     InputStream stream;
                     // Non-2xx replies carry their body on the error stream; either stream may be
                     // null, which leaves response null and later turns it into the empty string.
                     if (200 <= responseCode && responseCode < 300) {
                        stream = connection.getInputStream();
                     } else {
                        stream = connection.getErrorStream();
                     }

                     if (stream == null) {
                        response = null;
                        break read;
                     }

                     reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8), 8192);
                  } catch (Exception e) {
                     failure = e;
                     break network;
                  }

                  try {
                     response = TextStreamsKt.readText(reader);
                  } catch (Throwable readError) {
                     try {
                        CloseableKt.closeFinally(reader, readError);
                        throw readError;
                     } catch (Exception e) {
                        failure = e;
                        break network;
                     }
                  }

                  try {
                     reader.close();
                  } catch (Exception e) {
                     failure = e;
                     break network;
                  }
               }

               try {
                  if (response == null) {
                     response = "";
                  }

                  connection.disconnect();

                  // Skip leading whitespace to see whether the body is a JSON object
                  int length = response.length();
                  int start = 0;
                  CharSequence trimmed;
                  while (true) {
                     if (start >= length) {
                        trimmed = "";
                        break;
                     }

                     if (!CharsKt.isWhitespace(response.charAt(start))) {
                        trimmed = response.subSequence(start, response.length());
                        break;
                     }

                     start++;
                  }

                  // A body such as " {"ok":true}" starts with "{" once leading whitespace is
                  // skipped, so it is parsed; an HTML page or an empty body counts as non-JSON and
                  // sets ok to false.
                  boolean isJson = trimmed.toString().startsWith("{");
                  if (isJson) {
                     try {
                        // A missing ok field counts as false, as does a body that fails to parse
                        // as an object.
                        if (!(new JSONObject(response)).optBoolean("ok", false)) {
                           ok = false;
                        }
                     } catch (Exception e) {
                        ok = false;
                     }
                  } else {
                     ok = false;
                  }

                  // All three must hold: a 2xx status, a JSON body and ok true. For example, 200
                  // with {"ok":false} is logged as a failure and last_registered is left
                  // unchanged.
                  if (200 <= responseCode && responseCode < 300 && isJson && ok) {
                     Context context = appContext;
                     if (context == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("appContext");
                        throw null;
                     }

                     context.getSharedPreferences("veldetra_fcm", Context.MODE_PRIVATE).edit().putLong("last_registered", System.currentTimeMillis()).apply();
                     Log.i("FcmSync", "FCM " + action + " ok http=" + responseCode + " json=true tokenLen=" + token.length());
                     return;
                  }

                  // The body is cut to 180 characters, and location is added only when the reply
                  // had a non-blank Location header.
                  Log.w("FcmSync", "FCM " + action + " fail http=" + responseCode + " json=" + isJson + " ok=" + ok + (!StringsKt.isBlank(location) ? " location=" + location : "") + " body=" + StringsKt.take(response, 180));
                  return;
               } catch (Exception e) {
                  failure = e;
               }
            }

            Log.e("FcmSync", "FCM " + action + " network: " + failure.getClass().getSimpleName() + ": " + failure.getMessage(), failure);
            return;
         }
      }

      // Reached when the cookie header is blank or contains none of the five session names.
      Log.i("FcmSync", "FCM " + action + " skipped: no panel session cookie yet");
   }

   public static String fetchToken() {
      String savedToken = getSavedToken();
      if (savedToken != null && !StringsKt.isBlank(savedToken)) {
         return savedToken;
      }

      // Tasks.await blocks for up to 15 seconds and throws on the main thread, on a timeout or on
      // a failed task; each of these ends here as a logged null.
      try {
         String token = Tasks.await(FirebaseMessaging.getInstance().getToken(), 15L, TimeUnit.SECONDS);
         if (token != null && !StringsKt.isBlank(token)) {
            saveToken(token);
            return token;
         } else {
            Log.w("FcmSync", "token fetch returned empty");
            return null;
         }
      } catch (Exception e) {
         Log.w("FcmSync", "token fetch failed: " + e.getClass().getSimpleName() + ": " + e.getMessage());
         return null;
      }
   }

   /**
    * Without appContext nothing is stored or cached; apply persists asynchronously, while
    * cachedToken makes the token visible at once.
    */
   public static void saveToken(String token) {
      Context context = appContext;
      if (context != null) {
         context.getSharedPreferences("veldetra_fcm", Context.MODE_PRIVATE).edit().putString("token", token).apply();
         cachedToken = token;
         Log.i("FcmSync", "FCM token ready len=" + token.length());
      }

   }
}
