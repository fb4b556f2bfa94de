package com.cs.bd.luckydog.core.http.api;

import com.cs.bd.luckydog.core.LuckyDogCore;
import com.cs.bd.luckydog.core.http.bean.UploadResp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Uploads one image file. The request carries the upload key (header X-Api-Key) and the hex
 * HMAC-SHA256 of the file's bytes under the upload secret (header X-Signature); the server
 * answers the URL it serves the image at.
 */
public class ImgUploadAction extends BaseAction<UploadResp> {

    private static final String HEADER_KEY = "X-Api-Key";
    private static final String HEADER_SIGNATURE = "X-Signature";

    private final File mFile;

    public ImgUploadAction(File file) {
        super("/api/v2/upload", UploadResp.class);
        mFile = file;
    }

    @Override
    protected byte[] getBody() throws IOException {
        return readAll(new FileInputStream(mFile));
    }

    @Override
    protected String getContentType() {
        return "application/octet-stream";
    }

    @Override
    protected void onPost(HttpURLConnection connection, byte[] body) throws Exception {
        LuckyDogCore.Params params = LuckyDogCore.getInstance().getParams();
        connection.setRequestProperty(HEADER_KEY, params.getApiKeyForUpload());
        connection.setRequestProperty(HEADER_SIGNATURE, sign(params.getApiSecretForUpload(), body));
    }

    /**
     * The hex HMAC-SHA256 of data under secret, in lower case.
     */
    private static String sign(String secret, byte[] data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(data)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
