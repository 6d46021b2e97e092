/*
 * Handles each request on IntentService's worker thread: reads the track, folder and sound type
 * from the extras, checks the settings permission, copies the audio into shared storage through
 * install and copy, sets the system default, then reports on the main thread and by broadcast.
 * Every step from the missing-item check to setting the default shares one try, so any failure
 * gives the same error toast and ERROR broadcast. Callers must put the item as a Parcelable under
 * EXTRA_AUDIO_ITEM.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Installs a track as the default ringtone, notification sound or alarm sound: copies it to the
 * public folder of that sound type, adds it to the MediaStore and makes it the default. The outcome
 * is shown as a toast and broadcast as RINGTONE_SET or ERROR. The screen has already checked the
 * storage, the item (no live stream) and telephony.
 */
public class SetRingtoneService extends IntentService {
  /**
   * Extra keys and result actions are prefixed with the full class name so they cannot clash with
   * other apps' extras.
   */
  static final String EXTRA_AUDIO_ITEM = "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_ITEM";
  static final String EXTRA_AUDIO_FOLDER = "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_FOLDER";
  static final String EXTRA_RINGTONE_TYPE = "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_TYPE";
  static final String RINGTONE_SET = "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET";
  static final String ERROR = "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR";

  public SetRingtoneService() {
    super("SetRingtoneService");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    // A null intent ends the call with no toast and no broadcast.
    if (intent == null) return;
    AudioItem item = intent.getParcelableExtra(EXTRA_AUDIO_ITEM);
    String folder = intent.getStringExtra(EXTRA_AUDIO_FOLDER);
    // A missing type defaults to ringtone; any value other than notification or alarm also falls
    // through to ringtone for the label and, in install, the folder.
    int type = intent.getIntExtra(EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
    String label = getString((type == RingtoneManager.TYPE_NOTIFICATION) ? R.string.notification_sound
        : (type == RingtoneManager.TYPE_ALARM) ? R.string.alarm_sound : R.string.ringtone);
    String message;
    String result;
    try {
      if (item == null) throw new IOException("No track");
      // From API 23 the default sound can only be written with the WRITE_SETTINGS grant; without
      // it the error path is taken before any file is copied.
      if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && !Settings.System.canWrite(this)) {
        throw new IOException("Not allowed to change system settings");
      }
      // install runs first, so the file is copied and registered before it becomes the default; if
      // install throws, the default is left untouched.
      RingtoneManager.setActualDefaultRingtoneUri(this, type, install(item, folder, type));
      message = getString(R.string.sound_set, item.getTitle(), label);
      result = RINGTONE_SET;
    } catch (IOException | RuntimeException e) {
      e.printStackTrace();
      message = getString(R.string.unable_to_set_sound, label);
      result = ERROR;
    }
    final String toast = message;
    // Toast needs a looper thread and this method runs on the worker, so the toast is posted to
    // the main thread; the broadcast below does not wait for it.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_LONG).show();
      }
    });
    Intent broadcast = new Intent(result);
    // setPackage restricts delivery to receivers inside this app.
    broadcast.setPackage(getPackageName());
    // Every category of an intent must appear in a receiver's filter, so receivers must declare
    // CATEGORY_DEFAULT to get these broadcasts.
    broadcast.addCategory(Intent.CATEGORY_DEFAULT);
    sendBroadcast(broadcast);
  }

  /** Copies the track into the public folder of the type and returns its MediaStore URI. */
  private Uri install(AudioItem item, String folder, int type) throws IOException {
    // The sound type picks the public folder; any unknown type lands in the ringtones folder.
    String directory = (type == RingtoneManager.TYPE_NOTIFICATION) ? Environment.DIRECTORY_NOTIFICATIONS
        : (type == RingtoneManager.TYPE_ALARM) ? Environment.DIRECTORY_ALARMS : Environment.DIRECTORY_RINGTONES;
    String extension = MimeTypeMap.getFileExtensionFromUrl(item.getUri());
    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    // Java's \w is ASCII-only, so accented letters are replaced as well; a title "Lagu: Baru/2"
    // becomes "Lagu_ Baru_2".
    String name = item.getTitle().replaceAll("[^\\w .-]", "_");
    // Only an empty or all-space title falls back; a title of only punctuation becomes underscores
    // and is kept.
    if (name.trim().isEmpty()) name = "track";
    // Example: title "Song" with uri "a/song.mp3" gives the file name "Song.mp3".
    if (extension.length() > 0) name += "." + extension;

    ContentResolver resolver = getContentResolver();
    ContentValues values = new ContentValues();
    values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
    values.put(MediaStore.MediaColumns.MIME_TYPE, (mimeType != null) ? mimeType : "audio/*");
    // For the three known types exactly one flag is true, and IS_MUSIC is cleared so the copy is
    // not flagged as music.
    values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
    values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
    values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
    values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
    // Assets are opened under folder when it is non-empty, e.g. folder "audio" and uri "a.mp3"
    // open audio/a.mp3; other items are opened as URLs. This opens before the try below, so a
    // failure here leaves nothing to close.
    InputStream in = item.isAsset()
        ? getAssets().open(((folder == null) || folder.isEmpty()) ? item.getUri() : folder + "/" + item.getUri())
        : new URL(item.getUri()).openStream();
    try {
      Uri uri;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // Scoped storage: the MediaStore creates the file under the public folder.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory + "/");
        // Unlike the older branch, no earlier row with the same name is deleted first.
        uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        // A refused insert becomes an IOException and so reaches the ERROR path.
        if (uri == null) throw new IOException("MediaStore refused " + name);
        // copy writes the bytes into the new entry and closes the output stream itself.
        copy(in, resolver.openOutputStream(uri));
      } else {
        File dir = Environment.getExternalStoragePublicDirectory(directory);
        // The result of mkdirs is ignored; a missing folder surfaces as the FileNotFoundException
        // from FileOutputStream below.
        dir.mkdirs();
        String path = new File(dir, name).getPath();
        // An existing file with the same name is overwritten.
        copy(in, new FileOutputStream(path));
        Uri table = MediaStore.Audio.Media.getContentUriForPath(path);
        // Any earlier row for the same path is deleted first, so installing the same title again
        // does not leave two rows for one file.
        resolver.delete(table, MediaStore.MediaColumns.DATA + "=?", new String[] { path });
        values.put(MediaStore.MediaColumns.DATA, path);
        uri = resolver.insert(table, values);
        if (uri == null) throw new IOException("MediaStore refused " + path);
      }
      return uri;
    } finally {
      // The input is closed however install ends; outputs are closed by copy.
      in.close();
    }
  }

  /**
   * Streams in 8192-byte chunks until read returns -1 and always closes the output, even when a
   * read fails; the input stays open for the caller to close.
   */
  private static void copy(InputStream in, OutputStream out) throws IOException {
    try {
      byte[] buffer = new byte[8192];
      int n;
      while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
    } finally {
      out.close();
    }
  }
}
