package com.jd.app.reader.imagekit.cache.disc.naming;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names a cache file by the MD5 of its URI, written in base 36.
 */
public class DefaultFileNameGenerator implements FileNameGenerator {

	@Override
	public String generate(String imageUri) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(imageUri.getBytes("UTF-8"));
			return new BigInteger(md5).abs().toString(36);
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			return String.valueOf(imageUri.hashCode());
		}
	}
}
