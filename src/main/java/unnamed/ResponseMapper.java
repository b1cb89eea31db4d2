/*
 * A one-argument function whose branch is chosen by mode. The branches read a stored push-token
 * state from preferences, create empty preferences, map a boxed HTTP result to Unit or a
 * TokenResult, quote a string, or check a package's content providers. The two HTTP branches catch
 * exceptions raised while mapping and return them as a boxed Result failure. The shared constants
 * cover modes 0 to 4, all with arity 1.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ResponseMapper extends BaseMapper implements UnaryFunction {
    public static final ResponseMapper MAP_TOKEN_STATE = new ResponseMapper(1, 0);
    public static final ResponseMapper MAP_EMPTY_PREFERENCES = new ResponseMapper(1, 1);
    public static final ResponseMapper MAP_UNIT_RESPONSE = new ResponseMapper(1, 2);
    public static final ResponseMapper MAP_QUOTE = new ResponseMapper(1, 3);
    public static final ResponseMapper MAP_QUOTED_NAME = new ResponseMapper(1, 4);
    /**
     * Selects the branch in invoke. Any value outside 0 to 5 falls through to the token-parsing
     * default.
     */
    public final int mode;

    /**
     * Fixes the arity at 1 and stores the given mode.
     */
    public ResponseMapper(int mode, Object marker) {
        super(1);
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object o) {
        switch (mode) {
            // Expects a preferences snapshot.
            case 0:
                {
                    PreferencesSnapshot preferences = (PreferencesSnapshot) o;
                    String token = (String) preferences.get(new PreferenceKey("last_delivered_push_token"));
                    PushTokenState state;
                    // With no stored token the state is null. With a token, a missing delivered
                    // flag counts as false.
                    if (token != null) {
                        Boolean delivered = (Boolean) preferences.get(new PreferenceKey("push_token_delivered_to_client_app"));
                        boolean isDelivered = delivered != null ? delivered.booleanValue() : false;
                        state = new PushTokenState(token, isDelivered);
                    } else {
                        state = null;
                    }
                    return state;
                }
            case 1:
                return ParcelWriter.newPreferences();
            case 2:
                {
                    // The argument is a boxed Result. It is unboxed and rethrown inside the try if
                    // it holds a failure.
                    Object value = ResultUtil.unbox(o);
                    Object outcome;
                    try {
                        ResultKt.throwOnFailure(value);
                        HttpResult response = (HttpResult) value;
                        String body = response.body;
                        int code = response.code;
                        Object mapped;
                        // An error body wins over the status code, so it becomes a
                        // ServiceException even with a 2xx code. Otherwise 2xx gives Unit, e.g.
                        // 204. Any other code, e.g. 404, gives an HttpStatusException with the
                        // response message.
                        if (ResponseErrors.isError(body)) {
                            ErrorPayload errorPayload = ResponseErrors.parseError(response.body);
                            ServiceException exception = new ServiceException(errorPayload.toString(), errorPayload.code);
                            mapped = new Result.Failure(exception);
                        } else if (200 <= code && code < 300) {
                            mapped = Unit.INSTANCE;
                        } else {
                            HttpStatusException exception = new HttpStatusException(response.message, code);
                            mapped = new Result.Failure(exception);
                        }
                        outcome = mapped;
                    } catch (Exception e) {
                        outcome = new Result.Failure(e);
                    }
                    return ResultUtil.box(outcome);
                }
            case 3:
                {
                    // Adds single quotes without escaping, e.g. ab becomes 'ab'.
                    String text = (String) o;
                    return "'" + text + "'";
                }
            case 4:
                {
                    // Starts the builder with a single quote and hands the name and the quote
                    // character to Strings.appendQuoted.
                    NamedValue named = (NamedValue) o;
                    return Strings.appendQuoted(new StringBuilder("'"), named.name, '\'');
                }
            case 5:
                {
                    // Takes PackageInfo and reports whether the package declares its own device-id
                    // content provider.
                    PackageInfo info = (PackageInfo) o;
                    ProviderInfo[] providers = info.providers;
                    // Returns true only when a provider's authority equals its package name plus
                    // the fixed suffix. A null provider array gives false.
                    if (providers != null) {
                        for (ProviderInfo provider : providers) {
                            String name = provider.authority;
                            String packageName = provider.packageName;
                            if (Intrinsics.areEqual(name, packageName.concat(".VkpnsDeviceIdContentProvider"))) {
                                return true;
                            }
                        }
                    }
                    return false;
                }
            default:
                {
                    // Expects a boxed Result, like mode 2, but maps success to a token.
                    Object value = ResultUtil.unbox(o);
                    Object outcome;
                    try {
                        ResultKt.throwOnFailure(value);
                        HttpResult response = (HttpResult) value;
                        String body = response.body;
                        int code = response.code;
                        if (ResponseErrors.isError(body)) {
                            ErrorPayload errorPayload = ResponseErrors.parseError(body);
                            ServiceException exception = new ServiceException(errorPayload.toString(), errorPayload.code);
                            outcome = new Result.Failure(exception);
                        } else if (200 <= code && code < 300) {
                            // A 2xx body must be a JSON object with a string token field, e.g.
                            // {"token":"t"} gives TokenResult("t"). A missing field throws
                            // JSONException, which is caught below as a failure.
                            String token = new JSONObject(body).getString("token");
                            outcome = new TokenResult(token);
                        } else {
                            HttpStatusException exception = new HttpStatusException(response.message, code);
                            outcome = new Result.Failure(exception);
                        }
                    } catch (Exception e) {
                        // The failure is returned as the outcome.
                        outcome = new Result.Failure(e);
                    }
                    return ResultUtil.box(outcome);
                }
        }
    }

    /**
     * Used by the shared constants, with arity passed to the base class.
     */
    public ResponseMapper(int arity, int mode) {
        super(arity);
        this.mode = mode;
    }
}
