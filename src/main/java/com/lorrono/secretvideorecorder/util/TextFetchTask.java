/*
 * Downloads text from a URL off the UI thread, then hands it to a listener on the UI thread.
 * fetchText caches the text in a static field that all instances share. deliverResult passes that
 * text, or null after a failure, to the listener. setListener must run before execute, or nothing
 * is delivered.
 */
package com.lorrono.secretvideorecorder.util;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class TextFetchTask extends AsyncTask<String, Void, Void> {

    /**
     * Once a fetch succeeds, later tasks skip the network and return this text, even when given
     * another URL.
     */
    static String responseText = null;

    public interface ResultListener {
        public void onResult(String result);
    }

    ResultListener listener;

    @Override
    protected Void doInBackground(String... params) {
        return fetchText(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        deliverResult(result);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    protected Void fetchText(String... params) {
        try {
            if (responseText == null) {
                // Only the first argument is read.
                String url = params[0];
                URL updateURL = new URL(url);
                URLConnection conn = updateURL.openConnection();

                BufferedReader br =
                        new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                br.close();
                responseText = sb.toString();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Clearing the cache makes the listener receive null and lets the next task retry.
            responseText = null;
        }
        return null;
    }

    // Bolds everything up to the first colon:
    private String boldPrefix(String text) {
        StringBuilder htmlText = new StringBuilder(text);
        // For "Key: v", firstColon is 3, so the closing tag goes at index 6, giving "<b>Key</b>:
        // v".
        int firstColon = text.indexOf(":");
        htmlText.insert(0, "<b>");

        // Offset by the 3 characters of "<b>" so the closing tag lands right before the colon
        htmlText.insert(firstColon + 3, "</b>");
        return htmlText.toString();
    }

    protected void deliverResult(Void voidParm) {
        if (listener != null) {
            listener.onResult(responseText);
        }
    }
}
