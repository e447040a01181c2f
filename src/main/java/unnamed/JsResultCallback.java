package unnamed;

import android.view.View;
import android.webkit.ValueCallback;

import com.veldetra.mobile.MainActivity;
import com.veldetra.mobile.R;

import kotlin.text.StringsKt;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The page's answers to the activity's scripts: 0 2FA cancel, 1 forgot-page probe, 2 login-page
 * probe, 4 login form fill, 5 forgot form fill, 6 2FA submit.
 */
public final class JsResultCallback implements ValueCallback<String> {
    private final MainActivity activity;
    private final int selector;

    public JsResultCallback(MainActivity activity, int selector) {
        this.activity = activity;
        this.selector = selector;
    }

    @Override
    public void onReceiveValue(String value) {
        // evaluateJavascript hands the result back JSON-encoded: 'ok' arrives as "\"ok\"".
        String result = "";
        try {
            Object decoded = new JSONTokener(value == null ? "null" : value).nextValue();
            if (decoded instanceof String) result = (String) decoded;
        } catch (Exception ignored) {
        }
        MainActivity a = activity;
        String connectionError = a.getString(R.string.connection_error_message);
        switch (selector) {
            case 0:
                a.setTwoFactorMode(false);
                a.loginBinding().twoFactorInput.setText("");
                // On 'ok' the page reloads, and the login probe clears the busy state.
                if (!result.equals("ok")) a.setLoginBusy(false);
                break;
            case 1: {
                JSONObject state = parse(result);
                a.setForgotBusy(false);
                if (state.optBoolean("captcha")) {
                    // The native form cannot pass a captcha, so the user finishes on the page.
                    a.hideForgotPanel();
                    a.binding.webView.setVisibility(View.VISIBLE);
                } else if (state.optBoolean("success") || state.optBoolean("info")) {
                    a.setForgotSuccessShown(true);
                    a.forgotBinding().errorText.setVisibility(View.GONE);
                    a.forgotBinding().successText.setText(state.optString(state.optBoolean("success") ? "successMessage" : "infoMessage"));
                    a.forgotBinding().successText.setVisibility(View.VISIBLE);
                } else if (!StringsKt.isBlank(state.optString("error"))) {
                    a.showForgotError(state.optString("error"));
                }
                break;
            }
            case 2: {
                JSONObject state = parse(result);
                if (state.optBoolean("captcha")) {
                    a.setLoginBusy(false);
                    a.hideLoginPanel(false);
                    a.binding.webView.setVisibility(View.VISIBLE);
                    break;
                }
                a.setTwoFactorMode(state.optBoolean("twoFa"));
                a.setLoginBusy(false);
                if (!StringsKt.isBlank(state.optString("error"))) a.showLoginError(state.optString("error"));
                break;
            }
            case 5:
                if (!result.equals("ok")) {
                    a.setForgotBusy(false);
                    a.showForgotError(connectionError);
                }
                break;
            default:
                // 'ok' keeps the busy state until the next page's probe answers.
                if (!result.equals("ok")) {
                    a.setLoginBusy(false);
                    a.showLoginError(connectionError);
                }
                break;
        }
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
