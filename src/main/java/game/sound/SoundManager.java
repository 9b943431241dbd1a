/*
 * Plays sound effects and music through MIDP Players loaded from /bin/sound/. Effects live in the
 * audio array, which initAudio fills once, and playAudio starts them while capping how many run at
 * once through a counter that playerUpdate lowers at end of media. Music uses the musicPlayer
 * slots: slot 0 holds looping scene music swapped by id from .mid files, and other slots hold
 * one-shot .wav files loaded on demand. init must run before playAudio for the cap to count plays.
 */
package game.sound;

import com.util.Tools;

import game.CGame;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class SoundManager
  implements PlayerListener
{
  public static boolean bPlayAudio = false; 
  public static boolean bPlayMusic = false;
  public static byte volumeAudio = 0;
  public static byte volumeMusic = 50;
  private static SoundManager audioListener = null;
  public static SoundManager audioListener1 = null;
  private static VolumeControl audioControl = null; private static VolumeControl musicControl = null;
  private static final byte DEF_AUDIO_LOOP = 1; private static final byte DEF_MUSIC_LOOP = -1;
  private static final String[] AUDIO = { "0.mid", "0.wav", "1.wav", "2.wav", "3.wav", "4.wav", "5.wav", "6.wav", "7.wav", "8.wav", "9.wav", "10.wav", "11.wav", "12.wav", "13.wav", "14.wav", "x-1.wav", "x-2.wav", "x-3.wav", "x-4.wav", "x-5.wav" };
  public static Player[] audio = null;
  /**
   * Indices into AUDIO: 16 to 20 select x-1.wav to x-5.wav, and 1 to 6 select 0.wav to 5.wav.
   */
  public static final byte MUSIC_TICK = 16;
  public static final byte MUSIC_TICK2 = 17;
  public static final byte MUSIC_TICK3 = 18;
  public static final byte MUSIC_TICK4 = 19;
  public static final byte MUSIC_TICK5 = 20;
  public static final byte MUSIC_BATTLE = 1;
  public static final byte MUSIC_EXPLOSION = 2;
  public static final byte MUSIC_MENU = 3;
  public static final byte MUSIC_EXP = 4;
  public static final byte MUSIC_LEVUP = 5;
  public static final byte MUSIC_SKILL = 6;
  /**
   * Raised by playSound when it attaches a listener and lowered by playerUpdate at end of media.
   */
  private static byte curPlayAudioNum = 0;
  private static byte refusedPlayCount = 0;
  public static Player[] musicPlayer = new Player[AUDIO.length];
  public static byte MUSIC_BG = 0;
  public static int curMusicId = -1;
  private static int[] musicId = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
  public static int preMusicId = -1;
  private static final String[][] STR_MUSIC_TYPE_MAP = { { "mid", "audio/midi" }, { "amr", "audio/amr" }, { "wav", "audio/x-wav" } };

  public static final void init()
  {
    audioListener = new SoundManager();
    audioListener1 = new SoundManager();
  }

  private static Player loadAudio(int id)
  {
    return loadSound("/bin/sound/" + AUDIO[id]);
  }

  public static void initAudio()
  {
    if (audio == null) {
      audio = new Player[AUDIO.length];
      for (int i = 0; i < audio.length; i++) {
        audio[i] = loadAudio(i);
      }
    }
  }

  /**
   * Starts an effect only while effects are on and fewer than two are counted. Example: with two
   * counted, calls are refused, and the sixth refusal pushes refusedPlayCount to 6, which zeroes
   * both counters so effects can play again even if endOfMedia events were lost.
   */
  public static void playAudio(int id)
  {
    if ((bPlayAudio) && (curPlayAudioNum <= 1))
    {
      // Throws if initAudio has not run, because audio is still null at that point.
      playSound(audio[id], audioListener, 1); 
      audioControl = null; 
      // an effect whose load failed has no player
      if (audio[id] != null) {
        audioControl = (VolumeControl)audio[id].getControl("VolumeControl"); 
        audioControl.setLevel(volumeAudio); 
      }
    } else {
      refusedPlayCount++;
      if (refusedPlayCount > 5)
      {
        refusedPlayCount = 0; 
        curPlayAudioNum = 0;
      }
    }
  }

  public static void setAudioVolume(byte volume)
  {
    if (volume <= 0) {
      volumeAudio = 0;
      bPlayAudio = false;
    } else {
      volumeAudio = (byte)(volume > 100 ? 100 : volume);
      bPlayAudio = true;
    }
  }

  /**
   * Only endOfMedia matters: it lowers the effect count and detaches audioListener, so the next
   * play of that player attaches it just once.
   */
  public void playerUpdate(Player player, String event, Object arg)
  {
    if (!event.equals("started"))
    {
      if (event.equals("endOfMedia")) {
        curPlayAudioNum--;
        player.removePlayerListener(audioListener);
      }
    }
  }

  public static void initmusic() {
    for (int i = 0; i < musicPlayer.length; i++)
      if (musicPlayer[i] == null)
        musicPlayer[i] = loadSound("/bin/sound/" + AUDIO[i]);
  }

  public static void playMusic(byte id)
  {
    if (bPlayMusic)
    {
      // Id 2 is played from slot 1, so MUSIC_EXPLOSION and MUSIC_BATTLE sound the same; no
      // listener is passed, so this never counts toward the effect cap.
      byte musicIndex = (byte)(id == 2 ? 1 : id);
      playSound(musicPlayer[musicIndex], null, 1);
    }
  }

  /**
   * Example: playMusic(3, 0) does nothing while curMusicId is 3; with any other current id it
   * closes the old player, loads /bin/sound/3.mid and loops it forever.
   */
  public static void playMusic(int id, byte playId)
  {
    if (bPlayMusic)
    {
      if (playId == 0) {
        if (curMusicId != id) {
          stopMusic(0);
          if (musicPlayer[playId] != null)
            musicPlayer[playId].close();
          musicPlayer[playId] = loadSound("/bin/sound/" + id + ".mid");
          curMusicId = id;
          playSound(musicPlayer[playId], null, -1);
        }
      } else {
        if ((id != musicId[playId]) || (musicPlayer[playId] == null)) {
          stopMusic(playId);
          if (musicPlayer[playId] != null)
            musicPlayer[playId].close();
          musicId[playId] = -1;
          musicPlayer[playId] = loadSound("/bin/sound/" + id + ".wav");
        }
        musicId[playId] = id;
        playSound(musicPlayer[playId], null, 1);
      }
    }
  }

  public static void stopMusic(int playId) {
    if (musicPlayer[playId] != null)
      stopSound(musicPlayer[playId], null);
  }

  /**
   * Turning music off stops every slot and clears curMusicId so that the next enable reloads scene
   * music; turning it on from off starts the current scene's music, or id 0 when there is no
   * scene.
   */
  public static void setMusicVolume(byte volume)
  {
    byte maxVolume = 100;
    if (volume <= 0) {
      volumeMusic = 0;
      if (bPlayMusic) {
        for (int i = 0; i < musicPlayer.length; i++)
          stopMusic(i);
        curMusicId = -1;
        bPlayMusic = false;
      }
    } else {
      volumeMusic = (byte)(volume <= 100 ? volume : maxVolume);
      if (!bPlayMusic)
      {
        bPlayMusic = true;
        if (CGame.curScene != null) {
          playMusic(CGame.curScene.sceneMusicId, (byte)0);
        }
        else
          playMusic(0, (byte)0);
      }
    }
  }

  public static void pauseMusic() {
    if (bPlayMusic)
      try {
        if (musicPlayer[0] != null) {
          musicPlayer[0].stop();
        }
        // no scene music plays now, so continueMusic loads and starts it again
        curMusicId = -1;
      } catch (Exception e) {
        e.printStackTrace();
      }
  }

  /**
   * Because pauseMusic cleared curMusicId, this reloads the .mid and starts it from the beginning
   * instead of resuming where it stopped.
   */
  public static void continueMusic()
  {
    if (bPlayMusic)
      try {
        playMusic(CGame.curScene == null ? 0 : (int)CGame.curScene.sceneMusicId, (byte)0);
      } catch (Exception e) {
        e.printStackTrace();
      }
  }

  /**
   * Acts on the MIDP player state: 0 closed, 100 unrealized, 200 realized, 300 prefetched, 400
   * started. Any exception, including one from a null player, is printed and swallowed.
   */
  public static void playSound(Player player, PlayerListener listener, int loop)
  {
    try
    {
      switch (player.getState())
      {
      case 0:
        player.close();
        break;
      case 200:
      case 300:
        if (listener != null) {
          player.addPlayerListener(listener);
          curPlayAudioNum++;
        }
        player.setLoopCount(loop);
        player.setMediaTime(0L);
        player.start();
        break;
      case 400:
        // A player that is already playing is rewound rather than restarted once it is past 50
        // microseconds, and its loop count is left unchanged.
        if (player.getMediaTime() > 50L)
          player.setMediaTime(0L);
        break;
      case 100:
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void stopSound(Player player, PlayerListener listener) {
    try {
      player.stop();
      if (listener != null)
        player.removePlayerListener(listener);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Realizes and prefetches at load so playSound finds the player in a state it can start. Returns
   * null if creation fails; the stream is closed either way.
   */
  private static Player loadSound(String path)
  {
    InputStream is = Tools.getResourceAsStream(path);
    Player player = null;
    try
    {
      player = Manager.createPlayer(is, getType(path));
      player.realize();
      player.prefetch();
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      is.close();
    } catch (Exception e) {
    }
    
    return player;
  }

  /**
   * Matches on the path's suffix, scanning the map from its last pair; an unknown extension yields
   * null. Example: /bin/sound/3.mid ends with mid and gives audio/midi.
   */
  private static String getType(String strExt)
  {
    String type = null;
    int i = STR_MUSIC_TYPE_MAP.length; 
    while (--i >= 0)
      if (strExt.endsWith(STR_MUSIC_TYPE_MAP[i][0])) {
        return STR_MUSIC_TYPE_MAP[i][1];
      }
    return type;
  }
}
