/*
 * Shows an image captcha in a dialog. onCreate sets the layout, finds the views and starts
 * loadCaptcha, whose answer fills verifyKey and the image; the OK button dismisses the dialog and
 * passes the key and the trimmed input to the registered callback.
 */
package com.evvenia.gup.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.evvenia.gup.net.PassportRequest;
import com.evvenia.gup.widget.CleanEditText;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片验证码弹框：从通行证服务端取图片和 key，用户输入后回调 onBack(key, 输入)
 */
public class GiantCaptchaDialog extends Dialog {

    private Context context;
    private ImageView evvenia_gup_id_captcha_iv;
    private CleanEditText evvenia_gup_id_et_captcha;
    /**
     * Null until the captcha answer arrives.
     */
    private String verifyKey;
    private IGiantCaptchaBack mIGiantCaptchaBack;

    public interface IGiantCaptchaBack {
        void onBack(String verifyKey, String verifyValue);
    }

    public GiantCaptchaDialog(Context context) {
        // The dialog style is looked up by name at runtime.
        super(context, ResourceUtil.getStyleId(context, "evvenia_gup_main_dialog"));
        this.context = context;
    }

    /**
     * Must be set before OK is tapped, since the click calls it without a check.
     */
    public void setmIGiantCaptchaBack(IGiantCaptchaBack mIGiantCaptchaBack) {
        this.mIGiantCaptchaBack = mIGiantCaptchaBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(context, "evvenia_gup_captcha_dialog"));
        evvenia_gup_id_captcha_iv = findViewById(ResourceUtil.getId(context, "evvenia_gup_id_captcha_iv"));
        evvenia_gup_id_et_captcha = findViewById(ResourceUtil.getId(context, "evvenia_gup_id_et_captcha"));
        findViewById(ResourceUtil.getId(context, "evvenia_gup_id_captcha_ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // If the captcha has not loaded yet, the key passed on is null.
                mIGiantCaptchaBack.onBack(verifyKey, evvenia_gup_id_et_captcha.getText().toString().trim());
            }
        });
        // Runs after the views are found because the answer writes into the image view.
        loadCaptcha();
    }

    // The answer {"key", "image": base64 PNG}; a failed request leaves the image empty.
    private void loadCaptcha() {
        ZTHttpService.get().url(PassportRequest.url("/captcha")).enqueue(new ZTDefaultAsynCallback() {
            @Override
            public void onSuccess(ZTHttpBaseBean baseBean) {
                try {
                    JSONObject json = new JSONObject(baseBean.rawResponse);
                    // The key is stored before the image is decoded, so an answer with a key but
                    // no image still updates verifyKey.
                    verifyKey = json.getString("key");
                    byte[] image = Base64.decode(json.getString("image"), Base64.DEFAULT);
                    // decodeByteArray gives null for bytes that are not an image, which clears the
                    // view.
                    evvenia_gup_id_captcha_iv.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
