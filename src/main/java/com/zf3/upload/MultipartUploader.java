/*
 * Builds and sends a multipart/form-data POST over HttpURLConnection, streaming each part as soon
 * as it is added. The constructor opens the connection and its output stream. addFormField and
 * addFilePart then write parts in call order. finish writes the closing boundary, closes the
 * writer, reads the response lines and disconnects. finish must be the last call, since it closes
 * the stream every other method writes to.
 */
package com.zf3.upload;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class MultipartUploader
{
	/**
	 * A millisecond timestamp between === markers; it separates the parts, so it must not occur
	 * inside any part's content.
	 */
	private final String boundary;
	private HttpURLConnection connection;
	private OutputStream outputStream;
	private PrintWriter writer;
	private String charset;

	public MultipartUploader(String requestURL, String charset)
		throws IOException
	{
		this.charset = charset;

		// creates a unique boundary based on time stamp
		boundary = "===" + System.currentTimeMillis() + "===";

		URL url = new URL(requestURL);
		connection = (HttpURLConnection) url.openConnection();
		connection.setUseCaches(false);
		connection.setDoOutput(true); // indicates POST method
		connection.setDoInput(true);
		connection.setRequestProperty("Content-Type",
			String.format("multipart/form-data; boundary=%s", boundary));
		connection.setRequestProperty("User-Agent", "ZF");
		// getOutputStream connects, so every request property has to be set before this line.
		outputStream = connection.getOutputStream();
		// Autoflush is on, but append does not trigger it, so each method flushes explicitly.
		writer = new PrintWriter(new OutputStreamWriter(outputStream, charset),
			true);
	}

	public void addFormField(String name, String value)
	{
		writer.append("--" + boundary).append("\r\n");
		writer.append(String.format("Content-Disposition: form-data; name=\"%s\"", name)).append("\r\n");
		writer.append(String.format("Content-Type: text/plain; charset=%s", charset)).append("\r\n");
		writer.append("\r\n");
		writer.append(value).append("\r\n");

		writer.flush();
	}

	public void addFilePart(String fieldName, File uploadFile)
		throws IOException
	{
		String fileName = uploadFile.getName();
		writer.append("--" + boundary).append("\r\n");
		writer.append(String.format("Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"",
					fieldName, fileName)).append("\r\n");
		writer.append(String.format("Content-Type: %s", URLConnection.guessContentTypeFromName(fileName))).append("\r\n");
		writer.append("Content-Transfer-Encoding: binary").append("\r\n");
		writer.append("\r\n");
		writer.flush();

		// File bytes go straight to outputStream, bypassing the writer; the flush just above makes
		// sure the part headers come before the content.
		FileInputStream inputStream = new FileInputStream(uploadFile);
		try
		{
			byte[] buffer = new byte[4096];
			int bytesRead = -1;
			while ((bytesRead = inputStream.read(buffer)) != -1)
			{
				outputStream.write(buffer, 0, bytesRead);
			}
			outputStream.flush();
		}
		finally
		{
			inputStream.close();
		}

		// The CRLF ends the file content before the next boundary line.
		writer.append("\r\n");
		writer.flush();
	}

	public void addHeader(String name, String value)
	{
		// The line goes into the request body at the current position; HTTP request headers were
		// fixed in the constructor.
		writer.append(String.format("%s: %s", name, value)).append("\r\n");
		writer.flush();
	}

	public List<String> finish()
		throws IOException
	{
		List<String> response = new ArrayList<String>();

		// The trailing -- on the boundary marks the end of the multipart body.
		writer.append("--" + boundary + "--").append("\r\n");
		// Closing the writer also closes the underlying output stream, which completes the request
		// body before the response code is requested.
		writer.close();

		int status = connection.getResponseCode();
		// Only 200 and 201 are read; any other status disconnects and throws.
		if (status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_CREATED)
		{
			// Read with the platform default charset, one list entry per line without line
			// terminators.
			BufferedReader reader =
				new BufferedReader(new InputStreamReader(connection.getInputStream()));
			try
			{
				String line = null;
				while ((line = reader.readLine()) != null)
				{
					response.add(line);
				}
			}
			finally
			{
				reader.close();
				connection.disconnect();
			}
		}
		else
		{
			connection.disconnect();
			throw new IOException("Server returned non-OK status: " + status);
		}

		return response;
	}
}
