/*
 * Keeps one FTP session in a lazily created singleton. configure must come first, since it creates
 * the FTPClient and stores the host, credentials and working directory. connect then opens and
 * prepares the session, uploadFiles or uploadFile store files in the working directory, and
 * disconnect ends it. Calls made before configure hit a null client, except disconnect, which
 * returns early. Every failure, checked or not, is rethrown unchanged.
 */
package app.support;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import com.blankj.utilcode.util.LogUtils;

public class FtpClientManager {
    private static FtpClientManager instance;
    private FTPClient ftpClient;
    private String host;
    private String user;
    private String password;
    private String workDir;
    private List<FTPFile> fileList;
    private double uploadedBytes;
    private String message = "";

    private FtpClientManager() {

    }

    public static FtpClientManager getInstance() {
        if (instance == null) {
            instance = new FtpClientManager();
        }
        return instance;
    }

    /**
     * 关闭FTP
     */
    public void disconnect() {
        if (ftpClient == null || !ftpClient.isConnected()) {
            return;
        }
        try {

            // logout runs inside try so that disconnect in finally still closes the socket if
            // logout throws.
            try {
                ftpClient.logout();
            } finally {
                ftpClient.disconnect();
            }
            LogUtils.i("FTP closeConnect");

        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * 配置ftp
     */
    public void configure(String host, String user, String password, String workDir) {
        this.host = host;
        this.user = user;
        this.password = password;
        this.workDir = workDir;
        // Each call builds a fresh client, replacing any earlier one.
        ftpClient = new FTPClient();
        fileList = new ArrayList<>();
    }

    /**
     * 连接ftp
     */
    public boolean connect() {
        try {
            // Set before connect so the control channel uses UTF-8 from the first reply onward.
            ftpClient.setControlEncoding("UTF-8");

            ftpClient.connect(host);

            int reply = ftpClient.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                // Each failure path disconnects before throwing, so the socket is not left open.
                ftpClient.disconnect();
                throw new IOException("connect fail: " + reply);
            }


            boolean loggedIn = ftpClient.login(user, password);


            // Success is judged by the reply code after login, while loggedIn is the value
            // returned.
            reply = ftpClient.getReplyCode();

            if (!FTPReply.isPositiveCompletion(reply)) {
                ftpClient.disconnect();
                throw new IOException("connect fail: " + reply);
            }

            // The first word of the server's system type selects the FTPClientConfig used to parse
            // listings.
            FTPClientConfig conf = new FTPClientConfig(ftpClient.getSystemType().split(
                    " ")[0]);

            conf.setServerLanguageCode("zh");
            ftpClient.configure(conf);
            ftpClient.enterLocalPassiveMode();

            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            if (!ftpClient.changeWorkingDirectory(workDir)) {
                reply = ftpClient.getReplyCode();
                ftpClient.disconnect();
                throw new IOException("cwd fail: " + reply);
            }
            LogUtils.i("FTP openConnect");

            return loggedIn;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public boolean uploadFiles(List<File> files) {
        boolean result = true;
        LogUtils.i("BM2反馈上传的文件:",new Gson().toJson(files));
        for(File file : files){
            // uploadFile is called first so that every file is tried even after one fails. An
            // empty list returns true.
            result = uploadFile(file) && result;

        }
        return result;
    }

    public boolean uploadFile(File file) {

        try (InputStream is = new FileInputStream(file)) {

            // Adds the stream's available() count, as a double, to a running total kept for the
            // life of the singleton.
            uploadedBytes+=(is.available()/1.0);

            return ftpClient.storeFile(file.getName(),is);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
