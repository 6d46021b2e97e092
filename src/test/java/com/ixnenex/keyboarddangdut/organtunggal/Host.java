package com.ixnenex.keyboarddangdut.organtunggal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part under Robolectric, as Android does it on a device: it delivers the app's
 * startService and bindService calls to one running instance of each service, and tells the media
 * player and metadata retriever shadows what the device would read from a track itself (its
 * duration and tags).
 */
final class Host {
  private static final Map<Class<?>, Service> services = new HashMap<>();
  private static final java.util.Set<String> bound = new java.util.HashSet<>();
  private static final java.util.List<ShadowMediaPlayer> players = new java.util.ArrayList<>();

  private Host() {}

  /** Called before an album screen starts. */
  static void install() {
    services.clear();
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    DataSource.setFileDescriptorTransform((fd, offset) -> {
      try (FileInputStream in = new FileInputStream(fd)) {
        ByteBuffer head = ByteBuffer.allocate(256);
        in.getChannel().read(head, offset);
        String name = "wav:" + wavMillis(head.array()) + "@" + offset;
        tags(in.getChannel(), offset, name);
        return name;
      } catch (Exception e) {
        return "fd@" + offset;
      }
    });
    players.clear();
    ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    ShadowMediaPlayer.setMediaInfoProvider(source -> {
      ShadowMediaPlayer.MediaInfo info;
      try {
        info = new ShadowMediaPlayer.MediaInfo(millis(source), 0);
      } catch (Exception e) {
        // A source that cannot be opened or read: as on a device, preparing it fails.
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(0, -1);
        new Handler(Looper.getMainLooper()).post(() -> players.stream()
            .filter(p -> p.getMediaInfo() == failing && p.getState() == ShadowMediaPlayer.State.PREPARING)
            .forEach(p -> p.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO)));
        return failing;
      }
      if (info.duration < 0) {
        // A live stream has no duration and does not end.
        info.events.clear();
        info.scheduleEventAtOffset(Integer.MAX_VALUE, (player, shadow) -> { });
      }
      return info;
    });
    bindable(AudioCacheService.class);
    bindable(AudioService.class);
    shareApp();
  }

  /**
   * Tells the media metadata retriever, for the named source, the title, artist, album, year and
   * genre a WAV file at the given offset holds in its LIST INFO chunk.
   */
  private static void tags(FileChannel file, long offset, String name) throws java.io.IOException {
    ByteBuffer b = ByteBuffer.allocate(12).order(java.nio.ByteOrder.LITTLE_ENDIAN);
    file.read(b, offset);
    if (!new String(b.array(), 0, 4, StandardCharsets.US_ASCII).equals("RIFF")) return;
    b = ByteBuffer.allocate(b.getInt(4) + 8).order(java.nio.ByteOrder.LITTLE_ENDIAN);
    file.read(b, offset);
    byte[] h = b.array();
    String ids = "INAM IART IPRD ICRD IGNR";
    int[] keys = {MediaMetadataRetriever.METADATA_KEY_TITLE, MediaMetadataRetriever.METADATA_KEY_ARTIST,
        MediaMetadataRetriever.METADATA_KEY_ALBUM, MediaMetadataRetriever.METADATA_KEY_YEAR,
        MediaMetadataRetriever.METADATA_KEY_GENRE};
    for (int i = 12; i + 12 <= h.length; i += 8 + ((b.getInt(i + 4) + 1) & ~1)) {
      if (!new String(h, i, 4, StandardCharsets.US_ASCII).equals("LIST")
          || !new String(h, i + 8, 4, StandardCharsets.US_ASCII).equals("INFO")) continue;
      for (int j = i + 12; j + 8 <= i + 8 + b.getInt(i + 4); j += 8 + ((b.getInt(j + 4) + 1) & ~1)) {
        int k = ids.indexOf(new String(h, j, 4, StandardCharsets.US_ASCII));
        if (k >= 0) {
          String value = new String(h, j + 8, b.getInt(j + 4), StandardCharsets.UTF_8).replace("\0", "");
          ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(name), keys[k / 5], value);
        }
      }
    }
  }

  /** Runs what the app started, and the main looper, for about the given time of the device clock. */
  static void run(long millis) {
    long step = 50;
    for (long t = 0; t <= millis; t += step) {
      Intent intent;
      while ((intent = shadow().getNextStartedService()) != null) {
        // Robolectric lists bindService calls with the started ones; a bind starts nothing.
        String action = intent.getAction();
        boolean bind = action == null || action.endsWith(".action.START");
        if (!bind || !bound.contains(intent.getComponent().getClassName())) {
          service(intent.getComponent()).onStartCommand(intent, 0, 1);
        }
      }
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        return;
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
    }
  }

  static <T extends Service> T get(Class<T> cls) {
    return cls.cast(service(new ComponentName(RuntimeEnvironment.getApplication(), cls)));
  }

  private static void bindable(Class<? extends Service> cls) {
    Application app = RuntimeEnvironment.getApplication();
    ComponentName name = new ComponentName(app, cls);
    Service service = service(name);
    bound.add(cls.getName());
    for (String action : actions(cls)) {
      Intent intent = new Intent(action, null, app, cls);
      shadow().setComponentNameAndServiceForBindServiceForIntent(intent, name, service.onBind(intent));
    }
  }

  /** The actions a service names in its string constants, with none and the start action. */
  private static String[] actions(Class<?> cls) {
    StringBuilder found = new StringBuilder("com.ixnenex.keyboarddangdut.organtunggal.audio.action.START");
    for (Field f : cls.getDeclaredFields()) {
      try {
        if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class) {
          f.setAccessible(true);
          Object value = f.get(null);
          if (value != null && value.toString().contains(".action.")) found.append('\n').append(value);
        }
      } catch (Exception ignored) {
        // not a constant
      }
    }
    String[] names = (found + "\n").split("\n", -1);
    names[names.length - 1] = null;
    return names;
  }

  private static Service service(ComponentName name) {
    try {
      Class<?> cls = Class.forName(name.getClassName());
      Service service = services.get(cls);
      if (service == null) {
        service = Robolectric.buildService(cls.asSubclass(Service.class)).create().get();
        services.put(cls, service);
      }
      return service;
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /** One app on the device takes a shared text, as a messenger would. */
  private static void shareApp() {
    ComponentName target = new ComponentName("org.example.share", "org.example.share.ShareActivity");
    ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    packageManager.addActivityIfNotPresent(target);
    IntentFilter filter = IntentFilter.create(Intent.ACTION_SEND, "text/plain");
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    packageManager.addIntentFilterForActivity(target, filter);
  }

  private static ShadowApplication shadow() {
    return shadowOf(RuntimeEnvironment.getApplication());
  }

  /**
   * A track's duration as its own header gives it; -1 for a live stream, which has none. Throws
   * when the track cannot be opened or read.
   */
  private static int millis(DataSource source) throws Exception {
    Field f = DataSource.class.getDeclaredField("dataSource");
    f.setAccessible(true);
    String s = (String) f.get(source);
    if (s.startsWith("wav:")) return Integer.parseInt(s.substring(4, s.indexOf('@')));
    try (InputStream in = s.startsWith("/") ? new FileInputStream(s) : new URL(s).openStream()) {
      return wavMillis(in.readNBytes(256));
    }
  }

  private static int wavMillis(byte[] h) {
    ByteBuffer b = ByteBuffer.wrap(h).order(java.nio.ByteOrder.LITTLE_ENDIAN);
    int byteRate = b.getInt(28);
    for (int i = 36; i + 8 <= h.length; i++) {
      if (h[i] == 'd' && h[i + 1] == 'a' && h[i + 2] == 't' && h[i + 3] == 'a') {
        long size = b.getInt(i + 4) & 0xffffffffL;
        return size >= 0x7fff0000L ? -1 : (int) (size * 1000 / byteRate);
      }
    }
    return -1;
  }
}
