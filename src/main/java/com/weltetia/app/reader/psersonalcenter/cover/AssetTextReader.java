/*
 * Reads a text file from the app's assets into one string.
 */
package com.weltetia.app.reader.psersonalcenter.cover;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetTextReader {

    /**
     * Joins the lines with no separator, which drops the line breaks. On IOException it prints the
     * stack trace and returns whatever was read, which is empty if the file could not be opened.
     */
    public String readAsset(Context context, String file){
        StringBuilder json = new StringBuilder();
        String line;
        try {
            AssetManager manager = context.getAssets();
            try (BufferedReader br = new BufferedReader( new InputStreamReader(manager.open(file)))) {
                while((line = br.readLine()) != null){
                    json.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
