/*
 * Loads the game's sound effects into one shared SoundPool and a looping background MediaPlayer,
 * then hands out the pool, the player and the loaded sound IDs through static methods. All state
 * is static, so the constructor must run before any getter is useful: until then the getters
 * return null and IDs of zero. Each new instance rebuilds the pool, player and every ID, replacing
 * what earlier instances stored.
 */
package com.ps.castledefense;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

public class CastleDefenseSounds {

    /**
     * Shared by all instances and replaced on each constructor call, so the IDs below are only
     * valid for the pool built alongside them.
     */
    private static SoundPool sp;

    private static int coinBounce;
    private static int splat1;
    private static int splat2;
    private static int splat3;
    private static int splat4;
    private static int splat5;

    private static int click;
    private static int purchase;
    private static int error;
    private static int metal;
    private static int arrow;


    private static int explosion;

    private static int convert;

    private static MediaPlayer song; //looping background music

    public CastleDefenseSounds(Context c)
    {
        // API 21 and later use the builder with game-usage attributes and up to 10 simultaneous
        // streams; older versions fall back to the plain constructor with 6 streams on the music
        // stream.
        if(Build.VERSION.SDK_INT >= 21) {
            AudioAttributes audioAttrib = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            sp = new SoundPool.Builder()
                    .setAudioAttributes(audioAttrib)
                    .setMaxStreams(10)//max streams
                    .build();
        }
        else sp = new SoundPool(6, AudioManager.STREAM_MUSIC, 0); //initial sound pool

        // SoundPool.load returns an ID at once while decoding continues in the background, so
        // playing an ID right after construction may be silent until its sample has loaded.
        coinBounce = sp.load(c, R.raw.coinbounce, 1); //load sounds
        splat1 = sp.load(c, R.raw.splat1, 1);
        splat2 = sp.load(c, R.raw.splat2, 1);
        splat3 = sp.load(c, R.raw.splat3, 1);
        splat4 = sp.load(c, R.raw.splat4, 1);
        splat5 = sp.load(c, R.raw.splat5, 1);

        click = sp.load(c, R.raw.click, 1);
        purchase = sp.load(c, R.raw.purchase, 1);
        error = sp.load(c, R.raw.error, 1);
        metal = sp.load(c, R.raw.metal, 1);
        arrow = sp.load(c, R.raw.arrow, 1);
        explosion = sp.load(c, R.raw.newexplosion, 1);

        convert = sp.load(c, R.raw.convert, 1);

        // MediaPlayer.create returns a player that is already prepared, so callers can start it
        // without calling prepare themselves.
        song = MediaPlayer.create(c, R.raw.monsterstreetfighter);
        song.setLooping(true);

    }

    public static SoundPool getSoundPool()
    {
        return sp;
    }

    public static MediaPlayer getMediaPlayer()
    {
        return song;
    }


    public static int getSoundID(String sound)
    {
        // Names are compared exactly, including case, against the same strings as the field names.
        if(sound.equals("coinBounce"))
        {
            return coinBounce;
        }
        else if(sound.equals("splat1"))
        {
            return splat1;
        }
        else if(sound.equals("splat2"))
        {
            return splat2;
        }
        else if(sound.equals("splat3"))
        {
            return splat3;
        }
        else if(sound.equals("splat4"))
        {
            return splat4;
        }
        else if(sound.equals("splat5"))
        {
            return splat5;
        }
        else if(sound.equals("click"))
        {
            return click;
        }
        else if(sound.equals("purchase"))
        {
            return purchase;
        }
        else if(sound.equals("error"))
        {
            return error;
        }
        else if(sound.equals("metal"))
        {
            return metal;
        }
        else if(sound.equals("arrow"))
        {
            return arrow;
        }
        else if(sound.equals("explosion"))
        {
            return explosion;
        }
        else if(sound.equals("convert"))
        {
            return convert;
        }
        // Any name not matched above, such as "Click", falls back to the coinBounce ID rather than
        // failing.
        return coinBounce;
    }

    /**
     * Index order mirrors the name lookup: 0 is coinBounce, 1 to 5 the splats, 6 click, 7
     * purchase, 8 error, 9 metal, 10 arrow, 11 explosion, 12 convert.
     */
    public static int getSoundID(int no)
    {
        if(no == 0)
        {
            return coinBounce;
        }
        else if(no == 1)
        {
            return splat1;
        }
        else if(no == 2)
        {
            return splat2;
        }
        else if(no == 3)
        {
            return splat3;
        }
        else if(no == 4)
        {
            return splat4;
        }
        else if(no == 5)
        {
            return splat5;
        }
        else if(no == 6)
        {
            return click;
        }
        else if(no == 7)
        {
            return purchase;
        }
        else if(no == 8)
        {
            return error;
        }
        else if(no == 9)
        {
            return metal;
        }
        else if(no == 10)
        {
            return arrow;
        }
        else if(no == 11)
        {
            return explosion;
        }
        else if(no == 12)
        {
            return convert;
        }
        // Any other index, including negatives or 13 and up, falls back to the coinBounce ID.
        return coinBounce;
    }

}
