/*
 * Backs up and restores the app's SQLite notes database to the Drive app data space, through
 * direct HTTP calls to the Google REST endpoints. An Activity calls connectAndStartOperation with
 * 1 for backup or 2 for restore. When sign-in is needed, the result returns through
 * handleActivityResult to onSuccess, which keeps the server auth code. onGoogleDriveConnected then
 * closes the database and starts an AsyncTask; its background step exchanges the code for an
 * access token, cached in fields with its expiry, and uploads or downloads the file. A progress
 * dialog shows the outcome and is dismissed by a timer, and disconnect resets the shared state.
 */
package com.elvelor.db.drive;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.elvelor.R;
import com.elvelor.db.NotesDatabase;
import com.elvelor.db.NotesRepository;
import com.elvelor.note.Note;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as both listeners for its own sign-in Task, which handleActivityResult registers it on.
 */
public class CloudServiceImpl implements OnSuccessListener<GoogleSignInAccount>,
        OnFailureListener
{
    private static final String TAG= CloudServiceImpl.class.getSimpleName();
    private static final String DB_NAME= "notes";
    private  String filetype="octet-stream";

    private Activity mActivity;

    /**
     * Pending operation code: 1 backup, 2 restore. 4 is the idle value set after each dispatch,
     * sign-in failure and disconnect, and it matches no case in onGoogleDriveConnected.
     */
    private int mNextGoogleApiOperation= 4;
    /**
     * Server auth code from the last sign-in, which requestAccessToken exchanges for an access
     * token.
     */
    private String mAuthCode;
    private String mAccessToken;
    /**
     * Token expiry in SystemClock.elapsedRealtime milliseconds; 0 forces a fresh exchange.
     */
    private long mTokenExpired;

    private static final String LINE_FEED= "\r\n";

    // The "googleapis.url" setting points these addresses at another server, such as a replacement on this machine.
    private static final String GOOGLE_APIS_URL= System.getProperty("googleapis.url", "https://www.googleapis.com");
    private static final String AUTH_REST_URL= GOOGLE_APIS_URL + "/oauth2/v4/token";
    private static final String FILES_REST_URL= GOOGLE_APIS_URL + "/drive/v3/files";

    private static final String SCOPE_APPDATA= "https://www.googleapis.com/auth/drive.appdata";
    private static final String BEARER_VAL= "Bearer ";
    private static final String AUTHORIZATION_PARAM = "Authorization";
    private static final String CONTENT_TYPE_PARAM = "Content-Type: ";

    /**
     * Passed to sign-in as the server client id and sent again as client_id in the token exchange,
     * so both requests name the same client.
     */
    private String webClientId="YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";
    private static final String SQLITE_MIME = "application/octet-stream";
    private static final String APP_FOLDER_ID= "appDataFolder";
    private ProgressDialogDrive progressDialogDrive;
/**
 * Replaced on each startCountDown call; only the latest timer is referenced.
 */
private CountDownTimer cTimer=null;
/**
 * Static, so it is shared by every instance. Both tasks set it when their background step starts,
 * and restore sets it again after the file is written.
 */
public  static boolean RESTORE_RUNNED=false;
    public CloudServiceImpl(Activity c)
    {
        mActivity=c;
    }

    /**
     * Loads the whole file into memory. The cast check throws instead of truncating when the
     * length does not fit an int.
     */
    private static byte[] readFile(File file) throws IOException
    {
        RandomAccessFile f= new RandomAccessFile(file, "r");
        try
        {
            long longlength= f.length();
            int length= (int) longlength;
            if( length != longlength )
                throw new IOException("File size >= 10 Mb");
            byte[] data= new byte[length];
            f.readFully(data);
            return data;
        }
        finally
        {
            f.close();
        }
    }

    /**
     * Copies in 4 KB chunks until read returns -1. The finally block closes both streams even when
     * a read or write fails, so callers must not reuse them.
     */
    public static void writeStreamToFileOutput(InputStream in, FileOutputStream output)
            throws IOException
    {
        try
        {
            byte[] buff= new byte[4096];
            int count;
            while( (count= in.read(buff)) != -1 )
                output.write(buff, 0, count);
            output.flush();
        }
        finally
        {
            in.close();
            output.close();
        }
    }

    /**
     * Because mAuthCode becomes null, the next connectAndStartOperation always goes through
     * sign-in again.
     */
    public final void disconnect()
    {
        mActivity= null;
        mNextGoogleApiOperation= 4;
        mAuthCode= null;
        mAccessToken= null;
        mTokenExpired= 0;
    }

    /**
     * With no auth code yet, or once the token it was exchanged for has expired (a code is good
     * once), sign-in starts and the operation runs later from onSuccess. The host Activity must
     * forward result 2222 to handleActivityResult.
     */
    public final void connectAndStartOperation(int op, Activity c)
    {
        mNextGoogleApiOperation= op;
        mActivity= c;

        // && binds before ||. With a code held and no token yet, sign-in is skipped and the token
        // is fetched later. With a code and an expired token, sign-in runs again to get a new
        // code.
        if( mAuthCode == null || mAccessToken != null && SystemClock.elapsedRealtime() >= mTokenExpired )
        {
            GoogleSignInOptions gso= new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestScopes(new Scope(SCOPE_APPDATA))
                    .requestServerAuthCode(webClientId)
                    .build();

            GoogleSignInClient gsc= GoogleSignIn.getClient(mActivity, gso);

            Intent intent= gsc.getSignInIntent();
            // The result arrives in the host Activity's onActivityResult.
            mActivity.startActivityForResult(intent, 2222);
        }
        else
        {
            // Reuses the stored code and token, then returns to idle so the operation is not
            // repeated.
            onGoogleDriveConnected(mNextGoogleApiOperation);
            mNextGoogleApiOperation= 4;
        }
    }

    /**
     * Other request codes are ignored, so the Activity can forward all of its results here.
     */
    public final void handleActivityResult(int reqCode, Intent data)
    {
        if( reqCode == 2222 )
        {
            GoogleSignIn.getSignedInAccountFromIntent(data)
                    .addOnSuccessListener(this)
                    .addOnFailureListener(this);
        }
    }

    @Override
    public void onSuccess(GoogleSignInAccount account)
    {
        Log.d(TAG, "onSuccess");

        // Only the code is stored here; the token exchange happens later on the background thread.
        mAuthCode= account.getServerAuthCode();

        onGoogleDriveConnected(mNextGoogleApiOperation);
        mNextGoogleApiOperation= 4;
    }

    @Override
    public void onFailure(Exception e)
    {
        Log.d(TAG, "Exception = " + e.getMessage());
        e.printStackTrace();
        // The pending operation is dropped and no dialog is shown.
        mNextGoogleApiOperation= 4;
    }

    private void onGoogleDriveConnected(int nextGoogleApiTask)
    {
        //  disconnect database before executing google drive actions
        NotesDatabase.getDatabase(mActivity).close();

        //  1 = backup, 2 = restore
        switch( nextGoogleApiTask )
        {

            case 1:
                onBackupToDriveAsync();
                break;
            case 2:
                onRestoreFromDriveAsync();
                break;
        }
    }

    /**
     * Becomes true once disconnect clears the Activity. Background steps check it after each
     * network call, because disconnect can run meanwhile.
     */
    private boolean isRequestInvalid()
    {
        return mActivity == null;
    }

    private void onBackupToDriveAsync()
    {
        // The dialog is created on the UI thread and stored in a field that the restore task and
        // the timer also use.
        new AsyncTask<Void, Void, Boolean>()
        {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                progressDialogDrive = new ProgressDialogDrive(mActivity);
                progressDialogDrive.setCancelable(false);
                progressDialogDrive.show();
            }

            @Override
            protected Boolean doInBackground(Void... params)
            {
                RESTORE_RUNNED=true;
                return writeDbToDrive();
            }

            @Override
            protected void onPostExecute(Boolean bl)
            {
                // The timer starts before the text update, so the result stays visible for five
                // seconds and then the dialog closes.
                startCountDown();
                // Skipped after disconnect, because the strings come from mActivity.
                if (progressDialogDrive!=null && mActivity!=null)
                {
                    String title;
                    String msg;
                    if (bl)
                    {
                        msg = mActivity.getString(R.string.backup_success);
                        title = mActivity.getString(R.string.success);

                    }
                    else
                    {
                        msg =  mActivity.getString(R.string.backup_failed);
                        title = mActivity.getString(R.string.error);

                    }
                    // Lets the user close the dialog before the timer does.
                    progressDialogDrive.setCancelable(true);

                    progressDialogDrive.updateProgressTextview(msg,title);


                }
            }
        }.execute();
    }

    private void onRestoreFromDriveAsync()
    {
        // Same flow as the backup task, with restore messages and readDbFromDrive.
        new AsyncTask<Void, Void, Boolean>()
        {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                progressDialogDrive = new ProgressDialogDrive(mActivity);
                progressDialogDrive.setCancelable(false);
                progressDialogDrive.show();
            }
            @Override
            protected Boolean doInBackground(Void... params)
            {
                RESTORE_RUNNED=true;
                return readDbFromDrive();
            }

            @Override
            protected void onPostExecute(Boolean bl)
            {
                startCountDown();
                if (progressDialogDrive!=null && mActivity!=null)
                {
                    String msg;
                    String title;
                    if (bl)
                    {
                        msg = mActivity.getString(R.string.restore_success);
                        title = mActivity.getString(R.string.success);

                    }
                    else
                    {
                        msg =  mActivity.getString(R.string.restore_failed);
                        title = mActivity.getString(R.string.error);
                    }
                    progressDialogDrive.setCancelable(true);

                        progressDialogDrive.updateProgressTextview(msg,title);
                }
            }
        }.execute();
    }

    private boolean writeDbToDrive()
    {
        // The token comes first; the Activity check afterwards catches a disconnect during the
        // exchange.
        String accessToken= requestAccessToken();

        if( accessToken == null || isRequestInvalid() )
            return false;

        boolean success= false;

        HttpURLConnection connection= null;
        OutputStream ostr= null;
        try
        {
            // The boundary is "pb" plus the current milliseconds, 15 characters for a 13-digit
            // time, which makes it differ between uploads.
            String boundaryStr = "pb" + System.currentTimeMillis();
            connection =
                    (HttpURLConnection)new URL(
                            GOOGLE_APIS_URL + "/upload/drive/v3/files?uploadType=multipart")
                            .openConnection();
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setConnectTimeout(5000);
            connection.setRequestProperty(AUTHORIZATION_PARAM, BEARER_VAL + accessToken);
            connection.setRequestProperty("Content-Type", "multipart/related; boundary="
                    + boundaryStr);



            // Locale.US keeps the digits ASCII on any device locale. Each backup gets a new
            // timestamped name, so uploads add files instead of replacing one, and restore picks
            // the newest by createdTime.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US);
            String timestampStr = df.format(new Date());
            StringBuilder sb= new StringBuilder();
            sb.append('{');
            sb.append("\"name\":");
            sb.append('"');
            sb.append("prana_breath_");
            sb.append(timestampStr);
            sb.append(".db");
            sb.append('"');
            sb.append(',');
            sb.append("\"mimeType\":");
            // The escaped slash is valid JSON and reads as application/octet-stream.
            sb.append("\"application\\/octet-stream\"");
            sb.append(',');
            sb.append("\"parents\":");
            sb.append("[\"");
            // The parents entry puts the file in the app data folder, the space that the
            // drive.appdata scope requested at sign-in allows.
            sb.append(APP_FOLDER_ID);
            sb.append("\"]");
            sb.append('}');
            String metadataStr= sb.toString();
            // Read while the database is closed by onGoogleDriveConnected, so the bytes are a
            // settled file.
            byte[] sqliteData_bL= readFile(getAppDbFile());

            // First part: boundary, JSON content type, blank line, metadata. Then the second
            // part's boundary and headers, followed by a blank line after which the raw file bytes
            // go.
            sb.setLength(0);
            sb.append("--");
            sb.append(boundaryStr);
            sb.append(LINE_FEED);
            sb.append("Content-Type: ");
            sb.append("application/json; charset=UTF-8");
            sb.append(LINE_FEED);
            sb.append(LINE_FEED);
            sb.append(metadataStr);
            sb.append(LINE_FEED);
            sb.append(LINE_FEED);
            sb.append("--");
            sb.append(boundaryStr);
            sb.append(LINE_FEED);
            sb.append(CONTENT_TYPE_PARAM);
            sb.append(SQLITE_MIME);
            sb.append(LINE_FEED);
            sb.append(LINE_FEED);
            byte[] postData1_bL= sb.toString().getBytes("UTF8");

            // Content-Length must equal the exact bytes written below. For a 15-character boundary
            // the tail is CRLF, "--", boundary, "--": 2+2+15+2 = 21 bytes.
            int postBLSize= 0;
            postBLSize+= postData1_bL.length;
            postBLSize+= sqliteData_bL.length;

            sb.setLength(0);
            sb.append(LINE_FEED);
            sb.append("--");
            sb.append(boundaryStr);
            sb.append("--");
            String dataTail_str= sb.toString();
            byte[] postData5_bL= dataTail_str.getBytes("UTF8");

            postBLSize+= postData5_bL.length;

            connection.setRequestProperty("Content-Length", String.valueOf(postBLSize));

            ostr = connection.getOutputStream();
            ostr.write(postData1_bL);
            ostr.write(sqliteData_bL);
            ostr.write(postData5_bL);
            ostr.flush();
            // Reading the response message waits for the server reply; the code read next comes
            // from that same response.
            connection.getResponseMessage();
            int rc= connection.getResponseCode();


            // Only 200 counts as success; any other status returns false.
            if( rc == HttpURLConnection.HTTP_OK )
            {
                success= true;


                Log.d(TAG, "Successsss");
            }
            else
                Log.d(TAG, "Failed");
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        finally
        {
            if( ostr != null )
                try{ ostr.close(); }catch( IOException e ){}
            if( connection != null )
                connection.disconnect();
        }

        return success;
    }

    private boolean readDbFromDrive()
    {
        // Checked before the token request because requestAccessToken reads the client secret
        // through mActivity.
        if( isRequestInvalid() )
            return false;

        String accessToken= requestAccessToken();
        if( accessToken == null || isRequestInvalid() )
            return false;

        boolean success= false;

        HttpURLConnection connection= null;
        InputStream istr= null;
        try
        {
            String tmpDbFileId= getLatestDbFileIdOnDrive();
            Log.d(TAG, "dbFileId = " + tmpDbFileId);

            if( isRequestInvalid() )
                return false;

            // An id of "null" is rejected along with null and empty ones.
            if( tmpDbFileId == null || tmpDbFileId.length() == 0 || tmpDbFileId.equals("null") )
                return false;

            // alt=media returns the file content instead of its metadata JSON.
            String dbUrl= FILES_REST_URL + '/' + tmpDbFileId + '?' + "alt=media";

            connection=
                    (HttpURLConnection)new URL(dbUrl).openConnection();
            connection.setRequestMethod("GET");
            connection.setUseCaches(false);
            connection.setDoInput(true);

            connection.setConnectTimeout(5000);
            connection.setRequestProperty(AUTHORIZATION_PARAM, BEARER_VAL + accessToken);

            // For error statuses getInputStream throws; the exception is swallowed below and the
            // method returns false.
            istr= connection.getInputStream();
            Log.d(TAG, "Read from drive Requestcode = " + connection.getResponseCode());
            if( connection.getResponseCode() == HttpURLConnection.HTTP_OK )
            {
                // restoreDbFromDrive returns false only for a null stream; a failed copy throws
                // and lands in the catch.
                if( restoreDbFromDrive(istr) )
                    success= true;

            }
        }
        catch( Exception e )
        {
        }
        finally
        {
            if( istr != null )
                try{ istr.close(); }catch( IOException e ){}
            if( connection != null )
                connection.disconnect();
        }

        return success;
    }

    /**
     * Reads mAccessToken directly, so requestAccessToken must have succeeded first. Returns null
     * on a non-2xx status, an empty list or any exception.
     */
    private final String getLatestDbFileIdOnDrive()
    {
        HttpURLConnection connection= null;
        InputStream istr= null;
        InputStreamReader istrReader= null;
        BufferedReader reader= null;
        try
        {
            StringBuilder sb= new StringBuilder();
            sb.append( FILES_REST_URL);
            sb.append('?');
            sb.append("spaces=");
            sb.append(APP_FOLDER_ID);
            sb.append('&');
            sb.append("orderBy=");
            // The spaces filter lists only app data files. Encoding gives "createdTime+desc",
            // which puts the newest file first.
            sb.append(URLEncoder.encode("createdTime desc", "UTF8"));
            sb.append('&');
            sb.append("pageSize=");
            // Only the first entry is used, so the newest file is the one restored.
            sb.append(2);
            String url= sb.toString();
            connection=
                    (HttpURLConnection)new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setConnectTimeout(5000);
            connection.setRequestProperty(AUTHORIZATION_PARAM, BEARER_VAL + mAccessToken);
            int rc= connection.getResponseCode();
            if( rc < HttpURLConnection.HTTP_OK || rc > 299 )
                return null;

            istr= connection.getInputStream();
            istrReader= new InputStreamReader(istr);
            reader= new BufferedReader(istrReader);
            sb.setLength(0);
            String tmp;
            while( (tmp= reader.readLine()) != null )
                sb.append(tmp);
            JSONObject jResponse= new JSONObject(sb.toString());
            JSONArray jarr= jResponse.getJSONArray("files");
            // No backups exist yet, so restore fails.
            if( jarr.length() == 0 )
                return null;
            JSONObject jFsMeta= jarr.getJSONObject(0);
            return jFsMeta.getString("id");
        }
        catch( Exception e )
        {
            return null;
        }
        finally
        {
            if( istr != null )
                try{ istr.close(); }catch( IOException e ){}
            if( istrReader != null )
                try{ istrReader.close(); }catch( IOException e ){}
            if( reader != null )
                try{ reader.close(); }catch( IOException e ){}
            if( connection != null )
                connection.disconnect();
        }
    }

    /**
     * A token is reused until its expiry time; after that the stored auth code is exchanged again.
     */
    private String requestAccessToken()
    {
        if( mAccessToken != null && SystemClock.elapsedRealtime() < mTokenExpired )
            return mAccessToken;

        //  expire total
        mTokenExpired= 0;
        mAccessToken= null;

        HttpURLConnection connection= null;
        OutputStream ostr= null;
        InputStream istr= null;
        InputStreamReader istrReader= null;
        BufferedReader istrBufferReader= null;
        try
        {
            connection= (HttpURLConnection)new URL(AUTH_REST_URL).openConnection();
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setConnectTimeout(3000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            //  connect params
            StringBuilder sb= new StringBuilder();
            sb.append("code=");
            sb.append(mAuthCode);
            sb.append('&');
            sb.append("client_id=");
            sb.append(webClientId);
            sb.append('&');
            sb.append("client_secret=");
            // The client secret comes from a string resource, which is why mActivity must be set.
            sb.append(mActivity.getString(R.string.client_secret));
            sb.append('&');
            sb.append("redirect_uri=");
            sb.append("");
            sb.append('&');
            sb.append("grant_type=");
            sb.append("authorization_code");
            byte[] bytesKeyValuePairs= sb.toString().getBytes("UTF8");

            ostr= connection.getOutputStream();
            ostr.write(bytesKeyValuePairs);
            int rc= connection.getResponseCode();
            // Any status outside 200..299 yields null, and the cleared fields force a retry next
            // time.
            if( rc < HttpURLConnection.HTTP_OK || rc >= HttpURLConnection.HTTP_MULT_CHOICE )
                return null;

            istr= connection.getInputStream();
            istrReader= new InputStreamReader(istr);
            istrBufferReader= new BufferedReader(istrReader);
            sb.setLength(0);
            String tmp;
            while( (tmp= istrBufferReader.readLine()) != null )
                sb.append(tmp);

            JSONObject jsonObj= new JSONObject(sb.toString());
            mAccessToken= jsonObj.getString("access_token");
            long expiresIn= jsonObj.getLong("expires_in");
            // expires_in is in seconds. For 3600 the expiry is now plus 3,600,000 ms on the
            // elapsedRealtime clock.
            mTokenExpired= SystemClock.elapsedRealtime() + (expiresIn * 1000);

            return mAccessToken;
        }
        catch( Exception e ) { return null; }
        finally
        {
            if( ostr != null )
                try{ ostr.close(); }catch( IOException e ){}
            if( istr != null )
                try{ istr.close(); }catch( IOException e ){}
            if( istrReader != null )
                try{ istrReader.close(); }catch( IOException e ){}
            if( istrBufferReader != null )
                try{ istrBufferReader.close(); }catch( IOException e ){}
            if( connection != null )
                connection.disconnect();
        }
    }

    /**
     * The current notes are read first, then the download replaces the database file, and then
     * those notes are inserted back.
     */
    private boolean restoreDbFromDrive(InputStream istr) throws IOException
    {
        if( istr == null )
            return false;

        // A snapshot taken before the database file is overwritten; null if reading failed.
        List<Note> dataList=getCurrentNotes();

        // The download goes to a file beside the database first, so a failed download leaves the
        // local database as it was. Only then is the database file truncated and overwritten with
        // it. The helper closes both streams.
        File dbFile= getAppDbFile();
        File downloaded= new File(dbFile.getPath() + ".download");
        writeStreamToFileOutput(istr, new FileOutputStream(downloaded, false));
        writeStreamToFileOutput(new FileInputStream(downloaded), new FileOutputStream(dbFile, false));
        downloaded.delete();

        // Inserts each pre-restore note into the restored database. When the snapshot is null, the
        // database stays exactly as downloaded.
        if(dataList!=null)
        {
            mergeWithCurrentDB(dataList);
        }
        RESTORE_RUNNED=true;
        return true;
    }

    /**
     * Opens a new repository on the Application. It returns null when getAll is interrupted or
     * fails, which makes restore skip the merge.
     */
    private List<Note> getCurrentNotes()
    {
        NotesRepository notesRepository=new NotesRepository(mActivity.getApplication());
        try {
            return notesRepository.getAll();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void mergeWithCurrentDB(List<Note> dataList)
    {
        NotesRepository notesRepository=new NotesRepository(mActivity.getApplication());
        for (Note note:dataList)
        {
            // Runs once per note in the snapshot; an empty list adds nothing.
            notesRepository.insert(note);
        }
    }
    /**
     * Resolves the "notes" database in the app's database directory, which both the upload and the
     * restore use.
     */
    private File getAppDbFile() throws IOException
    {
        return mActivity.getApplicationContext().getDatabasePath(DB_NAME);
    }

    /**
     * Lasts 5000 ms with a tick every 1000 ms. onTick does nothing, so only onFinish matters.
     */
    private void startCountDown()
    {
        int millisInFuture=5000;
        int countDownInterval=1000;
        cTimer = new CountDownTimer(millisInFuture, countDownInterval)
        {
            public void onTick(long millisUntilFinished)
            {

            }

            public void onFinish()
            {
                // Dismisses only while the dialog is showing and the Activity is still set and not
                // finishing. This avoids touching a window whose Activity is going away.
                if (progressDialogDrive!=null && mActivity!=null && !mActivity.isFinishing() && progressDialogDrive.isShowing()) {
                    progressDialogDrive.dismiss();
                }

            }
        };
        cTimer.start();
    }

}
