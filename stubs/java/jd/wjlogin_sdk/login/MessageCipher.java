// Stand-in for the login SDK's MessageCipher: encrypts a request body and decrypts a reply.
package jd.wjlogin_sdk.login;

public interface MessageCipher {
    String encryptMessage(byte[] data);

    byte[] decryptMessage(String msg, int iResultCode);
}
