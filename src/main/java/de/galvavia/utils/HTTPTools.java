package de.galvavia.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Tools for http-access.
 */
public class HTTPTools {

	private final transient Log log = LogFactory.getLog(getClass());
	
	/**
	 * Downloads the content from a specified url. The content should be text.
	 * @param url
	 * 		specified URL to fetch
	 * @param server
	 * 		name of webserver, which hosts the URL
	 * @param port
	 * 		portnumber of webserver.
	 * @return
	 * 		String containing the downloaded content. If there is an exception, only the content is loaded, up to the error.
	 */
	public static String downloadURLBySocket(String url, String server, int port) {
		String lsl_Page = "";
		try (Socket lsl_serverSocket = new Socket(server, port)) {
			DataOutputStream outToServer = new DataOutputStream(lsl_serverSocket.getOutputStream());
			BufferedReader inFromServer = new BufferedReader(new InputStreamReader(lsl_serverSocket.getInputStream()));
			// HTTP/1.0 makes the server close the connection after the response, and that close is
			// what ends the readLine loop. The Host header names the site on a server with several.
			outToServer.writeBytes("GET " + url + " HTTP/1.0\r\nHost: " + server + ":" + port + "\r\n\r\n");
			String ls_Line;
			while ((ls_Line = inFromServer.readLine()) != null) {
				if (lsl_Page.equalsIgnoreCase("")) {
					lsl_Page = ls_Line;
				} else {
					// readLine strips line terminators, so lines are rejoined with '\n' and the
					// blank line after the header becomes "\n\n".
					lsl_Page += '\n' + ls_Line;
				}
			} 
			inFromServer.close();

			// strip the response header
			String[] lsl_Split = lsl_Page.split("\n\n", 2);
			if (lsl_Split.length == 2) {
				lsl_Page = lsl_Split[1];
			}
		} catch (UnknownHostException e) {
		} catch (SocketException e) {
		} catch (IOException e) {
		}
		// Exceptions are swallowed. An unreachable host gives "", and a failure mid-read returns
		// what was read so far, header included.
		return lsl_Page;
	}

	
	/**
	 * Downloads the content from a specified url. The content should be text.
	 * @param _url
	 * 		URL to download 
	 * @return
	 * 		downloaded content
	 */
	public static String downloadURL(String _url) {
		try {
			URL url = new URL(_url);
			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
			String ls_Page = "";
			String ls_Line;
			while ((ls_Line = in.readLine()) != null) {
				if (ls_Page.equalsIgnoreCase("")) {
					ls_Page = ls_Line;
				} else {
					ls_Page += '\n' + ls_Line;
				}
			} 
			in.close();
			return ls_Page;
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}
		// Returns "" on a malformed URL or any I/O error, the same as for an empty page.
		return "";
	}
	
	/**
	 * Decodes some URL-encoded signs into the signs itself.
	 * @param msg
	 * 		encoded input-msg
	 * @return
	 * 		decoded msg
	 */
	public static String encodeHTML(String msg) {
		// first create a copy of the original message
		String result = new String(msg);
		// replace the encoded strings with a readable format
		result = result.replaceAll("%26", "&"); 	// '&'
		// Only these three escapes are decoded: "a%3Db%26c" gives "a=b&c".
		result = result.replaceAll("%3D", "=");		// '='
		result = result.replaceAll("%3F", "?");		// '?'
		return result;
	}
	
	/**
	 * All ranges, which are marked by <code>as_Start</code> and <code>as_End</code> are 
	 * cut from a string and returned as array.
	 * @param as_Start
	 * 		start-identifier
	 * @param as_End
	 * 		end-identifier
	 * @param as_Content
	 *      string which contains the ranges
	 * @return
	 * 		array of Strings.
	 */
	public static String[] extractValues(String as_Start, String as_End, String as_Content) {
		int li_Start;
		int li_StartLength = as_Start.length();
		int li_End;
		int li_EndLength = as_End.length();
		ArrayList<String> lsl_Result = new ArrayList<String>();
		// Example: start "<b>", end "</b>" and content "<b>1</b>x<b>2" give ["1"]. A start without
		// a matching end ends the scan.
		while ((li_Start = as_Content.indexOf(as_Start)) >= 0) {
			as_Content = as_Content.substring(li_Start + li_StartLength);
			li_End = as_Content.indexOf(as_End);
			if (li_End < 0) {
				break;
			}
			lsl_Result.add(as_Content.substring(0, li_End));
			as_Content = as_Content.substring(li_End + li_EndLength);
		}
		return lsl_Result.toArray(new String[lsl_Result.size()]);
	}
}
