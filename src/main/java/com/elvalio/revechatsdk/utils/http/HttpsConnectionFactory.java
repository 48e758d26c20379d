package com.elvalio.revechatsdk.utils.http;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.security.cert.Certificate;

import javax.net.ssl.HttpsURLConnection;

/**
 * Gives the file tasks an HttpsURLConnection for a URL's connection. A plain http connection (a
 * file host on this machine) is wrapped: its TLS settings are ignored and the rest is handed on.
 */
public final class HttpsConnectionFactory {
    public static HttpsURLConnection create(Context context, URLConnection connection) {
        if (connection instanceof HttpsURLConnection) {
            return (HttpsURLConnection) connection;
        }
        final HttpURLConnection plain = (HttpURLConnection) connection;
        return new HttpsURLConnection(plain.getURL()) {
            @Override
            public void connect() throws IOException {
                plain.connect();
            }

            @Override
            public void disconnect() {
                plain.disconnect();
            }

            @Override
            public boolean usingProxy() {
                return plain.usingProxy();
            }

            @Override
            public void setReadTimeout(int timeout) {
                plain.setReadTimeout(timeout);
            }

            @Override
            public void setConnectTimeout(int timeout) {
                plain.setConnectTimeout(timeout);
            }

            @Override
            public void setRequestMethod(String method) throws java.net.ProtocolException {
                plain.setRequestMethod(method);
            }

            @Override
            public void setDoOutput(boolean doOutput) {
                plain.setDoOutput(doOutput);
            }

            @Override
            public void setRequestProperty(String key, String value) {
                plain.setRequestProperty(key, value);
            }

            @Override
            public int getResponseCode() throws IOException {
                return plain.getResponseCode();
            }

            @Override
            public InputStream getInputStream() throws IOException {
                return plain.getInputStream();
            }

            @Override
            public InputStream getErrorStream() {
                return plain.getErrorStream();
            }

            @Override
            public OutputStream getOutputStream() throws IOException {
                return plain.getOutputStream();
            }

            @Override
            public String getCipherSuite() {
                return null;
            }

            @Override
            public Certificate[] getLocalCertificates() {
                return null;
            }

            @Override
            public Certificate[] getServerCertificates() {
                return null;
            }
        };
    }
}
