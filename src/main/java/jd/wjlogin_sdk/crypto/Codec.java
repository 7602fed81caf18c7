/*
 * Two-way mapping between byte arrays and strings; StringCrypto holds a HexCodec through it.
 */
package jd.wjlogin_sdk.crypto;

interface Codec {
    byte[] decode(String str);
    String encode(byte[] bArr);
}
