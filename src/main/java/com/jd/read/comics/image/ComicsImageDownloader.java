/*
 * Downloads comic images over OkHttp, sending the URI without its "$" suffix and retrying through
 * a host-to-IP mapping when the direct request throws, is unsuccessful or returns HTML. If no
 * mapping is known yet, one resolve is started in the background and the current download fails;
 * later downloads can use the mapping once it exists. The requesting flag, read and written under
 * the object lock, keeps more than one resolve from running at a time.
 */
package com.jd.read.comics.image;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.jd.app.reader.imageloader.core.assist.ContentLengthInputStream;
import com.jd.app.reader.imageloader.core.download.ImageDownloader;
import com.weltetia.app.reader.tools.http.HttpClientWrapper;
import com.weltetia.app.reader.tools.network.DNSReverseHijack;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ComicsImageDownloader extends ImageDownloader {
  private DNSReverseHijack dnsHijack;
  private boolean requesting;

  public ComicsImageDownloader(Context context) {
    super(context);
    dnsHijack = new DNSReverseHijack(new HttpClientWrapper(client));
  }

  private synchronized boolean isRequesting() {
    return requesting;
  }

  @Override
  protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
    // The part after the last "$" is not sent with the request
    int index = imageUri.lastIndexOf("$");
    String tryUri = imageUri;
    if (index != -1) {
      tryUri = imageUri.substring(0, index);
    }
    // The tag uses the hash of the full URI, suffix included, while the URL itself carries no
    // suffix.
    Request request = new Request.Builder()
        .url(tryUri)
        .tag(imageUri.hashCode())
        .get()
        .build();
    Call call = client.newCall(request);
    Response response;
    // Records that the fallback has already been tried, so a bad body from the fallback response
    // does not trigger a second attempt.
    boolean isException = false;
    try {
      response = call.execute();
      if (isResponseInvalid(response)) {
        isException = true;
        response.close();
        response = fetchWithDnsFallback(tryUri, imageUri);
      }
    } catch (IOException e) {
      e.printStackTrace();
      isException = true;
      response = fetchWithDnsFallback(tryUri, imageUri);
    }
    if (isResponseInvalid(response)) {
      throw new IOException("Response is null");
    }
    ResponseBody responseBody = response.body();
    if (isBodyInvalid(responseBody)) {
      // A missing or text/html body counts as a failure: the first body is closed and the fallback
      // is tried once.
      if (!isException) {
        if (responseBody != null) {
          responseBody.close();
        }
        response = fetchWithDnsFallback(tryUri, imageUri);
      }
      if (isResponseInvalid(response)) {
        throw new IOException("Response is null");
      } else {
        responseBody = response.body();
        if (isBodyInvalid(responseBody)) {
          throw new IOException("RequestBody is null");
        }
      }
    }
    // The body is wrapped in a 32 KB buffer and reported with its declared content length for the
    // image loader.
    return new ContentLengthInputStream(new BufferedInputStream(responseBody.byteStream(), 32 * 1024), (int) responseBody.contentLength());
  }

  private boolean isResponseInvalid(Response response) {
    return response == null || !response.isSuccessful();
  }

  private boolean isBodyInvalid(ResponseBody responseBody) {
    return responseBody == null || MediaType.get("text/html").equals(responseBody.contentType());
  }

  private synchronized void setRequesting(boolean requesting) {
    this.requesting = requesting;
  }

  /**
   * Returns null when no mapping is known, the request throws or the URI can't be parsed, and
   * callers treat null as an invalid response. With a known mapping the host in the URL is
   * replaced by its IP and the original host name is sent in the Host header.
   */
  private Response fetchWithDnsFallback(String tryUri, String imageUri) {
    try {
      Uri parse = Uri.parse(tryUri);
      String host = parse.getHost();
      DNSReverseHijack.ResolvedHost host1 = DNSReverseHijack.getJdServerEntry(host);
      if (host1 != null) {
        String iUrl = tryUri.replace(host1.getHost(), host1.getIp());
        Request request = new Request.Builder()
            .url(iUrl)
            .addHeader("Host", host1.getHost())
            .tag(imageUri.hashCode())
            .get()
            .build();
        Call call = client.newCall(request);
        return call.execute();
      } else if (!isRequesting()) {
        setRequesting(true);
        dnsHijack.resolve(tryUri, new DNSReverseHijack.ResolveCallback() {
          @Override
          public void onFailure(String url, String host1, int errorCode) {
            setRequesting(false);
          }

          @Override
          public void onResolved(String url, @NonNull DNSReverseHijack.ResolvedHost resolvedHost) {
            setRequesting(false);
          }
        });
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
}
