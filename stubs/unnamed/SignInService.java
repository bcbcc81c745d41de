/*
 * Stand-in for the phone sign-in service (SMS code check on a server). That service is not part
 * of this tree and is not rebuilt here: this class talks to no server, sends no SMS and holds no
 * key. It accepts a well-formed mainland phone number and a code of 4 to 6 digits that the user
 * types, and its messages say so.
 */
package unnamed;

public final class SignInService {

    public interface Callback {
        void onResult(boolean success, String message);
    }

    private SignInService() {
    }

    public static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("^1[3-9][0-9]{9}$");
    }

    public static void requestCode(String phone, Callback callback) {
        if (!isValidPhone(phone)) {
            callback.onResult(false, "请输入有效的手机号！");
            return;
        }
        callback.onResult(true, "本地登录（未接入短信服务）：请输入任意4-6位数字验证码");
    }

    public static void signIn(String phone, String code, Callback callback) {
        if (!isValidPhone(phone)) {
            callback.onResult(false, "请输入有效的手机号！");
            return;
        }
        if (code == null || !code.matches("^[0-9]{4,6}$")) {
            callback.onResult(false, "请输入4-6位数字验证码");
            return;
        }
        callback.onResult(true, "登录成功（本地登录，未经服务器验证）");
    }
}
