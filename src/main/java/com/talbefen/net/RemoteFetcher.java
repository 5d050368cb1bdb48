/*
 * Fetches JSON text by a GET through HttpTask and mirrors it to local storage under a key. When
 * the request starts, the listener first gets the stored copy, or an empty string when no key was
 * given. When it finishes, a response beginning with {"status":0 is written to storage before the
 * listener gets the fresh text. Errors reach the listener as the exception's text.
 */
package com.talbefen.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talbefen.storage.FileStorage;

public class RemoteFetcher {
    String key = "";
    String url;
    Context context;
    ResultListener listener = null;

    public RemoteFetcher(Context context, String file, String url, ResultListener listener){
        this.listener = listener;
        this.key = file;
        this.context = context;
        // The package name is appended as one more query parameter, so a url ending in ?id=1 gains
        // &package= followed by the app's package name.
        this.url = url + "&package=" + context.getPackageName();
    }

	public void execute(){
        Log.d("url", url);
		fetch(url);
	}

    public void fetch(String url) {
        // The Handler binds to the calling thread's Looper, so fetch needs a thread with one, and
        // all listener calls arrive on that thread.
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HttpTask.STARTED:
                        if (listener != null) {
                            try {
                                if (key != "") {
                                    String jsonObj = FileStorage.readFile(context, key);
                                    listener.onCached(jsonObj);
                                } else {
                                    listener.onCached("");
                                }
                            } catch (Exception e) {
                            }
                        }
                        // Storage failures, such as a missing cached file, are ignored, so the
                        // network result still arrives.
                        break;
                    case HttpTask.FINISHED:
                        String result = msg.obj.toString();
                        try {
                            if (key != "") {
                                // Only responses starting exactly with {"status":0 are stored, so
                                // other statuses never overwrite the saved copy.
                                if (result != null && result.startsWith("{\"status\":0")) {
                                    FileStorage.writeFile(context, result, key);
                                }
                            }
                        } catch (Exception e) {
                        }
                        if (listener != null)
                            listener.onLoaded(result);
                        break;
                    case HttpTask.ERROR:
                        if (listener != null) {
                            listener.onError(msg.obj.toString());
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        new HttpTask(handler).start(url, 0);

    }
}
