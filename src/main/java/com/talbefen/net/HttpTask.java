/*
 * Runs one HTTP request on a background thread through TaskQueue and reports to a Handler with
 * messages. enqueue or start stores the method, URL and body and queues the task. run builds a new
 * client with 25-second connect and read timeouts and posts STARTED. It then runs GET, POST, PUT
 * or DELETE, with BITMAP using GET, and posts FINISHED with the body as one string or a decoded
 * Bitmap. Any exception posts ERROR; either way the client is shut down and the task leaves the
 * queue.
 */
package com.talbefen.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpTask implements Runnable {
	// request method
	public final static int	GET				= 0;
	public final static int	POST			= 1;
	public final static int	PUT				= 2;
	public final static int	DEL				= 3;
	/**
	 * BITMAP must stay the largest method value, since run reads text for any method below it.
	 */
	public final static int	BITMAP			= 4;
	// execution state
	public final static int	STARTED			= 0;
	public final static int	ERROR			= 1;
	public final static int	FINISHED		= 2;

	/**
	 * tag is copied into the FINISHED message.
	 */
	private int				method, tag = 0, extra = 0;
	private String			url, body;
	private Handler			handler;
	private HttpClient		client;

	public HttpTask(Handler handler) {
		this.handler = handler;
	}

	/**
	 * new Handler() binds to the calling thread's Looper, so this constructor needs a thread that
	 * has one, such as the main thread.
	 */
	public HttpTask() {
		this(new Handler());
	}

	public void enqueue(int method, String url, String body) {
		this.method = method;
		this.url = url;
		this.body = body;
		TaskQueue.getInstance().enqueue(this);
	}

	/**
	 * Queues a GET and records tag for the FINISHED message.
	 */
	public void start(String url, int tag) {
		enqueue(GET, url, null);
		this.tag = tag;
	}

	public void run() {
		HttpResponse response = null;
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 25000);
		HttpConnectionParams.setSoTimeout(httpParameters, 25000);
		client = new DefaultHttpClient(httpParameters);
		// STARTED is sent before the request, so the handler can act before any network wait.
		handler.sendMessage(Message.obtain(handler, STARTED));
		try {
			switch (method) {
			case GET:
			case BITMAP:
				HttpGet get = new HttpGet(url);
				response = client.execute(get);
				break;
			case POST:
				HttpPost post = new HttpPost(url);
				post.setEntity(new StringEntity(body));
				response = client.execute(post);
				break;
			case PUT:
				HttpPut put = new HttpPut(url);
				put.setEntity(new StringEntity(body));
				response = client.execute(put);
				break;
			case DEL:
				HttpDelete httpdel = new HttpDelete(url);
				response = client.execute(httpdel);
				break;
			}
			// A method outside 0 to 4 leaves response null, so getEntity throws and ERROR is
			// posted.
			if (method < BITMAP)
				readText(response.getEntity());
			else if (method == BITMAP)
				readBitmap(response.getEntity());
		}
		catch (Exception e) {
			// The exception itself is the message obj; RemoteFetcher turns it into text with
			// toString.
			handler.sendMessage(Message.obtain(handler, ERROR, e));
		}
		// Runs on both success and failure so the connection is closed and the queue slot is always
		// released.
		client.getConnectionManager().shutdown();
		TaskQueue.getInstance().finish(this);
	}

	private void readText(HttpEntity entity) throws IllegalStateException, IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(entity.getContent()));
		String line = "", buffer = "";
		// readLine drops line breaks, so lines a and b arrive joined as ab.
		while ((line = in.readLine()) != null)
			buffer += line;
		// tag goes into both arg1 and arg2.
		Message msg = Message.obtain(handler, FINISHED, tag, tag, buffer);
		handler.sendMessage(msg);
	}

	private void readBitmap(HttpEntity entity) throws IOException {
		// Buffering reads the whole body into memory; BitmapFactory returns null for bytes it
		// cannot decode, and that null is sent as obj.
		HttpEntity bufEntity = new BufferedHttpEntity(entity);
		Bitmap bitmap = BitmapFactory.decodeStream(bufEntity.getContent());

		handler.sendMessage(Message.obtain(handler, FINISHED, tag, extra, bitmap));
	}
}
