/*
 * Static helpers for the app's screens, holding no state of their own. They parse action strings
 * such as open('a','b') into a name and an argument list, and map web addresses to page keys held
 * in Permanence.pageDataMap. They also convert between pixels and dp, expand short color and
 * two-digit date strings, and show or hide the keyboard. registerDeviceToken reads the stored
 * device id and token through PreferenceUseCase, sends an update or a registration request through
 * APIUsecase, and writes the results back from its asynchronous callbacks.
 */
package me.velterio.xxx.activity.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.inputmethod.InputMethodManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.velterio.xxx.activity.localdata.Permanence;
import me.velterio.xxx.domain.models.Response.DeviceResponse;
import me.velterio.xxx.domain.models.display.config.Pages;
import me.velterio.xxx.domain.usecase.APIUsecase;
import me.velterio.xxx.domain.usecase.PreferenceUseCase;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppUtils {


	/**
	 * Gets the version code of the application
	 */
	public static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// A failed lookup of the app's own package becomes an unchecked exception, so callers
			// need no try block.
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Gets the versionName of the application
	 */
	public static String getAppVersionName(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}


	/**
	 * Splits an action at '(' into a name and its arguments, returned as a single-entry map from
	 * name to argument array; for example, open('a','b') gives open -> [a, b]. An action with no
	 * '(', such as close, gives an empty map, and open() gives one empty-string argument.
	 */
	public static Map<String,String[]> getArgument(String action) {
		Map<String,String[]> map = new HashMap<>();
		String[] actionArray = action.split("\\(");
		//function name only
		if(actionArray.length <= 1) {
			return map;
		}
		//function with array or arguments
		if(actionArray[1].endsWith(")")) {
			// Drops the trailing ')', so 'a','b') becomes 'a','b'; text that does not end in ')'
			// is split as it stands.
			actionArray[1] = actionArray[1].substring( 0, actionArray[1].lastIndexOf(")") );
		}
		String[] rawArgs;
		// When braces appear, only ",{" separates arguments, so commas inside an object stay in
		// one piece. The separator consumes the '{' of every argument after the first, so
		// {x:1,y:2},{z:3} gives {x:1,y:2} and z:3}.
		if(actionArray[1].contains("{")) {
			rawArgs = actionArray[1].split(",\\{");
		}else {
			rawArgs = actionArray[1].split(",");
		}
		// The list starts as the split parts minus the raw argument text at index 1, leaving the
		// name at index 0; the cleaned arguments are then appended after it.
		List<String> result = new ArrayList<>(Arrays.asList(actionArray));
		result.remove(1);
		for (String rawArg : rawArgs) {
			// Every single and double quote is removed, including any inside a value, so 'a'
			// becomes a.
			result.add(rawArg.replace("'", "").replace("\"", ""));
		}
		// Once the name is taken off index 0, the remaining items keep their order in the argument
		// array.
		String key = result.get(0);
		result.remove(0);
		String[] args = new String[result.size()];
		Iterator<String> itr = result.iterator();
		for(int i=0; i < args.length; i++) {
			args[i] = itr.next();
		}
		map.put(key, args);
		return map;
	}

    /**
     * Returns the key of the first page entry whose view is WEB and whose source is a substring of
     * url, skipping entries with no view or source. It returns UNKNOWN when nothing matches. When
     * several sources match, the one reached first in the map's iteration wins.
     */
    public static String getPageIDByURL(String url)
	{
		for (String key : Permanence.pageDataMap.keySet()) {
		    Pages data = Permanence.pageDataMap.get(key);
		    if(data.getView()== null){
                continue;
            }
		    if (data.getView().equals("WEB")) {
		        if(data.getSource() == null) continue;
		        if (url.contains(data.getSource())){
		            return key;
                }

            }
        }
		return "UNKNOWN";
	}

    /**
     * Returns an underscore plus the last path segment when that segment parses as an int,
     * otherwise an empty string. For example, .../items/42 gives _42, .../items gives an empty
     * string, and 99999999999 (beyond int range) also gives an empty string. A trailing slash is
     * ignored because split drops trailing empty pieces.
     */
    public static String getDetailIDByURL(String url)
    {
        String[] segments = url.split("/");
        String lastSegment = segments[segments.length-1];
        String detailId = "";
        try {
            Integer.parseInt(lastSegment);
            detailId = "_" + lastSegment;
        }catch(Exception e){
            detailId ="";
        }


        return detailId;
    }

    /**
     * Returns the text between the first '{' and the last '}', because .+ is greedy: a{x}b{y}
     * gives x}b{y. Empty braces do not match, and a string with no match throws
     * IllegalStateException.
     */
    public static String extractMatchString(String url) {
        Pattern p = Pattern.compile("\\{(.+)\\}");
        Matcher m = p.matcher(url);
        if (m.find()) {
            return m.group(1);
        }
        throw new IllegalStateException("No match found.");
    }

    /**
     * Reads the metrics of the window's default display; the width is in raw pixels, not dp.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static Point getDisplaySize(Activity activity)
    {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * Density is dpi divided by the 160 dpi baseline, so at 480 dpi the factor is 3 and 30 px
     * becomes 10 dp; convertDpToPixel applies the same factor the other way.
     */
    public static float convertPixelsToDp(Context ctx,float px){
        float density = ctx.getResources().getDisplayMetrics().densityDpi / 160f;

        return (px ) / density;
    }

    public static float convertDpToPixel(Context context,float dp) {
        float density = context.getResources().getDisplayMetrics().densityDpi / 160f;
        return (dp*density);
    }

    /**
     * A four-character string such as #abc becomes #aabbcc by doubling each character after the
     * first; strings of any other length come back unchanged.
     */
    public static String changeColorCharFrom3To6(String colorStr){
        if(colorStr.length() == 4){
            String result = "";
            result = result + colorStr.charAt(0);
            result = result + colorStr.charAt(1);
            result = result + colorStr.charAt(1);
            result = result + colorStr.charAt(2);
            result = result + colorStr.charAt(2);
            result = result + colorStr.charAt(3);
            result = result + colorStr.charAt(3);
            colorStr = result;
        }
        return  colorStr;
    }

    /**
     * Expects exactly two digits: 07 becomes 7 and 12 stays 12, while non-numeric text makes
     * parseInt throw NumberFormatException.
     */
    public static String changeFormDate(String twoDigits){

        if(Integer.parseInt(twoDigits)<10){

            return twoDigits.substring(1,2);
        }

        return twoDigits;
    }

    /**
     * Returns false without any request when the new token is null or empty, or when a device id
     * is stored and the old token equals the new one. Otherwise it starts one asynchronous request
     * and returns true at once, so true means a request was sent, not that it succeeded.
     */
    public static boolean registerDeviceToken(final Context context, String deviceToken, final String deviceTokenNew) {
        if (deviceTokenNew == null || deviceTokenNew.isEmpty()) {
            return false;
        } else {
            String deviceId = PreferenceUseCase.getDeviceId(context);
            // With both a stored device id and a known old token, the server record is updated; if
            // either is missing, the device is registered using the stored API key.
            if ((deviceId != null && !deviceId.isEmpty()) &&
                    ((deviceToken != null && !deviceToken.isEmpty()) || deviceTokenNew == null)) {
                if (deviceToken != null &&
                        deviceToken.equals(deviceTokenNew)) {
                    return false;
                }
                APIUsecase.updateDeviceToken(deviceToken, deviceId, deviceTokenNew, new Callback<DeviceResponse>() {
                    @Override
                    public void onResponse(Call<DeviceResponse> call, Response<DeviceResponse> response) {
                        if (response.code() == 200) {
                            // The new token is stored only after a 200 reply, so a failed update
                            // leaves the old token in preferences.
                            PreferenceUseCase.setDeviceToken(context, deviceTokenNew);
                        }
                    }

                    @Override
                    public void onFailure(Call<DeviceResponse> call, Throwable t) {
                        Log.e("InstanceIDService", "error:" + t.getMessage());
                    }
                });

            } else {
                APIUsecase.registDeviceToken(deviceTokenNew, PreferenceUseCase.getApiKey(context), new Callback<DeviceResponse>() {

                    @Override
                    public void onResponse(Call<DeviceResponse> call, Response<DeviceResponse> response) {
                        if (response.code() == 200) {
                            // On success, both the device id assigned in the reply and the new
                            // token are saved.
                            PreferenceUseCase.setDeviceId(context, response.body().getDevice().getId());
                            PreferenceUseCase.setDeviceToken(context, deviceTokenNew);
                        } else {

                            // Any other status is read as a JSON error body. When that body
                            // carries device_id, the id is saved together with the token. A
                            // missing key makes getString throw JSONException, which is caught and
                            // printed, leaving preferences unchanged.
                            String registeredDeviceId = null;
                            try {
                                JSONObject jsonObject = new JSONObject(response.errorBody().string());

                                registeredDeviceId = jsonObject.getString("device_id");
                                if (registeredDeviceId == null || registeredDeviceId.isEmpty()) {
                                    return;
                                }

                                PreferenceUseCase.setDeviceToken(context, deviceTokenNew);

                                PreferenceUseCase.setDeviceId(context, registeredDeviceId);
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<DeviceResponse> call, Throwable t) {

                    }
                });

            }
        }
        return true;
    }

    public static void closeKeyBoard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * Hiding needs the focused view's window token, so nothing happens when no view has focus.
     */
    public static void hideKeyBoard(Activity activity) {
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }


    /**
     * Returns null for null and leaves http, https, tel: and mailto: addresses unchanged. Anything
     * else gets a fixed base web address prefixed, so page/1 becomes that base followed by page/1.
     */
    public static String createNorenURL(String url){
        if(url == null){ return null; }

        if(url.startsWith("http://") || url.startsWith("https://")){
            return url;
        }else if (url.startsWith("tel:")){
            return url;
        }else if (url.startsWith("mailto:")){
            return url;
        }else{
            return "http://links.example/" + url;
        }
    }
}
