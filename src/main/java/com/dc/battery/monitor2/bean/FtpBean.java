/*
 * Holds FTP settings whose host, user name and password arrive encrypted with AES and then
 * Base64-encoded. Those three getters decrypt on every call. An empty stored value gives null, and
 * any failure gives an empty string. The other fields come back exactly as stored. Decryption uses
 * AES/CBC/PKCS5Padding with a fixed key, zero-padded to 16 bytes, and a fixed IV.
 */
package com.dc.battery.monitor2.bean;

import codec.Base64Decoder;

import com.blankj.utilcode.util.StringUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FtpBean {

    private String method;
    private int code;
    private String msg;
    private String msgcode;
    private DataBean data;

    public String getMethod() {
        return this.method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsgcode() {
        return this.msgcode;
    }

    public void setMsgcode(String msgcode) {
        this.msgcode = msgcode;
    }

    public DataBean getData() {
        return this.data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String status;
        private String ftpHost;
        private String ftpName;
        private String ftpPwd;
        private String ftpDir;
        private String mac;
        private String remarks;

        public String getStatus() {
            return this.status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getFtpHost() {
            // Nothing is cached, so each call repeats the Base64 decoding and the AES decryption.
            return aesDecrypt(this.ftpHost);
        }

        public void setFtpHost(String ftpHost) {
            this.ftpHost = ftpHost;
        }

        public String getFtpName() {
            return aesDecrypt(this.ftpName);
        }

        public void setFtpName(String ftpName) {
            this.ftpName = ftpName;
        }

        public String getFtpPwd() {
            return aesDecrypt(this.ftpPwd);
        }

        public void setFtpPwd(String ftpPwd) {
            this.ftpPwd = ftpPwd;
        }

        public String getFtpDir() {
            return this.ftpDir;
        }

        public void setFtpDir(String ftpDir) {
            this.ftpDir = ftpDir;
        }

        public String getMac() {
            return this.mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getRemarks() {
            return this.remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        // 解密失败时返回空字符串
        private String aesDecrypt(String source) {
            // Any exception from decoding or the cipher, such as bad padding or a wrong data
            // length, is caught and mapped to an empty string. The null that the inner method
            // returns for empty content passes through unchanged.
            try {
                return aesDecrypt(source, "AES_KEY_HERE");
            } catch (Exception exception) {
                return "";
            }
        }

        private byte[] base64Decode(String base64) {
            if (StringUtils.isEmpty(base64)) {
                return null;
            }
            return new Base64Decoder().decode(base64);
        }

        /**
         * Empty or null content returns null before any decoding. A missing field therefore reads
         * as null, not as an empty string.
         */
        private String aesDecrypt(String content, String password) throws Exception {
            if (StringUtils.isEmpty(content)) {
                return null;
            }
            byte[] src = base64Decode(content);
            return aesDecryptByBytes(src, password);
        }

        private String aesDecryptByBytes(byte[] source, String password) throws Exception {
            // The key buffer is always 16 bytes, which makes this AES-128. Shorter passwords are
            // right-padded with zero bytes. A password longer than 16 bytes makes arraycopy throw,
            // and the outer aesDecrypt turns that into an empty string.
            byte[] realKey = new byte[16];
            byte[] bytesOfRealKey = password.getBytes();
            System.arraycopy(bytesOfRealKey, 0, realKey, 0, bytesOfRealKey.length);
            SecretKeySpec key = new SecretKeySpec(realKey, "AES");
            // cipher.init rejects an IV that is not 16 bytes long for AES/CBC.
            byte[] iv = "AES_IV_16_BYTES_".getBytes();
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec);
            // doFinal strips the PKCS5 padding. A wrong key or corrupt data typically fails here
            // with BadPaddingException.
            byte[] result = cipher.doFinal(source);
            return new String(result);
        }


    }
}
