/*
 * Static helpers for an Android app: saving and loading bitmaps, checking storage and network
 * state, fetching text or images over HTTP, and opening URLs. Others build a custom toast, an info
 * dialog with clickable email links, and a status-bar notification. The only shared state is the
 * compiled email pattern used by checkEmail. Methods that touch system services or views take a
 * Context from the caller.
 */
package com.weltanor.common;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltanor.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

public class Tools {
	
	/**
	 * The local part is 1 to 256 characters from letters, digits and + . _ % -, followed by @. The
	 * domain needs a first label of 1 to 65 characters that starts with a letter or digit, then
	 * one or more dot-prefixed labels of 1 to 26 characters. An address with no dot after the @
	 * therefore fails.
	 */
	public final static Pattern EMAIL_ADDRESS_PATTERN = Pattern
			.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" + "\\@"
					+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" + "\\."
					+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+");	

	/**
	 * Writes the bitmap as PNG into the external storage root, named filename plus ".png", and
	 * replaces any existing file. Every exception is swallowed, so the caller gets no signal of
	 * failure. The finally block closes the stream only if it was opened.
	 */
	public static void SaveBitmap(Bitmap bmp, String filename){
		
		String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
		File file = new File(extStorageDirectory, filename + ".png");
		OutputStream outStream = null;
		try
		{
		       outStream = new FileOutputStream(file);  
		       // PNG is lossless, so the quality value 100 has no effect on the output.
		       bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
		       outStream.flush();
		}
		catch (Exception ex) 
		{
		}
		finally
		{
		       try
		       {
		              if (outStream != null)
		                     outStream.close();
		       }
		       catch (IOException e)
		       {
		       }
		}
	}
	
	public static boolean CheckExternalStorageAvailable(){
		boolean mExternalStorageWriteable = false;
		String state = Environment.getExternalStorageState();

		// Only MEDIA_MOUNTED counts; a read-only mount or a missing card returns false.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
		    // We can read and write the media
		    mExternalStorageWriteable = true;
		}

		return mExternalStorageWriteable;
	}
	
	public static boolean CheckInternetAvailable(Context context)
	{		
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// True whenever the system reports any active network; a null result means there is none.
		return (activeNetworkInfo != null);
	}
	
	/**
	 * Performs a GET request and reads the body line by line, ending each line with the platform
	 * line separator. An empty body therefore returns "". On any exception the method returns an
	 * error text instead of throwing, and the finally block closes the reader if it was created.
	 */
	public static String GetHttpData(String url)
	{
      String result = "";

      HttpClient client = new DefaultHttpClient();
      HttpGet request = new HttpGet();

      BufferedReader reader = null;

      try
      {
          request.setURI(new URI(url));
          HttpResponse response = client.execute(request);
          reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
          StringBuffer sb = new StringBuffer("");
          String line = "";
          String NL = System.getProperty("line.separator");
          while ((line = reader.readLine()) != null) 
          {
              sb.append(line + NL);
          }

          result = sb.toString();
      }
      catch (Exception ex)
      {
          // Callers can only tell a failure apart from a real body by this prefix, which is
          // followed by the exception message.
          result = "Error requesting data!" + ex.getMessage();
      }
      finally 
      {
          if (reader != null)
          {
              try
              {
                  reader.close();
              }
              catch (IOException e)
              {
                  e.printStackTrace();
              }
          }
      }

      return result;
	}
	
	public static String GetPhoneID(Context context) 
	{		
		TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		return telephonyManager.getDeviceId();
	}
	
	/**
	 * Sends an ACTION_VIEW intent, so the system chooses which app handles the URL's scheme.
	 */
	public static void OpenUrlInBrowser(String url, Context context)
	{

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		context.startActivity(i);
	}
	
	/**
	 * Stacks a 200 by 200 pixel image above the text on the grey_box background. The duration is
	 * passed straight to Toast.setDuration, which expects Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
	 */
	public static void DisplayAboutCustomToast(int imageDrawable, Context ct, String text, int duration){
		Toast imageToast = new Toast(ct);

        LinearLayout toastLayout = new LinearLayout(ct);
        toastLayout.setOrientation(LinearLayout.VERTICAL);
        toastLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        toastLayout.setBackgroundResource(R.drawable.grey_box);
        toastLayout.setPadding(20, 20, 20, 20);
        toastLayout.setLayoutParams(new LayoutParams(
        		LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        ImageView image = new ImageView(ct);
        image.setImageResource(imageDrawable);        
        image.setLayoutParams(new LayoutParams(200, 200));

        TextView toastTV = new TextView(ct);
        toastTV.setText(text);
        toastTV.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        toastLayout.addView(image);
        toastLayout.addView(toastTV);

        imageToast.setView(toastLayout);
        imageToast.setDuration(duration);
        imageToast.show();

	}
	
	public static void DisplayInfoDialog(Context ct, int iconId, String title, String info, boolean centerTextHorizontaly, String buttonText)
	{
		
		TextView message=new TextView(ct);
		message.setPadding(30,30,30,30);
	    if(centerTextHorizontaly)
	    	message.setGravity(Gravity.CENTER_HORIZONTAL);
	    final SpannableString s =new SpannableString(info);
	    // Turns email addresses in the text into clickable spans.
	    Linkify.addLinks(s, Linkify.EMAIL_ADDRESSES);
	    message.setText(s);
	    // Without LinkMovementMethod the links would still be drawn but would not respond to taps.
	    message.setMovementMethod(LinkMovementMethod.getInstance());
	    

		new AlertDialog.Builder(ct)
		.setTitle(title)
		.setIcon(iconId)
		.setView(message)		
		.setNeutralButton(buttonText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		})
		.show();

	}
	
	/**
	 * matches() requires the whole string to fit the pattern, not just part of it; a null argument
	 * throws NullPointerException from matcher.
	 */
	public static boolean checkEmail(String email) {        
	    return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
	}
	
	public static Bitmap loadBitmap(int resId, Context ct) {
	    BitmapFactory.Options opts = new BitmapFactory.Options();
	    // Turning off inScaled decodes the resource at its stored pixel size, with no density
	    // scaling.
	    opts.inScaled = false;
	    return BitmapFactory.decodeResource(ct.getResources(), resId, opts);
	}
	
	/**
	 * Reads the entire response into a buffer that starts at 5000 bytes and grows, then decodes
	 * those bytes. A malformed URL or any read failure is an IOException and returns null. Bytes
	 * that do not form a decodable image also give null.
	 */
	public static Bitmap DownloadImage(String downloadUrl) {
		URL url = null;
		URLConnection ucon = null;
		InputStream is = null;
		BufferedInputStream bis = null;
		ByteArrayBuffer buffer = null;
		Bitmap result = null;
		
		try {
			//Create a new URL object
			url = new URL(downloadUrl);
			//Create a new URL connection
			ucon = url.openConnection();
			//Get the input stream
			is = ucon.getInputStream();
			//Create a new buffered input stream
			bis = new BufferedInputStream(is);
			//Create a new byte array buffer
			buffer = new ByteArrayBuffer(5000);
			//Declare a new integer current
			int current = 0;
			//Read bytes while there are still bytes
			while ((current = bis.read()) != -1) {
				//Append a byte to the buffer
				buffer.append((byte) current);
			}
			
			//Decode the downloaded bytes into a bitmap
			result = BitmapFactory.decodeByteArray(buffer.toByteArray(), 0, buffer.toByteArray().length);
		} catch (IOException e) {
			//Return null
			return result;
		} finally {
			//Close the stream, which frees the connection
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
		}
		//Return the decoded bitmap
		return result;
	}
	
	public static void ShowNotification(Context ct, String title, String message, int iconResourceId, int id){
		Notification myNotification;
		myNotification=new Notification(iconResourceId, message, System.currentTimeMillis());
		myNotification.setLatestEventInfo(ct, title, message, null);

		// FLAG_AUTO_CANCEL removes the notification when it is tapped, and FLAG_INSISTENT repeats
		// its sound until it is cancelled or opened.
		myNotification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;

		NotificationManager notificationManager=
				(NotificationManager) ct.getSystemService(Context.NOTIFICATION_SERVICE);

		// Posting again with the same id replaces the earlier notification.
		notificationManager.notify(id, myNotification);		
	}


	
}
