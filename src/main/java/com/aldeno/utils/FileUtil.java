/*
 * Static file helpers for existence checks, whole-file UTF-8 writes and reads, HTTP download and
 * delete. The read and download paths share one buffer copy. saveFile and ReadFile print errors
 * and swallow them; downloadFile throws them to its caller.
 */
package com.aldeno.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件读写、下载与删除
 */
public class FileUtil {

	public static boolean fileIsExists(String path) {
		try {
			// A null path or a refused check comes back as false rather than an exception.
			return new File(path).exists();
		} catch (Exception e) {
			return false;
		}
	}

	/** 以UTF-8写入文本，覆盖原内容 */
	public static void saveFile(String path, String content) {
		try {
			File file = new File(path);
			// Missing parent folders are created so a fresh cache path can be written.
			file.getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(content.getBytes("UTF-8"));
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 以UTF-8读取文本，失败返回null */
	public static String ReadFile(String path) {
		try {
			FileInputStream fis = new FileInputStream(path);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			copy(fis, bos);
			fis.close();
			// All bytes are collected before decoding, so a multi-byte character split across
			// reads is decoded whole.
			return bos.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** GET下载url到localPath */
	public static void downloadFile(String url, String localPath) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		try {
			// Any status but 200, including a redirect, becomes an IOException carrying the code,
			// and no local file is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("download failed: " + conn.getResponseCode());
			}
			File file = new File(localPath);
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			copy(in, out);
			out.close();
			in.close();
		} finally {
			// Runs on success and failure alike.
			conn.disconnect();
		}
	}

	public static void deleteFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int len;
		// read gives -1 only at end of stream; only the len bytes actually read are written.
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
	}
}
