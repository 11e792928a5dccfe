// Stand-in for com.lzy.okgo.callback.FileCallback (OkGo 3.x): saves the body to destFileDir/destFileName
// and gives that File. A failed download leaves no partial file.
package com.lzy.okgo.callback;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;

public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) throw new IOException("empty body");
        // The file name is used as given; OkGo derives one from the response when it is empty.
        File file = new File(destFileDir, destFileName);
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) dir.mkdirs();
        try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            sink.writeAll(body.source());
        } catch (IOException e) {
            file.delete();
            throw e;
        }
        return file;
    }
}
