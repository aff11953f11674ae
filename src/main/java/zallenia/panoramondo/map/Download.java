/*
 * Downloads the map's geometry and index files in the background and reports the outcome to an
 * optional listener. onPreExecute shows the progress dialog. doInBackground fetches geoms.dat and
 * then index.dat from the first argument plus prefix, publishing a running byte count.
 * onPostExecute or onCancelled, both on the UI thread, dismiss the dialog and call the listener.
 * Only the string "ok" counts as success; any other result, a null exception message included, is
 * reported as an error.
 */
package zallenia.panoramondo.map;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class Download extends AsyncTask<String, Integer, String> {
	ProgressDialog dlgProgress;
    File geomsFile;
    File indexFile;
    String prefix;
    /**
     * May be null, and it is read only when the task ends.
     */
    OnDownloadStatusListener endListener = null;
    
    public Download(ProgressDialog dlgProgress, File geomsFile, File indexFile, String prefix)
    {
    	this.dlgProgress = dlgProgress;
    	this.geomsFile = geomsFile;
    	this.indexFile = indexFile;
    	this.prefix = prefix;
    }
	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        dlgProgress.show();
    }

    @Override
    protected String doInBackground(String... sUrl) {
       InputStream input = null;
       OutputStream output = null;
       try {
           URL urlGeoms = new URL(sUrl[0] + prefix + "geoms.dat");
           URLConnection connGeoms = urlGeoms.openConnection();
           // These connections only supply the lengths, because openStream below opens a new
           // connection for each transfer.
           connGeoms.connect();
           int lenGeoms = connGeoms.getContentLength();
           
           URL urlIndex = new URL(sUrl[0] + prefix + "index.dat");
           URLConnection connIndex = urlIndex.openConnection();
           connIndex.setConnectTimeout(30000);
           connIndex.connect();
           int lenIndex = connIndex.getContentLength();
           // The progress bar treats both files as one total, so done keeps counting through the
           // second file.
           int lenToDo = lenGeoms+lenIndex;
           dlgProgress.setMax(lenToDo);

           // input stream to read file - with 8k buffer
           input = new BufferedInputStream(urlGeoms.openStream());

           // Output stream to write file
           output = new FileOutputStream(geomsFile);

           byte data[] = new byte[1024];
           long done = 0;
           int count;

           while ((count = input.read(data)) != -1) {
              done += count;
              // This call runs on the worker thread, and Android delivers the value to
              // onProgressUpdate on the UI thread.
              publishProgress((int)done);
              // writing data to file
              output.write(data, 0, count);
           }
           output.flush();
           output.close();
           input.close();

           input = new BufferedInputStream(urlIndex.openStream());
           output = new FileOutputStream(indexFile);
           while ((count = input.read(data)) != -1) {
              done += count;
              publishProgress((int)done);
              // writing data to file
              output.write(data, 0, count);
           }
           output.flush();
           output.close();
           input.close();

        } catch (Exception e) {
            // The listener hears of the error in onPostExecute, on the UI thread.
            return e.getMessage();
        } finally {
            // After an error in a copy loop its streams are still open.
            try {
                if (input != null)
                    input.close();
            } catch (IOException ex) {}
            try {
                if (output != null)
                    output.close();
            } catch (IOException ex) {}
        }

      // Reached only when both copies finish, since the catch returns first.
      return("ok");
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            dlgProgress.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        try {
        	// Any exception from dismiss is ignored so the listener is still told the result.
        	dlgProgress.dismiss();
        } catch (Exception ex) {}
        if(endListener != null && "ok".equals(result))
        	endListener.onDownloadCompleted();
        else if(endListener != null)
        	endListener.onDownloadError();
    }

    @Override
    protected void onCancelled() {
        try {
        	dlgProgress.dismiss();
        } catch (Exception ex) {}
        if(endListener != null)
        	endListener.onDownloadCancelled();
    }
	public void setEndListener(OnDownloadStatusListener endListener) {
		this.endListener = endListener;
	}

	public interface OnDownloadStatusListener
	{
		public void onDownloadCompleted();
		public void onDownloadError();
		public void onDownloadCancelled();
	}

}
