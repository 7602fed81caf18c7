package com.weltetia.app.reader.input.s3;

import android.content.Context;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.weltetia.app.reader.tools.network.ServerUrls;

import java.io.File;

/**
 * Uploads imported books to the cloud storage under their cloud id, one transfer per key.
 */
public class S3UploadManager extends ServerUrls {
    private static final String BUCKET = "documents";
    private static S3UploadManager instance;
    private final TransferUtility transferUtility;

    private S3UploadManager(Context context) {
        AmazonS3Client client = new AmazonS3Client(new AnonymousAWSCredentials());
        client.setEndpoint(jdreadBaseUrl + "/storage");
        client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        transferUtility = TransferUtility.builder().context(context.getApplicationContext())
                .s3Client(client).defaultBucket(BUCKET).build();
    }

    public static synchronized S3UploadManager getInstance(Context context) {
        if (instance == null) {
            instance = new S3UploadManager(context);
        }
        return instance;
    }

    /** The upload of this key that the transfer database still holds, or null. */
    public TransferObserver findUploadByKey(String key) {
        for (TransferObserver observer : transferUtility.getTransfersWithType(TransferType.UPLOAD)) {
            if (key.equals(observer.getKey())) {
                return observer;
            }
        }
        return null;
    }

    public void pauseUpload(int id) {
        transferUtility.pause(id);
    }

    public TransferObserver uploadFile(String key, File file, TransferListener listener) {
        TransferObserver observer = transferUtility.upload(key, file);
        observer.setTransferListener(listener);
        return observer;
    }
}
