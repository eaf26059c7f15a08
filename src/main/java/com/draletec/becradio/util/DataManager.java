package com.draletec.becradio.util;

import android.content.Context;

import com.draletec.becradio.enums.KEYS;
import com.draletec.becradio.model.NowPlaying;
import com.privolor.libs.fn.ZSharePref;

import java.io.IOException;

public class DataManager {

    /**
     * The last now-playing reply, as ApiClientNowPlaying stored it; null before the first one.
     */
    public static NowPlaying getModelNowPlaying(Context context) throws IOException, ClassNotFoundException {
        return (NowPlaying) ZSharePref.getModel(context, KEYS.KEY.SHAREPREF_MODEL_NOWPLAYING.GETKEY());
    }
}
