package com.dy.yirenyibang.network;

import java.io.InputStream;

/**
 * A simpler object to hold the content of an uploaded file.
 */
public class FileWrapper {
    public InputStream inputStream;
    // The filename to use in the form post
    public String fileName;
    // The content type to use in the form post
    public String contentType;
    //文件所在路径
    public String filePath;

    public FileWrapper(InputStream inputStream, String fileName,
                       String contentType, String filePath) {
        this.inputStream = inputStream;
        this.fileName = fileName;
        this.contentType = contentType;
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName != null ? fileName : "nofilename";
    }
}
