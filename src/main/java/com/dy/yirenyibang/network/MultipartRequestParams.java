/*
 * Collects text fields and files for one multipart request and builds an HttpEntity from them.
 * Text fields keep their insertion order; every file is sent under the key given on the last file
 * put. getEntity can be called again and rebuilds a new entity from the current state each time.
 */
package com.dy.yirenyibang.network;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The text fields and files of one multipart upload; all files go under one key.
 */
public class MultipartRequestParams {
    /**
     * A LinkedHashMap keeps fields in insertion order; putting an existing key replaces its value
     * but keeps its first position.
     */
    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
    private final List<FileWrapper> fileParams = new ArrayList<FileWrapper>();
    /**
     * Shared by every file; it stays null until the first file is added.
     */
    private String fileKey;

    public void put(String key, String value) {
        urlParams.put(key, value);
    }

    public void put(String key, File file) {
        // Overwrites the previous key, so put("a", f1) then put("b", f2) sends both files under
        // "b".
        fileKey = key;
        // file.getName() throws NullPointerException on a null file, before anything is added.
        fileParams.add(new FileWrapper(null, file.getName(), "application/octet-stream", file.getAbsolutePath()));
    }

    public Map<String, String> getUrlsMap() {
        return urlParams;
    }

    public List<FileWrapper> getFilesList() {
        return fileParams;
    }

    public String getFileKey() {
        return fileKey;
    }

    /**
     * Text parts come first, then file parts; with no files the second loop does not run, so a
     * null fileKey is never used.
     */
    public HttpEntity getEntity() {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            // Each value is sent as text/plain in UTF-8, so non-ASCII text arrives intact.
            builder.addTextBody(entry.getKey(), entry.getValue(), ContentType.create("text/plain", Charset.forName("utf-8")));
        }
        for (FileWrapper file : fileParams) {
            // The file is opened again from its saved absolute path when the entity is built, so
            // it must still exist at that moment.
            builder.addBinaryBody(fileKey, new File(file.filePath), ContentType.DEFAULT_BINARY, file.getFileName());
        }
        return builder.build();
    }
}
