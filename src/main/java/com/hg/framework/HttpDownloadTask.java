/*
 * Performs a GET on the AsyncTask background thread, reads the whole response body into memory and
 * passes the status code and bytes to an HttpRequestCallback. The callback runs once on that
 * background thread. A malformed URL or any I/O failure reports status 0 with a null body.
 */
package com.hg.framework;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class HttpDownloadTask extends AsyncTask<Void, Void, Void>
{
	final HttpRequestCallback callback;
	final String url;

	HttpDownloadTask(String url, HttpRequestCallback callback)
	{
		this.url = url;
		this.callback = callback;
	}

	@Override
	protected final Void doInBackground(Void... arg0)
	{
		InputStream input = null;
		ByteArrayOutputStream output = null;
		int requestStatusCode;
		byte[] body;
		try
		{
			URL url = new URL(this.url.contains("://") ? this.url : "http://" + this.url);
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			connection.setReadTimeout(10000);
			connection.setConnectTimeout(15000);
			connection.setRequestMethod("GET");
			connection.setDoInput(true);
			connection.setInstanceFollowRedirects(true);
			connection.connect();
			// HttpURLConnection.getInputStream throws for error statuses, so those responses reach
			// the IOException branch and report 0 instead of the real code.
			requestStatusCode = connection.getResponseCode();
			input = connection.getInputStream();

			if(input != null)
			{
				output = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int length;
				// Copies in 4096-byte chunks until read returns -1 at end of stream.
				while((length = input.read(buffer, 0, buffer.length)) != -1)
				{
					output.write(buffer, 0, length);
				}
				output.flush();
				body = output.toByteArray();
			}
			else
			{
				body = null;
			}

			this.callback.onRequestFinished(requestStatusCode, body);
		}
		catch(MalformedURLException e)
		{
			e.printStackTrace();
			this.callback.onRequestFinished(0, null);
		}
		catch(IOException e)
		{
			e.printStackTrace();
			this.callback.onRequestFinished(0, null);
		}
		finally
		{
			try
			{
				if(input != null)
				{
					input.close();
				}
			}
			catch(IOException e) {}
			try
			{
				if(output != null)
				{
					output.close();
				}
			}
			catch(IOException e) {}
		}

		return null;
	}
}
