/*
 * Fetches one URL in the background behind a progress dialog that cannot be cancelled, and passes
 * the body or a status string to the registration activity. doInBackground returns fetchUrl's
 * result, which onPostExecute hands to showResult on the UI thread; there the dialog is closed,
 * checkServerResponse turns the text into a sub-code, and onActivationResult receives it.
 */
package com.welmenex.parnian;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class HttpFetchTask extends AsyncTask<String, Void, String> {
	final RegistrationActivity activity;
	ProgressDialog progressDialog;
	
	public HttpFetchTask(RegistrationActivity activity, ProgressDialog progressDialog) {
		this.activity = activity;
		this.progressDialog = progressDialog;
	}
	
	protected String fetchUrl(String... urls) {
		HttpClient client = new DefaultHttpClient();
        // Stays "302" when an IOException is thrown, which includes any status other than 200; any
        // other exception sets "301".
        String res = "302";
        try {
            // Only the first URL is fetched.
            HttpGet getRequest = new HttpGet(urls[0]);
            HttpResponse getResponse = client.execute(getRequest);
            final int statusCode = getResponse.getStatusLine().getStatusCode();
            final StatusLine statusLine = getResponse.getStatusLine();

            if (statusCode != HttpStatus.SC_OK) {
            	getResponse.getEntity().getContent().close();
                throw new IOException(statusLine.getReasonPhrase());
            }
            
            ByteArrayOutputStream fileStream = new ByteArrayOutputStream();
            
            getResponse.getEntity().writeTo(fileStream);
            
            fileStream.close();
            
            // Decoded with the platform default charset.
            res = fileStream.toString();
        } catch (IOException e) {
        } catch (Exception e) {
        	res = "301";
        } 
        return res;
	}
	
	protected void showResult(String res) {
		super.onPostExecute(res);
		progressDialog.dismiss();
        String subCode = activity.checkServerResponse(res);
        activity.onActivationResult(subCode);
	}
	
    @Override
    protected String doInBackground(String... urls) {
    	return fetchUrl(urls);
    }
    
    @Override
    protected void onPostExecute(String res) {
    	showResult(res);
    }
    
    @Override
    public void onPreExecute() {
    	progressDialog.setCancelable(false);
    	progressDialog.show();
    }
}
